/*
 * Shows a floating in-app browser: a PopupWindow centred over the Activity's decor view, holding a
 * title bar, a WebView and a bottom bar with back, forward, refresh and close buttons, which the
 * user can drag and shrink to a dot at a screen edge. The setters only store settings, and show()
 * reads them when it builds the layout and configures the WebView, so they take effect only if
 * called before show(). Load results, closing, failed app jumps and calls from page scripts are
 * reported through ZLBrowser.callBack. The show method, the touch handler and the dot switching
 * all share the mX/mY offsets and the minimize flag.
 */
package com.fennolor.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.browser.ZLBrowser;
import com.fennolor.browser.utils.DisplayUtil;
import com.fennolor.browser.utils.FileUtils;
import com.fennolor.browser.utils.SettingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance listens for button clicks, touches on the root and the dot, back-key presses
 * on the root, and popup dismissal, and routes each to the browser or dot state it keeps in its
 * fields.
 */
public class BrowserWindow implements IBrowserView, View.OnClickListener, View.OnTouchListener, View.OnKeyListener, PopupWindow.OnDismissListener {
    private static final String TAG = BrowserWindow.class.getSimpleName();
    public static final int DEFAULT_WIDTH = 600;
    public static final int DEFAULT_HEIGHT = 800;
    /**
     * Screen size in pixels, read once in the constructor; it is used to clamp sizes, to decide
     * which edge the dot docks to and to bound vertical dragging.
     */
    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;
    private static final int DOT_WIDTH = 150;
    private static final int DOT_HEIGHT = 150;
    /**
     * Horizontal band in pixels at each screen edge: releasing a drag of the full browser inside
     * it turns the browser into the dot.
     */
    private int TRANSFORM_TO_DOT_AREA = 100;
    private Context mContext;

    private int BAR_HEIGHT_DP = 50; //状态栏边框和底边框高度@dp
    private int BUTTON_WIDTH_DP = 75; //底边栏按钮宽度@dp
    private int BUTTON_HEIGHT_DP = 35; //底边栏按钮高度@dp

    private PopupWindow mPopupWindow;
    WebView mWebView;
    /**
     * mX/mY are popup offsets from the screen centre, because show() uses Gravity.CENTER, and they
     * are passed straight to PopupWindow.update; mLast* hold the previous raw touch point and
     * mDown* the press point.
     */
    private double mX = 0, mY = 200, mLastX = 0, mLastY = 0, mDownX = 0, mDownY = 0;
    /**
     * mWebHeight is only the WebView area; mHeight, computed in generateLayout, is the total popup
     * height including both bars, whose heights stay 0 unless setTitleBarVisible or
     * setButtonEnable set them.
     */
    private int mWidth = DEFAULT_WIDTH, mWebHeight = DEFAULT_HEIGHT, mHeight = 0, mTitleBarHeight = 0,
            mBottomBarHeight = 0, mButtonWidth = 0, mButtonHeight = 0;
    /**
     * minimize is true while the dot is shown instead of the browser; the visibility flags are
     * read only when generateLayout builds the views.
     */
    private boolean minimize = false,
            refreshVisible = true, frontVisible = true, backVisible = true, closeVisible = true,
            titleBarVisible = true, draggable = true, mTransparent = false, mDisLongClickCopy = false;
    private String mTitle, mUrl, mHeader = "";

    RelativeLayout layoutBrowser;
    ImageView ivBack, ivFront, ivRefresh, ivClose, ivDot;
    TextView tvTitle;

    /**
     * mContext is later cast to Activity to show the popup, to run code on the UI thread and to
     * open settings, so it must be an Activity.
     */
    public BrowserWindow(Context context, String title, String url) {
        SCREEN_WIDTH = DisplayUtil.getScreenWidth(context);
        SCREEN_HEIGHT = DisplayUtil.getScreenHeight(context);
        mContext = context;
        mTitle = title;
        mUrl = url;
        initWindow();
    }

    /**
     * webview返回
     */
    private void backWebPage() {
        // After navigating, the arrow icons are refreshed at once so they match the new history
        // state.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
        updateImageState();
    }

