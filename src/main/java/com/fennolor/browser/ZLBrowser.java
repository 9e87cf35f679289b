/*
 * Configures and opens an in-app web page, either as a full-screen BrowserActivity or as a
 * floating BrowserWindow, and relays load and close events to a listener. The static action entry
 * point answers capability queries. For openUrl, it builds a fresh instance on the UI thread,
 * feeds it the string parameter map and forwards every event flag to the caller as an onOpenUrl
 * callback. Setters only record options in fields, and nothing is applied until open. open reads
 * those fields and either packs them into Intent extras or pushes them into the window. Browser
 * code reports events through the static callBack methods, which reach whichever listener the
 * latest open call stored.
 */
package com.fennolor.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennolor.browser.utils.ZLFunctionName;
import com.fennolor.browser.view.BrowserWindow;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 内置浏览器webView
 * 内置浏览器webView,用于加载外部Url打开H5建立链接
 */
public class ZLBrowser implements IZLBrowser{

    /**
     * 无对应方法时的返回值
     */
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

        /**
     * 加载成功事件回调flag
     */
    public static final int LOAD_SUCCESS = 1;

    /**
     * 加载失败事件回调flag
     */
    public static final int LOAD_FAILED = 2;

    /**
     * webview关闭事件回调flag
     */
    public static final int WEB_CLOSE = 3;

    /**
     * 开始加载事件回调flag
     */
    public static final int START_LOAD = 0;

    /**
     * app卸载flag
     */
    public static final int APP_UNINSTALL = 4;

    /**
     * 腾讯验证码成功flag
     */
    public static final int TENCENT_GRAPHIC_VIERFY_SUCCESS = 5;

    /**
     * 腾讯验证码关闭flag
     */
    public static final int TENCENT_GRAPHIC_VIERFY_CLOSE = 6;

    /**
     * 参数错误flag
     */
    public static final int PARAM_ERROR = 7;

    /**
     * Only landscape, portrait or auto reach this field; it is sent to BrowserActivity as the
     * orientation extra, and the window path does not use it.
     */
    private String mScreenOrientation = "portrait";

    /**
     * Selects the display path for open, close and isShowing: true uses BrowserActivity, false
     * uses mBrowserWindow.
     */
    private boolean mFullScreen = true;

    /**
     * Defaults to 600 by 800, but pushBuiltInBrowserWebview always overwrites width and height
     * with parsed values, where a missing or non-numeric value becomes 0.
     */
    private int mWidth = DEFAULT_WIDTH;

    private int mHeight = DEFAULT_HEIGHT;

    private boolean mRefreshButtonVisible = false;

    private boolean mFrontButtonVisible = false;

    private boolean mBackButtonVisible = false;

    private boolean mCloseButtonVisible = false;

    private boolean mTitleBarVisible = false;

    /**
     * Only the window path applies this; the full-screen Intent carries no draggable extra.
     */
    private boolean mDraggable = false;

    private boolean mTransparent = false;

    private boolean mDisLongClickCopy = false;

    /**
     * Sent as the header extra or passed to the window; setHeader ignores null, but
     * pushBuiltInBrowserWebview assigns this field directly.
     */
    private String mHeader = "";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ZLBrowser sZLBrowser;

    /**
     * Static, so each constructor call replaces it, and open on any instance uses the context of
     * the most recently constructed one; the full-screen path casts it to Activity.
     */
    private static Context mContext;

    private BrowserWindow mBrowserWindow;

    private final static int DEFAULT_WIDTH = 600;

    private final static int DEFAULT_HEIGHT = 800;

    /**
     * Static and shared: open stores its callback here, and callBack notifies only the listener
     * from the latest open call.
     */
    private static ZLBrowserCallback mCallback;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    private ZLBrowser(Context context) {
        this.mContext = context;
        // The window is created up front with an empty title and URL; open fills them in before
        // showing it.
        this.mBrowserWindow = new BrowserWindow(context, "", "");
    }

