/*
 * Hosts a full-screen WebView with an optional title bar and a bottom bar of back, forward,
 * refresh and close buttons, all built in code by generateLayout. onCreate reads the launching
 * Intent's extras (url, title, orientation, button and title-bar flags, transparency, long-press
 * blocking and a JSON header string), builds the views, then initWebview sets up WebView settings,
 * JavaScript bridges and clients before loading the URL. The WebViewClient reports load start,
 * success, failure and failed external links through ZLBrowser.callBack, and onDestroy reports
 * closing. A static weak reference to the live instance lets static callers check whether it is
 * showing or close it. File uploads requested by a page go out through showFileChooser and come
 * back through onActivityResult.
 */
package com.fennolor.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.browser.utils.DisplayUtil;
import com.fennolor.browser.utils.FileUtils;
import com.fennolor.browser.utils.SettingUtil;
import com.fennolor.log.ZLLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends Activity implements View.OnClickListener {

    /**
     * Request code that ties the chooser started in showFileChooser to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 121212;
    private static final String TAG = BrowserActivity.class.getSimpleName();
    WebView mWebView;
    TextView tvTitle;
    ImageView ivBack;
    ImageView ivFront;
    ImageView ivRefresh;
    ImageView ivClose;
    LinearLayout layoutTitle;
    RelativeLayout layoutParent;
    RelativeLayout mLayoutControl;
    WindowManager.LayoutParams mLayoutParams;
    WindowManager mWindowManager;
    Button mButton;
    /**
     * Set at the end of onCreate and cleared in onDestroy; being weak, this static field does not
     * by itself keep a finished activity from being collected. Read by isShowBrowserActivity and
     * closeBrowserActivity.
     */
    private static WeakReference<Activity> sWeakActivity;
    /**
     * Tracks whether mButton is currently added to mWindowManager, so onResume adds it and onPause
     * removes it at most once each.
     */
    private boolean mShow = false;
    /**
     * These defaults are overwritten in onCreate from the Intent extras before initView and
     * initWebview read them.
     */
    private boolean mRefreshButtonVisible = true;
    private boolean mFrontButtonVisible = true;
    private boolean mBackButtonVisible = true;
    private boolean mCloseButtonVisible = true;
    private boolean mTitleBarVisible = true;
    private boolean mTransparent = false;
    private boolean mDisLongClickCopy = false;
    /**
     * JSON object text whose keys and string values become extra request headers for the first
     * load; empty or unparsable text falls back to a plain load.
     */
    private String mHeader = "";
    // 上传文件的回调
    private ValueCallback mUploadCallBack;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first; only when there is nothing to go back to
        // does it fall through to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();   //  返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pauses the WebView together with the activity so the page is paused while the
            // activity is in the background.
            mWebView.onPause();
        }
        if (null != mWindowManager && mShow) {
            mWindowManager.removeViewImmediate(mButton);
            mShow = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (null != mWindowManager && !mShow) {
            mWindowManager.addView(mButton, mLayoutParams);
            mShow = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file-chooser result is handled here; the callback saved by the WebChromeClient
        // gets one value, where null tells the page that nothing was picked.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (Activity.RESULT_OK == resultCode) {
                try {
                    Uri uri = data != null ? data.getData() : null;
                    if (uri != null) {
                        // From Lollipop onward the callback came from onShowFileChooser and
                        // expects a Uri array; older releases used openFileChooser with a single
                        // Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mUploadCallBack.onReceiveValue(new Uri[]{uri});
                        } else {
                            mUploadCallBack.onReceiveValue(uri);
                        }
                    } else {
                        mUploadCallBack.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    // Any failure while delivering the result is logged and swallowed so the
                    // activity keeps running.
                    ZLLog.getInstance().d(TAG + " onActivityResult exception: " + e.getMessage());
                }
            } else {
                mUploadCallBack.onReceiveValue(null);
            }
        }
    }

    private void showFileChooser() {
        // Asks for any openable file of any MIME type; the ACTION_CHOOSER wrapper shows the title
        // and lets the user pick which app supplies it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        Intent intentWrapper = new Intent(Intent.ACTION_CHOOSER);
        intentWrapper.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        intentWrapper.putExtra(Intent.EXTRA_INTENT, intent);

        startActivityForResult(intentWrapper, REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * Dispatches taps from the four bottom-bar image views; initView registers this activity as
     * the listener on each of them.
     */
    @Override
    public void onClick(View v) {
        //上一页
        if (ivBack.equals(v)) {
            backWebPage();
        }
        //下一页
        else if (ivFront.equals(v)) {
            frontWebPage();
        }
        //刷新
        else if (ivRefresh.equals(v)) {
            refreshWebPage();
        }
        //关闭
        else if (ivClose.equals(v)) {
            close();
        }
    }

    private void backWebPage() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
        // Re-reads the history so the arrow icons match the new position; onPageFinished also
        // refreshes them after every load.
        updateImageState();
    }

    private void frontWebPage() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
        updateImageState();
    }

    private void refreshWebPage() {
        mWebView.reload();
    }

    /**
     * Swaps each arrow between its normal and disabled asset image depending on whether history
     * allows that direction; if an asset fails to open the error is logged and the previous image
     * stays.
     */
    private void updateImageState() {
        if (mWebView.canGoBack()) {
            try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_back_normal.png")) {
                Bitmap bm = BitmapFactory.decodeStream(in);
                ivBack.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        } else {
            try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_back_disabled.png")) {
                Bitmap bm = BitmapFactory.decodeStream(in);
                ivBack.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }
        if (mWebView.canGoForward()) {
            try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_front_normal.png")) {
                Bitmap bm = BitmapFactory.decodeStream(in);
                ivFront.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        } else {
            try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_front_disabled.png")) {
                Bitmap bm = BitmapFactory.decodeStream(in);
                ivFront.setImageBitmap(bm);
            } catch (IOException e) {
                Log.e("", "", e);
            }
        }
    }

    /**
     * Used by the close button and closeBrowserActivity: the WebView is detached from the layout,
     * loading stops, JavaScript is turned off and history and child views are cleared before it is
     * destroyed and the activity finishes.
     */
    private void close() {
        layoutParent.removeView(mWebView);
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.removeAllViews();
        mWebView.destroy();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Immersive sticky full screen: status and navigation bars are hidden, and an edge
            // swipe shows them only temporarily.
            getWindow().getDecorView().setSystemUiVisibility(    //hide statusBar and navigationBar
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // From Android P the window may extend into the display cutout on the short edges; the
        // filler views built in generateLayout then keep content clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(generateLayout());

        // The launcher must supply these extras: a missing bundle, orientation string or
        // buttonVisible array throws here.
        Bundle bundle = this.getIntent().getExtras();
        String title = bundle.getString("title");
        String url = bundle.getString("url");
        String orientation = bundle.getString("orientation");
        // Array order is refresh, forward, back, close; for example {true, false, true, true}
        // hides only the forward arrow.
        boolean[] buttonVisible = bundle.getBooleanArray("buttonVisible");
        mRefreshButtonVisible = buttonVisible[0];
        mFrontButtonVisible = buttonVisible[1];
        mBackButtonVisible = buttonVisible[2];
        mCloseButtonVisible = buttonVisible[3];
        // Missing boolean extras read as false, so a launcher that omits titleBarVisible gets no
        // title bar.
        mTitleBarVisible = bundle.getBoolean("titleBarVisible");
        mTransparent = bundle.getBoolean("transparent");
        mDisLongClickCopy = bundle.getBoolean("disLongClickCopy");
        mHeader = bundle.getString("header");

        // Only "portrait" and "landscape" change the orientation, and only when the current
        // request differs; any other value keeps the existing setting.
        if (orientation.equals("portrait") && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation.equals("landscape") && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The views must already exist and the flags above must already be read before these two
        // calls, hence this order.
        initView(title);
        initWebview(url);
        // Registered last, so static callers only ever see an activity whose views and WebView are
        // set up.
        sWeakActivity = new WeakReference<Activity>(this);
    }

    /**
     * Builds the whole view tree in code: a root holding layoutParent, in which grey filler views
     * on the left, right and top start at zero size and later reserve room for the display cutout,
     * with the title bar, WebView and control bar placed between them.
     */
    private View generateLayout() {

        RelativeLayout layoutRoot = new RelativeLayout(this);
        layoutParent = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParentParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams leftCutoutParams;
        final LinearLayout leftCutoutView = new LinearLayout(this);
        leftCutoutView.setBackgroundColor(Color.parseColor("#333333"));
        // Generated ids are needed because RelativeLayout rules refer to sibling views by id.
        leftCutoutView.setId(View.generateViewId());//在代码当前生效的id
        // Width starts at 0 and is set from the cutout's safe left inset by the insets listener
        // below.
        leftCutoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        leftCutoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParent.addView(leftCutoutView, leftCutoutParams);

        RelativeLayout.LayoutParams rightCutoutParams;
        final LinearLayout rightCutoutView = new LinearLayout(this);
        rightCutoutView.setBackgroundColor(Color.parseColor("#333333"));
        rightCutoutView.setId(View.generateViewId());//在代码当前生效的id
        rightCutoutParams = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        rightCutoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParent.addView(rightCutoutView, rightCutoutParams);

        RelativeLayout.LayoutParams topCutoutParams;
        final LinearLayout topCutoutView = new LinearLayout(this);
        topCutoutView.setBackgroundColor(Color.parseColor("#333333"));
        topCutoutView.setId(View.generateViewId());//在代码当前生效的id
        topCutoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        topCutoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top filler spans only the gap between the two side fillers.
        topCutoutParams.addRule(RelativeLayout.RIGHT_OF, leftCutoutView.getId());
        topCutoutParams.addRule(RelativeLayout.LEFT_OF, rightCutoutView.getId());
        layoutParent.addView(topCutoutView, topCutoutParams);

        layoutTitle = new LinearLayout(this);
        layoutTitle.setBackgroundColor(Color.parseColor("#333333"));
        layoutTitle.setId(View.generateViewId());//在代码当前生效的id
        // The title bar sits under the top filler and between the side fillers; its text is drawn
        // at the bottom of the bar.
        RelativeLayout.LayoutParams layoutTitleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 25));
        layoutTitleParam.addRule(RelativeLayout.BELOW, topCutoutView.getId());
        layoutTitleParam.addRule(RelativeLayout.RIGHT_OF, leftCutoutView.getId());
        layoutTitleParam.addRule(RelativeLayout.LEFT_OF, rightCutoutView.getId());
        layoutTitle.setGravity(Gravity.BOTTOM);
        layoutTitle.setOrientation(LinearLayout.VERTICAL);

        tvTitle = new TextView(this);
        LinearLayout.LayoutParams tvTitleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(17);

        layoutTitle.addView(tvTitle, tvTitleParam);
        layoutParent.addView(layoutTitle, layoutTitleParam);

        mWebView = new WebView(this);
        RelativeLayout.LayoutParams webviewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The control bar is created before the WebView's rules are set so its generated id can be
        // used for the ABOVE rule, even though it is added to the layout only later.
        mLayoutControl = new RelativeLayout(this);
        mLayoutControl.setId(View.generateViewId());//在代码当前生效的id
        webviewParam.addRule(RelativeLayout.ABOVE, mLayoutControl.getId());
        webviewParam.addRule(RelativeLayout.BELOW, layoutTitle.getId());
        webviewParam.addRule(RelativeLayout.RIGHT_OF, leftCutoutView.getId());
        webviewParam.addRule(RelativeLayout.LEFT_OF, rightCutoutView.getId());


        layoutParent.addView(mWebView, webviewParam);

        // The bottom bar is pinned to the parent's bottom edge, between the side fillers.
        RelativeLayout.LayoutParams controlParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 50));
        controlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controlParam.addRule(RelativeLayout.RIGHT_OF, leftCutoutView.getId());
        controlParam.addRule(RelativeLayout.LEFT_OF, rightCutoutView.getId());


        mLayoutControl.setBackgroundColor(Color.parseColor("#333333"));
        mLayoutControl.setGravity(Gravity.CENTER_VERTICAL);

        ivBack = new ImageView(this);
        ivBack.setId(View.generateViewId());//在代码当前生效的id
        RelativeLayout.LayoutParams ivBackParam = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this, 70), DisplayUtil.dip2px(this, 35));

        ivBackParam.setMarginStart(DisplayUtil.dip2px(this, 5));
        ivBackParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        Bitmap bm;
        // Both arrows start with their disabled icons; updateImageState switches them once pages
        // have loaded.
        try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_back_disabled.png")) {
            bm = BitmapFactory.decodeStream(in);
            ivBack.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }

        mLayoutControl.addView(ivBack, ivBackParam);

        ivFront = new ImageView(this);
        ivFront.setId(View.generateViewId());//在代码当前生效的id
        RelativeLayout.LayoutParams ivFrontParam = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this, 70), DisplayUtil.dip2px(this, 35));
        ivFrontParam.setMarginStart(DisplayUtil.dip2px(this, 5));
        // Forward follows back with END_OF, refresh follows forward, and close is pinned to the
        // end of the bar.
        ivFrontParam.addRule(RelativeLayout.END_OF, ivBack.getId());

        try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_front_disabled.png")) {
            bm = BitmapFactory.decodeStream(in);
            ivFront.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        mLayoutControl.addView(ivFront, ivFrontParam);

        ivRefresh = new ImageView(this);
        // ivRefresh and ivClose get no ids because no layout rule refers to them.
        RelativeLayout.LayoutParams ivRefreshParam = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this, 70), DisplayUtil.dip2px(this, 35));
        ivRefreshParam.setMarginStart(DisplayUtil.dip2px(this, 20));
        ivRefreshParam.addRule(RelativeLayout.END_OF, ivFront.getId());
        try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_refresh.png")) {
            bm = BitmapFactory.decodeStream(in);
            ivRefresh.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        mLayoutControl.addView(ivRefresh, ivRefreshParam);

        ivClose = new ImageView(this);
        RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this, 70), DisplayUtil.dip2px(this, 35));
        ivCloseParam.setMarginEnd(DisplayUtil.dip2px(this, 5));
        ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        try (InputStream in = FileUtils.getFileStreamByAssets(this, "zl_web_browser_quit.png")) {
            bm = BitmapFactory.decodeStream(in);
            ivClose.setImageBitmap(bm);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        mLayoutControl.addView(ivClose, ivCloseParam);

        layoutParent.addView(mLayoutControl, controlParam);
        layoutRoot.addView(layoutParent, layoutParentParam);

        // Sizes the filler views from the cutout's safe insets whenever insets are applied; for
        // example a safe top inset of 80 px makes the top filler 80 px tall and pushes the title
        // bar down by that much. The captured params objects are changed in place, and the insets
        // are returned unconsumed.
        layoutRoot.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        topCutoutParams.height = displayCutout.getSafeInsetTop();
                        leftCutoutParams.width = displayCutout.getSafeInsetLeft();
                        rightCutoutParams.width = displayCutout.getSafeInsetRight();
                    }
                }
                return windowInsets;
            }
        });
        return layoutRoot;
    }

    private void initView(String title) {
        if (title != null) {
            tvTitle.setText(title);
        }
        ivBack.setVisibility(mBackButtonVisible ? View.VISIBLE : View.GONE);
        ivFront.setVisibility(mFrontButtonVisible ? View.VISIBLE : View.GONE);
        ivRefresh.setVisibility(mRefreshButtonVisible ? View.VISIBLE : View.GONE);
        ivClose.setVisibility(mCloseButtonVisible ? View.VISIBLE : View.GONE);
        // With all four buttons hidden the whole bar is hidden too, so no empty grey strip is
        // left.
        if (!mBackButtonVisible && !mFrontButtonVisible && !mRefreshButtonVisible && !mCloseButtonVisible) {
            mLayoutControl.setVisibility(View.GONE);
        }
        layoutTitle.setVisibility(mTitleBarVisible ? View.VISIBLE : View.GONE);

        ivBack.setOnClickListener(this);
        ivFront.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    private void initWebview(String url) {
        if (mTransparent) {
            // Lets whatever lies behind the WebView show through transparent areas of the page.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //是否允许DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().supportMultipleWindows();
        mWebView.getSettings().setAllowContentAccess(true);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // Pages loaded over HTTPS may not load HTTP subresources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Exposes two objects to page script: usercenter, to open the app settings, and custom, to
        // close the activity, open a URL externally or report a captcha result; only methods
        // marked @JavascriptInterface are callable from the page.
        mWebView.addJavascriptInterface(new ObjectForJS(), "usercenter");
        mWebView.addJavascriptInterface(new CustomObjectForJS(), "custom");

        if (mDisLongClickCopy) {
            // Consuming the long press suppresses the WebView's own text selection and copy.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        // Both file-chooser paths store the page's callback and launch the system chooser;
        // onActivityResult later hands the chosen file to that callback.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mUploadCallBack = valueCallback;
                showFileChooser();
                // Returning true tells the WebView that the app will deliver a value to the
                // callback.
                return true;
            }

            // Not an override of a public method; older WebView releases call it by name, so the
            // signature has to stay as it is.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadCallBack = uploadMsg;
                showFileChooser();
            }
        });

        // Tracks the outcome of the current main-frame load: any error sets isError, and
        // onPageFinished reports success only if no error came first, then resets the flag for the
        // next load. For example, a 404 on the page fires onReceivedHttpError with LOAD_FAILED,
        // and the following onPageFinished reports nothing.
        mWebView.setWebViewClient(new WebViewClient() {

            private boolean isError = false;
            private boolean isSuccess = false;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isError) {
                    isSuccess = true;
                    ZLBrowser.callBack(ZLBrowser.LOAD_SUCCESS);
                }
                isError = false;
                // Refreshes the arrow icons after each finished load, since the history may have
                // changed.
                updateImageState();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads route through loadUrl, which decides whether the WebView or
                // another app handles the link.
                String url = String.valueOf(request.getUrl());
                return loadUrl(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return loadUrl(view, url);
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
                // Subresource failures such as a missing image are ignored; only the main frame
                // decides the page outcome.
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
                // The default implementation cancels the load, so a page with a certificate
                // problem is not shown and the failure is reported.
                super.onReceivedSslError(view, handler, error);
                isError = true;
                isSuccess = false;
                ZLBrowser.callBack(ZLBrowser.LOAD_FAILED);
            }
        });

        // A null url loads nothing and sends no START_LOAD.
        if (url != null) {
            ZLBrowser.callBack(ZLBrowser.START_LOAD);
            if (!TextUtils.isEmpty(mHeader)) {
                try {
                    // For example {"X-A":"1"} becomes one header X-A: 1 for this load; getString
                    // turns non-string values such as numbers into text.
                    JSONObject headerJson = new JSONObject(mHeader);
                    Map<String, String> headers = new HashMap<>();
                    Iterator<String> iterator = headerJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        headers.put(key, headerJson.getString(key));
                    }
                    mWebView.loadUrl(url, headers);
                    // Returning here skips the plain load below; a parse failure falls through to
                    // it without headers.
                    return;
                } catch (JSONException e) {
                    Log.w(TAG, "header is not a json object.input header: " + mHeader);
                }
            }
            mWebView.loadUrl(url);
        }
    }


    /**
     * Anything starting with "http" (which also covers https) returns false so the WebView loads
     * it itself. intent: URIs are parsed and started as browsable intents with component and
     * selector cleared, so they resolve through normal implicit matching; any other scheme, such
     * as a mailto: link, goes to ACTION_VIEW. Those cases return true so the WebView does not try
     * to load them, and if starting the intent fails, APP_UNINSTALL is reported.
     */
    private boolean loadUrl(WebView view, String url) {
        if (url.startsWith("http")) {
            return false;//webview自己可以处理
        } else if (url.startsWith("intent")) {//intent协议的处理
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                Log.e("", "", e);
                ZLBrowser.callBack(ZLBrowser.APP_UNINSTALL); //表示调用三方的url失败
            }
        } else {//其他协议的处理,用手机系统应用打开
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Log.e("", "", e);
                ZLBrowser.callBack(ZLBrowser.APP_UNINSTALL); //表示调用三方的url失败
            }
        }
        return true;//webivew不处理了
    }

    /**
     * Returns true while an instance has passed onCreate, has not reached onDestroy, and has not
     * yet been collected.
     */
    public static boolean isShowBrowserActivity() {
        Log.e(TAG, "isShowBrowserActivity start");
        if (sWeakActivity != null && sWeakActivity.get() != null) {
            Log.e(TAG, "isShowBrowserActivity ");
            return true;
        }
        Log.e(TAG, "isShowBrowserActivity ");
        return false;
    }

    /**
     * Runs the full close on the live instance, if there is one; because it touches views it has
     * to be called on the main thread.
     */
    public static void closeBrowserActivity() {
        if (sWeakActivity != null && sWeakActivity.get() != null) {
            ((BrowserActivity) sWeakActivity.get()).close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes isShowBrowserActivity return false from here on, and
        // WEB_CLOSE is reported however the activity ended: back key, close button or script.
        if (sWeakActivity != null) {
            sWeakActivity.clear();
            sWeakActivity = null;
        }
        ZLBrowser.callBack(ZLBrowser.WEB_CLOSE);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Bridge exposed to the page as usercenter; its single method opens the app settings through
     * SettingUtil.
     */
    private class ObjectForJS {
        @JavascriptInterface
        public void openApplicationSetting() {
            SettingUtil.GoToSetting(BrowserActivity.this);
        }
    }

    /**
     * Bridge exposed to the page as custom; as with any JavaScript interface, its methods are
     * called on a WebView background thread rather than the main thread.
     */
    private class CustomObjectForJS {

        @JavascriptInterface
        public void close() {
            // Only finishes the activity; the WebView is destroyed later in onDestroy.
            finish();
        }

        @JavascriptInterface
        public void openUrlWithBrowser(String url) {
            // A null or empty url shows a short toast instead of launching anything.
            if(url == null || "".equals(url)){
                Toast.makeText(BrowserActivity.this, "url null", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BrowserActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void onTencentGraphicCaptcha(int errorCode, String rand, String ticket) {
            // errorCode 0 counts as success and passes rand and ticket on in a map with the
            // verify-success status; any other code reports the close status without data.
            if (errorCode == 0) {
                Map<String, String> param = new HashMap<>();
                param.put("rand", rand);
                param.put("ticket", ticket);
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_SUCCESS, param);
            } else {
                ZLBrowser.callBack(ZLBrowser.TENCENT_GRAPHIC_VIERFY_CLOSE);  //表示失败
            }
        }
    }
}