    /**
     * webview前进
     */
    private void frontWebPage() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
        updateImageState();
    }

    private View generateLayout() {
        // Total popup height, e.g. a web height of 800 plus two 50dp bars at density 2 (100 px
        // each) gives 1000; show() uses this as the popup height.
        mHeight = mWebHeight + mTitleBarHeight + mBottomBarHeight;
        mButtonWidth = DisplayUtil.dip2px(mContext, BUTTON_WIDTH_DP);
        mButtonHeight = DisplayUtil.dip2px(mContext, BUTTON_HEIGHT_DP);

        RelativeLayout layoutEntity = new RelativeLayout(mContext);
        layoutEntity.setBackgroundColor(Color.TRANSPARENT);

        // 浏览器框
        layoutBrowser = new RelativeLayout(mContext);
        // The browser frame and the dot are both added to layoutEntity with these match-parent
        // params, so they fill the same space and only one of them is visible at a time.
        RelativeLayout.LayoutParams layoutParamsBrowser = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 顶边框
        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setBackgroundColor(Color.parseColor("#333333"));
        titleBar.setId(View.generateViewId());
        // The bar height may be 0 when setTitleBarVisible was never called, in which case the bar
        // takes no space even though it is visible.
        RelativeLayout.LayoutParams layoutParamsTitleBar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTitleBarHeight);
        layoutParamsTitleBar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.setGravity(Gravity.BOTTOM);
        titleBar.setOrientation(LinearLayout.VERTICAL);

        // 标题
        tvTitle = new TextView(mContext);
        LinearLayout.LayoutParams layoutParamsTvTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(20);

        titleBar.addView(tvTitle, layoutParamsTvTitle);
        layoutBrowser.addView(titleBar, layoutParamsTitleBar);

        // webview
        mWebView = new WebView(mContext);
        if (mTransparent) {
            mWebView.setBackgroundColor(Color.TRANSPARENT);//透明背景
        }
        RelativeLayout.LayoutParams layoutParamsWebView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout browserLayout = new RelativeLayout(mContext);
        browserLayout.setId(View.generateViewId());
        // The WebView is placed between the two bars: below the title bar and above the bottom
        // bar, whose id must therefore be generated before these rules refer to it.
        layoutParamsWebView.addRule(RelativeLayout.ABOVE, browserLayout.getId());
        layoutParamsWebView.addRule(RelativeLayout.BELOW, titleBar.getId());
        layoutBrowser.addView(mWebView, layoutParamsWebView);

        // 底边框和其上按钮
        RelativeLayout.LayoutParams layoutParamsBrowserLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomBarHeight);
        layoutParamsBrowserLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        browserLayout.setBackgroundColor(Color.parseColor("#333333"));
        browserLayout.setGravity(Gravity.CENTER_VERTICAL);

        ivBack = new ImageView(mContext);
        ivBack.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParamsIvBack = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        layoutParamsIvBack.setMarginStart(DisplayUtil.dip2px(mContext, 5));
        layoutParamsIvBack.addRule(RelativeLayout.ALIGN_PARENT_START);
        // Each button starts with its disabled or plain icon from assets; a failed read is only
        // logged and leaves the button without an image.
        try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_back_disabled.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ivBack.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        browserLayout.addView(ivBack, layoutParamsIvBack);

        ivFront = new ImageView(mContext);
        ivFront.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParamsIvFront = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        layoutParamsIvFront.setMarginStart(DisplayUtil.dip2px(mContext, 5));
        layoutParamsIvFront.addRule(RelativeLayout.END_OF, ivBack.getId());
        try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_front_disabled.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ivFront.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        browserLayout.addView(ivFront, layoutParamsIvFront);

        ivRefresh = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParamsIvRefresh = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        layoutParamsIvRefresh.setMarginStart(DisplayUtil.dip2px(mContext, 20));
        layoutParamsIvRefresh.addRule(RelativeLayout.END_OF, ivFront.getId());
        try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_refresh.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ivRefresh.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        browserLayout.addView(ivRefresh, layoutParamsIvRefresh);

        ivClose = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParamsIvClose = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
        layoutParamsIvClose.setMarginEnd(DisplayUtil.dip2px(mContext, 5));
        layoutParamsIvClose.addRule(RelativeLayout.ALIGN_PARENT_END);
        try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_quit.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ivClose.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        browserLayout.addView(ivClose, layoutParamsIvClose);

        if (mTitle != null) {
            tvTitle.setText(mTitle);
        }

        ivBack.setOnClickListener(this);
        ivFront.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        layoutBrowser.addView(browserLayout, layoutParamsBrowserLayout);

        layoutEntity.addView(layoutBrowser, layoutParamsBrowser);

        tvTitle.setText(mTitle);
        titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
        ivBack.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        ivFront.setVisibility(frontVisible ? View.VISIBLE : View.GONE);
        ivRefresh.setVisibility(refreshVisible ? View.VISIBLE : View.GONE);
        ivClose.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        // With all four buttons hidden, the whole bottom bar is hidden too, matching
        // setButtonEnable, which sets its height to 0 in that case.
        if (!backVisible && !frontVisible && !refreshVisible && !closeVisible) {
            browserLayout.setVisibility(View.GONE);
        }

        // dot
        ivDot = new ImageView(mContext);
        // The dot starts hidden and becomes visible only through switchBrowserToDot; it gets this
        // instance's touch listener so it can be dragged and tapped.
        ivDot.setVisibility(View.GONE);
        ivDot.setOnClickListener(this);
        ivDot.setOnTouchListener(this);

        try (InputStream in = mContext.getAssets().open("zl_web_browser_dot.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ivDot.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        layoutEntity.addView(ivDot, layoutParamsBrowser);

        // The root receives touches for dragging and the back key for history navigation; both
        // handlers are in this class.
        layoutEntity.setOnTouchListener(this);
        layoutEntity.setOnKeyListener(this);

        return layoutEntity;
    }

    /**
     * Configures the WebView that generateLayout created, so it must run after generateLayout, and
     * then starts loading url with the optional custom headers.
     */
    private void initWebview(String url) {
        // 设置支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebChromeClient is set so that JavaScript dialogs such as alert are shown.
        mWebView.setWebChromeClient(new WebChromeClient());//设置弹出框
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().supportMultipleWindows();
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSavePassword(true);// 设置自动保存密码
        mWebView.getSettings().setSaveFormData(true);// 设置保存自动表单信息
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 设置支持自动打开新窗口
        mWebView.getSettings().setLoadsImagesAutomatically(true);// 设置加载图片
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//https页面不加载http内容

        // 如果需要进行交互，必须添加javascript接口，"usercenter"为加载网页时使用的对象,使用@JavascriptInterface注解的方法才对网页可见
        mWebView.addJavascriptInterface(new ObjectForJS(), "usercenter");
        mWebView.addJavascriptInterface(new CustomObjectForJS(), "custom");
        // A long-click listener that returns true consumes the event, so the WebView's own
        // text-selection and copy menu never appears.
        if (mDisLongClickCopy) {
            /* 禁用长按复制 */
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }


        mWebView.setWebViewClient(new WebViewClient() {
            // isError marks that an error callback ran for the current load, so the following
            // onPageFinished does not also report success.
            private boolean isSuccess = false;
            private boolean isError = false;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished runs even after a failed load, so success is reported only when
                // no error came first; isError is then reset for the next page.
                if(!isError) {
                    isSuccess = true;
                    ZLBrowser.callBack(ZLBrowser.LOAD_SUCCESS);
                }
                isError = false;
                updateImageState();//更新按钮状态
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources such as images or scripts are ignored; only the main
                // document counts as a failed load.
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!request.isForMainFrame()) {
                    return;
                }
                isError = true;
                isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the request, so a certificate error always ends
                // the load and is reported as a failure.
                super.onReceivedSslError(view, handler, error);
                isError = true;
                isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }

            /**
             * 拦截网络请求，自定义处理
             * @param view
             * @param request : WebResourceRequest 对象
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overrides send the URL through loadUrl below, which decides whether the
                // WebView loads it itself or hands it to another app.
                String url = String.valueOf(request.getUrl());
                return loadUrl(view, url);
            }

            /**
             * 拦截网络请求，自定义处理
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return loadUrl(view, url);
            }
        });
        // A null URL loads nothing and sends no START_LOAD callback.
        if (url != null) {
            ZLBrowser.callBack(ZLBrowser.START_LOAD);
            // mHeader must be a JSON object whose values are read as strings, e.g.
            // {"X-Token":"abc"} becomes the header map X-Token→abc; if parsing fails the page is
            // still loaded, only without headers.
            if(!TextUtils.isEmpty(mHeader)) {
                try {
                    JSONObject jsonObject = new JSONObject(mHeader);
                    Map<String, String> header = new HashMap<>();
                    for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        header.put(key, value);
                    }
                    mWebView.loadUrl(url, header);
                    return;
                } catch (JSONException e) {
                    Log.w(TAG, "header is not a json object.input header: " + mHeader);
                }
            }
            mWebView.loadUrl(url);
        }
    }

    /**
     * Returns false to let the WebView load the URL itself and true when the URL was handed to an
     * Intent instead, as shouldOverrideUrlLoading expects.
     */
    private boolean loadUrl(WebView view, String url) {
        // The prefix check also matches https, so ordinary web links stay inside the WebView.
        if(url.startsWith("http")) {
            return false;
        } else if(url.startsWith("intent")) {  // handle sdk intent jump
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                //限制只能浏览器访问
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                mContext.startActivity(intent);
            } catch(Exception e) {
                Log.e("", "", e);
                // A parse failure or a missing target app, for example ActivityNotFoundException,
                // is reported as APP_UNINSTALL while the WebView still skips the URL.
                ZLBrowser.callBack(ZLBrowser.APP_UNINSTALL);
            }
            return true;
        } else {
            try {
                // Other schemes, e.g. tel: or a custom app scheme, are opened with ACTION_VIEW by
                // whichever app handles them.
                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } catch(Exception e) {
                Log.e("", "", e);
                ZLBrowser.callBack(ZLBrowser.APP_UNINSTALL);
            }
            return true;
        }
    }

    /**
     * Methods of this object run when page script calls usercenter.openApplicationSetting(); it
     * needs mContext to be an Activity.
     */
    private class ObjectForJS {
        @JavascriptInterface//JavascriptInterface 注解让网页可调用此方法
        public void openApplicationSetting() {
            SettingUtil.GoToSetting((Activity) mContext);
        }
    }

    //JS监听开接口
    private class CustomObjectForJS{
        //关闭浏览器
        @JavascriptInterface
        public void close(){
            // Script interface methods are not called on the UI thread, so closing is posted to
            // the Activity's UI thread, where the popup and the WebView may be touched.
            if (mPopupWindow != null){
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BrowserWindow.this.close();
                    }
                });
            }
        }

        /**
         * 腾讯防水墙验证码结果回调
         * @param code 返回状态码，0:成功
         * @param rand 返回随机串
         * @param ticket 返回票据
         */
        @JavascriptInterface
        public void onTencentGraphicCaptcha(int code, String rand, String ticket) {
            // Only code 0 counts as success and passes rand and ticket on in a map; any other code
            // is reported as the close event with no data.
            if(code == 0) {
                Map<String, String> messageData = new HashMap<>();
                messageData.put("rand", rand);
                messageData.put("ticket", ticket);
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_SUCCESS, messageData);
            } else {
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_CLOSE);
            }
        }

        /**
         * 通过外部（手机原自带浏览器）打开指定URL
         * @param url url地址
         */
        @JavascriptInterface
        public void openUrlWithBrowser(String url) {
            // A null or empty URL shows a short toast instead of starting an activity.
            if(url != null && !"".equals(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, "url null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initWindow() {

    }

    /**
     * webview刷新
     */
    private void refreshWebPage() {
        mWebView.reload();
    }

    /**
     * The WebView is removed from its parent before it is destroyed; onDismiss relies on that
     * detached state to know that a release has already happened.
     */
    private void releaseWebview() {
        layoutBrowser.removeView(mWebView);
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.removeAllViews();
        mWebView.destroy();
        // WEB_CLOSE is sent on each release, whether it came through close() or through a
        // dismissal that onDismiss handles.
        ZLBrowser.callBack(ZLBrowser.WEB_CLOSE);
    }

    /**
     * 将webview拖到一侧，仅露出条状
     * @param toLeft 若true，露出左侧；否则，露出右侧
     */
    private void stepAside(boolean toLeft) {
        // Does nothing while the full browser is shown, because the offsets and the dot size apply
        // only to the dot.
        if (!minimize) {
            return;
        }

        if (toLeft) {
            // Docks the dot against the chosen edge, e.g. on a 1080 px wide screen mX = 75 - 540 =
            // -465, which puts the dot's left edge at x = 0, and 465 docks it to the right edge.
            mX = DOT_WIDTH / 2 - SCREEN_WIDTH / 2;
        } else {
            mX = SCREEN_WIDTH / 2 - DOT_WIDTH / 2;
        }

        mPopupWindow.update((int)mX, (int)mY, DOT_WIDTH, DOT_HEIGHT, true);
    }

    /**
     * 占全屏webview转为条状布局
     * @param toLeft 若true，露出左侧；否则，露出右侧
     */
    private void switchBrowserToDot(boolean toLeft) {
        // minimize must be set before stepAside, which returns early when it is false; the page is
        // paused while hidden behind the dot.
        minimize = true;
        mWebView.onPause();
        layoutBrowser.setVisibility(View.GONE);
        ivDot.setVisibility(View.VISIBLE);

        stepAside(toLeft);
    }

    /**
     * 条状布局转为占全屏webview
     */
    private void switchDotToBrowser() {
        minimize = false;
        mWebView.onResume();
        layoutBrowser.setVisibility(View.VISIBLE);
        ivDot.setVisibility(View.GONE);

        // The restored browser is re-centred horizontally but keeps the dot's vertical offset, and
        // its full width and height are restored.
        mX = 0;
        mPopupWindow.update((int)mX, (int)mY, mWidth, mHeight, true);
    }

    /**
     * 根据webview前进/后退，改变button图标的颜色状态
     */
    private void updateImageState() {
        // The icon for each arrow is chosen from the WebView's current history; it runs after
        // button presses and after each finished page load.
        if (mWebView.canGoBack()) {
            try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_back_normal.png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ivBack.setImageBitmap(bitmap);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        } else {
            try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_back_disabled.png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ivBack.setImageBitmap(bitmap);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }

        if (mWebView.canGoForward()) {
            try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_front_normal.png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ivFront.setImageBitmap(bitmap);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        } else {
            try (InputStream in = FileUtils.getFileStreamByAssets(mContext, "zl_web_browser_front_disabled.png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ivFront.setImageBitmap(bitmap);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }
    }

    @Override
    public void close() {
        Log.e(TAG, "BrowserWindow close start");
        // Closing is a no-op when the popup was never shown, was already closed or is no longer
        // showing.
        if (mPopupWindow == null) {
            return;
        }
        if (!mPopupWindow.isShowing()) {
            return;
        }
        // The WebView is released before dismiss, so onDismiss, which dismiss triggers, finds it
        // detached and does not release it again.
        releaseWebview();
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    @Override
    public boolean isShowing() {
        Log.e(TAG, "BrowserWindow isShowing start");
        if (mPopupWindow == null) {
            return false;
        }
        return mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        if (ivBack.equals(view)) {
            backWebPage();
        } else if (ivFront.equals(view)) {
            frontWebPage();
        } else if (ivRefresh.equals(view)) {
            refreshWebPage();
        } else if (ivClose.equals(view)) {
            close();
        } else if (ivDot.equals(view)) {
            switchDotToBrowser();
        }
    }

    @Override
    public void onDismiss() {
        minimize = false;
        // Dismissed other than by close (e.g. by the back key): release the page as close does.
        if (mWebView != null && mWebView.getParent() != null) {
            releaseWebview();
            mPopupWindow = null;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The back key goes back in page history when it can and consumes the event; otherwise
        // returning false lets the popup handle the key, which may dismiss it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (draggable) {
                    // Dragging uses the change in raw screen coordinates since the last event, so
                    // the popup moves with the finger whatever view received the touch.
                    double x = event.getRawX(), y = event.getRawY();
                    double dx = x - mLastX, dy = y - mLastY;
                    mLastX = x;
                    mLastY = y;
                    mX += dx;
                    mY += dy;

                    double my0, my1;
                    // The vertical offset is clamped so the dot or the whole window stays on
                    // screen, e.g. with a 1920 px screen and a 1000 px window mY stays within
                    // -460..460; the horizontal offset is not clamped.
                    if (minimize) {
                        my0 = -(SCREEN_HEIGHT / 2 - DOT_HEIGHT / 2);
                        my1 = SCREEN_HEIGHT / 2 - DOT_HEIGHT / 2;
                    } else {
                        my0 = -(SCREEN_HEIGHT / 2 - mHeight / 2);
                        my1 = SCREEN_HEIGHT / 2 - mHeight / 2;
                    }
                    if (mY < my0) {
                        mY = my0;
                    }
                    if (mY > my1) {
                        mY = my1;
                    }
                    // -1 for width and height keeps the popup's current size while it moves.
                    mPopupWindow.update((int)mX, (int)mY, -1, -1, true);
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                // The press point is saved twice: as the start of the next move delta and as the
                // origin of the total distance checked on release.
                mDownX = mLastX = (int)event.getRawX();
                mDownY = mLastY = (int)event.getRawY();
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (draggable) {
                    double x = event.getRawX();
                    double y = event.getRawY();
                    double moveDistance = Math.sqrt(Math.pow(x - mDownX, 2) + Math.pow(y - mDownY, 2));   // 按下时间到放开时间的移动距离
                    if (minimize) {
                        // When the dot was moved more than 2 px since the press it docks to the
                        // nearer edge; a smaller movement counts as a tap and reopens the browser.
                        if (moveDistance > 2) {
                            stepAside(x < SCREEN_WIDTH / 2);
                        } else {
                            switchDotToBrowser();
                        }
                    } else {
                        // Releasing the full browser within 100 px of an edge, e.g. x = 50 or x =
                        // 1000 on a 1080 px screen, turns it into a dot docked on that side.
                        if (x < TRANSFORM_TO_DOT_AREA || x > SCREEN_WIDTH - TRANSFORM_TO_DOT_AREA) {
                            switchBrowserToDot(x < SCREEN_WIDTH / 2);
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void setButtonEnable(boolean bRefresh, boolean bForward, boolean bBack, boolean bClose) {
        refreshVisible = bRefresh;
        frontVisible = bForward;
        backVisible = bBack;
        closeVisible = bClose;

        // The bottom bar gets its 50dp height only when at least one button is shown; the flags
        // and the height are read by the next show().
        if (bRefresh || bForward || bBack || bClose) {
            mBottomBarHeight = DisplayUtil.dip2px(mContext, BAR_HEIGHT_DP);
        } else {
            mBottomBarHeight = 0;
        }
    }

    @Override
    public void setDisLongClickCopy(boolean isDisLongClickCopy) {
        mDisLongClickCopy = isDisLongClickCopy;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public void setFullScreen(boolean enable) {
        /* 设置全屏 */
        if(enable) {
            // Passing the screen size to setSize makes only the WebView area fill the screen;
            // disabling does nothing, and like setSize it has no effect while showing.
            setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    @Override
    public void setHeader(String header) {
        if (header != null) {
            mHeader = header;
        }
    }

    /* 设置大小 */
    @Override
    public void setSize(int width, int height) {
        /* 大小必须在窗口出现前设置才有效，且只能设置浏览器的可见区域 */
        if(isShowing()) {
            return;
        }

        // Non-positive sizes fall back to the screen width and to DEFAULT_HEIGHT, and larger ones
        // are clamped, e.g. setSize(0, 5000) on a 1080x1920 screen gives 1080 by 1920.
        int w = width > 0 ? width : SCREEN_WIDTH;
        w = w > SCREEN_WIDTH ? SCREEN_WIDTH : w;                // 超过屏幕宽则取屏幕宽
        int h = height > 0 ? height : DEFAULT_HEIGHT;
        h = h > SCREEN_HEIGHT ? SCREEN_HEIGHT : h;                // 超过屏幕高则取屏幕高

        mWidth = w;
        mWebHeight = h;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setTitleBarVisible(boolean enable) {
        titleBarVisible = enable;

        // The title bar height is 50dp when it is visible and 0 when it is hidden, and it feeds
        // into mHeight when the layout is built.
        if (!titleBarVisible) {
            mTitleBarHeight = 0;
        } else {
            mTitleBarHeight = DisplayUtil.dip2px(mContext, BAR_HEIGHT_DP);
        }
    }

    /**
     * 设置背景透明
     *
     * @param transparent ture or false
     *                    html/css background:transparent 是否生效
     */
    @Override
    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void show() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                return;
            }
        }

        // Each show starts centred, since all offsets are measured from the screen centre and are
        // reset to 0.
        mX = 0;
        mY = 0;
        mLastX = 0;
        mLastY = 0;
        // A new popup and a new view tree are built on each show, so settings changed since the
        // last show take effect now.
        mPopupWindow = new PopupWindow(mContext);
        View viewMain = generateLayout();

        boolean hasButtons = backVisible || frontVisible || refreshVisible || closeVisible;
        // The popup takes focus, and so receives key events such as back, only when no bottom-bar
        // button is shown.
        mPopupWindow.setFocusable(!hasButtons);         // 无按钮时才获取焦点
        mPopupWindow.setContentView(viewMain);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setClippingEnabled(false);        // 设置窗口弹出额外区域显示
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // initWebview must follow generateLayout, which creates mWebView and computes mHeight.
        initWebview(mUrl);

        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);

        Activity activity = (Activity) mContext;
        // The popup is anchored to the Activity's decor view at the centre, offset by the values
        // reset above.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, (int) mX, (int) mY);
    }
}