    /**
     * 用于执行指定功能
     *
     * @param activity             Activity实例
     * @param actionName           方法名
     * @param parameters           参数
     * @param customActionCallBack 回调
     * @return 执行结果
     */
    public static String action(final Activity activity, String actionName, HashMap<String, String> parameters, final SDKInterface.CustomActionCallBack customActionCallBack) {
        // Capability probe: answers true only when availableActionName is one of the
        // ZLFunctionName names, such as openUrl or actionAvailable.
        if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(actionName)) {
            String availableActionName = parameters.get("availableActionName");
            if (ZLFunctionName.containsFunctionName(availableActionName)) {
                return "true";
            }
            return COMMON_SDK_NO_ACTION;
        } else if (ZLFunctionName.OPEN_URL.getFunctionName().equals(actionName)) {
            ZLLog.getInstance().i("14000001", "{params=" + parameters.toString() + "}");
            final Map<String, String> params = parameters;
            // Opening the browser creates views or starts an activity, so the work is posted to
            // the UI thread, and this method returns before the page opens.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new instance rather than the singleton, so every openUrl call starts from
                    // the default instance options.
                    new ZLBrowser(activity).pushBuiltInBrowserWebview(params, new ZLBrowserCallback() {
                        @Override
                        public void onListener(int flag, Map<String, String> msg) {
                            HashMap<String, String> resultParams = new HashMap<>();
                            // Only the flag is forwarded, as a string; for example, LOAD_FAILED
                            // reaches the caller as flag "2", and msg is dropped.
                            resultParams.put("flag", String.valueOf(flag));
                            customActionCallBack.onAction("onOpenUrl", resultParams);
                        }
                    });
                }
            });
            // An empty string means the action was accepted; the outcome arrives later through
            // onOpenUrl.
            return "";
        }
        return COMMON_SDK_NO_ACTION;
    }

    /**
     * Parses a decimal integer and returns 0 for null, empty or unparsable input; for example,
     * "720" gives 720, while "72.5" or "abc" gives 0.
     */
    private int getIntFromStr(String str) {
        if (null == str) {
            return 0;
        }
        if (str.equals("")) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 回调通知
     *
     * @param flag 事件标识号
     */
    public static void callBack(int flag) {
        // Dropped silently when no open call has stored a listener yet.
        if (mCallback != null) {
            mCallback.onListener(flag, null);
        }
    }

    /**
     * 回调通知
     *
     * @param flag 事件标识号
     * @param msg  回调参数
     */
    public static void callBack(int flag, Map<String, String> msg) {
        if (mCallback != null) {
            mCallback.onListener(flag, msg);
        }
    }

    /**
     * The first caller's context builds the singleton, and contexts passed on later calls are
     * ignored.
     */
    public static ZLBrowser getInstance(Context context) {
        if (sZLBrowser == null) {
            synchronized (ZLBrowser.class) {
                if (sZLBrowser == null) {
                    sZLBrowser = new ZLBrowser(context);
                }
            }
        }
        return sZLBrowser;
    }

    /**
     * 设置屏幕方向
     *
     * @param screenOrientation 屏幕方向,包括三个值:landscape ~ 横屏 , portrait ~ 竖屏 , auto ~ 自动
     */
    @Override
    public void setScreenOrientation(String screenOrientation) {
        // Any other value leaves the previous orientation in place.
        if (screenOrientation.equals("landscape") || screenOrientation.equals("portrait") || screenOrientation.equals("auto"))
            this.mScreenOrientation = screenOrientation;
    }

    /**
     * 设置是否全屏
     *
     * @param fullScreen 是否全屏
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        this.mFullScreen = fullScreen;
    }

    /**
     * 设置窗体宽度以及高度
     *
     * @param width  窗体宽度
     * @param height 窗体高度
     */
    @Override
    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * 设置刷新/前进/后退/关闭按钮是否展示
     *
     * @param refresh 是否显示刷新按钮
     * @param front   是否显示前进按钮
     * @param back    是否显示后退按钮
     * @param close   是否显示关闭按钮
     */
    @Override
    public void setButtonVisible(boolean refresh, boolean front, boolean back, boolean close) {
        this.mRefreshButtonVisible = refresh;
        this.mFrontButtonVisible = front;
        this.mBackButtonVisible = back;
        this.mCloseButtonVisible = close;
    }

    public void close() {
        // Follows the current mFullScreen value, so it closes the same kind of UI that open showed
        // only if the mode has not changed in between.
        if (mFullScreen) {
            BrowserActivity.closeBrowserActivity();
        } else {
            mBrowserWindow.close();
        }
    }

    /**
     * 判断浏览器窗体是否在展示
     */
    public boolean isShowing() {
        if (mFullScreen) {
            return BrowserActivity.isShowBrowserActivity();
        } else {
            return mBrowserWindow.isShowing();
        }
    }

    /**
     * 打开浏览器
     *
     * @param title    窗体标题
     * @param url      加载url
     * @param callback 回调
     */
    @Override
    public void open(String title, String url, ZLBrowserCallback callback) {
        // Stored before validation, so later callBack events go to this listener even when this
        // call reports PARAM_ERROR.
        mCallback = callback;
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL reports PARAM_ERROR with a null msg and opens nothing.
            callback.onListener(PARAM_ERROR, null);
            return;
        }
        if (mFullScreen) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                Bundle params = new Bundle();
                params.putString("title", title);
                params.putString("url", url);

                params.putString("orientation", mScreenOrientation);
                // Packed by position: size as {width, height} and button flags as {refresh, front,
                // back, close}.
                params.putIntArray("size", new int[]{mWidth, mHeight});
                params.putBooleanArray("buttonVisible", new boolean[]{mRefreshButtonVisible, mFrontButtonVisible, mBackButtonVisible, mCloseButtonVisible});
                params.putBoolean("titleBarVisible", mTitleBarVisible);
                params.putBoolean("transparent", mTransparent);
                params.putBoolean("disLongClickCopy", mDisLongClickCopy);
                params.putString("header", mHeader);
                intent.putExtras(params);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(0, 0);
        } else {
            // The window path copies each option into the BrowserWindow before show; orientation
            // is not applied here.
            mBrowserWindow.setTitle(title);
            mBrowserWindow.setUrl(url);
            mBrowserWindow.setDraggable(mDraggable);
            mBrowserWindow.setButtonEnable(mRefreshButtonVisible, mFrontButtonVisible, mBackButtonVisible, mCloseButtonVisible);
            mBrowserWindow.setTitleBarVisible(mTitleBarVisible);
            mBrowserWindow.setSize(mWidth, mHeight);
            mBrowserWindow.setTransparent(mTransparent);
            mBrowserWindow.setDisLongClickCopy(mDisLongClickCopy);
            mBrowserWindow.setHeader(mHeader);
            mBrowserWindow.show();
        }
    }

    /**
     * 内置浏览器展示
     *
     * @param parameters 参数
     * @param callback   回调
     */
    @Override
    public void pushBuiltInBrowserWebview(Map<String, String> parameters, ZLBrowserCallback callback) {
        /*参数：
            title：            窗体标题
            url：            页面url
            type：            类型（0--全屏竖屏； 1--全屏横屏； 2-- 窗体； 3--全屏自动方向） 默认 0
            width：            窗口宽度
            height：            窗口高度
            isBack：            是否显示返回按钮，默认0，显示传1
            isForward：        是否显示前进按钮，默认0，显示传1
            isReload：        是否显示刷新按钮，默认0，显示传1
            isNav：            是否显示导航条，默认值0，显示传1
            transparent：        透明，默认值0，透明传1
            disLongClickCopy：   禁止长按复制，默认值0，禁止传1
            header：            头部信息
            isStop：            是否显示关闭按钮，默认0
            isDraggable:         是否可以拖动
            */
        if (parameters == null) {
            // A null map reports PARAM_ERROR straight to this callback without storing it in
            // mCallback.
            callback.onListener(PARAM_ERROR, null);
            return;
        }
        // Any type not listed, such as "4", changes neither mode nor orientation and keeps the
        // instance's current values; type 2 also leaves the orientation untouched.
        String type = parameters.get("type");
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        if ("0".equals(type)) {
            setFullScreen(true);
            setScreenOrientation("portrait");
        } else if ("1".equals(type)) {
            setFullScreen(true);
            setScreenOrientation("landscape");
        } else if ("2".equals(type)) {
            setFullScreen(false);
        } else if ("3".equals(type)) {
            setFullScreen(true);
            setScreenOrientation("auto");
        }
        String width = parameters.get("width");
        String height = parameters.get("height");
        // For example, width "1080" and no height give setSize(1080, 0).
        setSize(getIntFromStr(width), getIntFromStr(height));
        String isBackS = parameters.get("isBack");
        if (TextUtils.isEmpty(isBackS)) {
            isBackS = "0";
        }
        // Any non-empty value other than "0" enables the button, so "2" or "true" also shows it;
        // the same holds for isForward, isReload, isStop and isNav.
        boolean isBack = !"0".equals(isBackS);

        String isForwardS = parameters.get("isForward");
        if (TextUtils.isEmpty(isForwardS)) {
            isForwardS = "0";
        }
        boolean isForward = !"0".equals(isForwardS);
        String isReloadS = parameters.get("isReload");
        if (TextUtils.isEmpty(isReloadS)) {
            isReloadS = "0";
        }
        boolean isReload = !"0".equals(isReloadS);
        //是否显示关闭按钮，默认0
        String isStopS = parameters.get("isStop");
        if (TextUtils.isEmpty(isStopS)) {
            isStopS = "0";
        }
        boolean isStop = !"0".equals(isStopS);
        String isTitleS = parameters.get("isNav");
        if (TextUtils.isEmpty(isTitleS)) {
            isTitleS = "0";
        }
        boolean isTitle = !"0".equals(isTitleS);
        String isDraggable = parameters.get("isDraggable");
        // Unlike the button flags, isDraggable, transparent and disLongClickCopy need exactly "1";
        // transparent="2" gives false.
        setDraggable("1".equals(isDraggable));
        setTitleBarVisible(isTitle);
        // isReload, isForward, isBack and isStop map to the refresh, front, back and close
        // buttons, in that argument order.
        setButtonVisible(isReload, isForward, isBack, isStop);
        String transparent = parameters.get("transparent");
        setTransparent("1".equals(transparent));
        String disLongClickCopy = parameters.get("disLongClickCopy");
        setDisLongClickCopy("1".equals(disLongClickCopy));
        // Assigned directly rather than through setHeader, so a missing header key stores null.
        mHeader = parameters.get("header");
        String title = parameters.get("title");
        String url = parameters.get("url");
        // A null title or URL becomes an empty string, which lets open's emptiness check report a
        // missing url as PARAM_ERROR.
        if (null == title) title = "";
        if (url == null) url = "";
        open(title, url, callback);
    }

    /**
     * 是否允许窗体拖动
     *
     * @param draggable 是否能拖动
     */
    @Override
    public void setDraggable(boolean draggable) {
        this.mDraggable = draggable;
    }

    /**
     * 设置窗体标题栏（导航栏）是否显示
     *
     * @param visible 是否展示
     */
    @Override
    public void setTitleBarVisible(boolean visible) {
        this.mTitleBarVisible = visible;
    }

    /**
     * 设置背景色是否透明
     *
     * @param transparent 是否透明, false: 非透明, true: 透明
     */
    @Override
    public void setTransparent(boolean transparent) {
        this.mTransparent = transparent;
    }

    /**
     * 设置长按是否支持复制
     *
     * @param disLongClickCopy 是否支持长按复制,false ~ 支持，true ~ 不支持
     */
    public void setDisLongClickCopy(boolean disLongClickCopy) {
        this.mDisLongClickCopy = disLongClickCopy;
    }

    /**
     * 设置头信息
     *
     * @param header 头信息，为null时忽略
     */
    public void setHeader(String header) {
        if (header == null) {
            return;
        }
        this.mHeader = header;
    }

    /**
     * 回调
     */
    public interface ZLBrowserCallback {
        /**
         * 回调
         *
         * @param flag 回调标识号
         * @param msg  回调参数
         */
        void onListener(int flag, Map<String, String> msg);
    }
}
