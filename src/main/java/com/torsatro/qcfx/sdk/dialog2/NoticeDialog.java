/*
 * Shows one notice page, chosen by id, in a full-screen transparent WebView dialog. onCreate sets
 * up the WebView: JavaScript and storage on, zoom and scrollbars off, a user-agent marker, the
 * JsBridge and ExternalLinkClient. It then loads the notice URL after the first layout pass. The
 * close button hands off to NoticeCloseListener to move the sequence on, and dismiss destroys the
 * WebView.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torsatro.qcfx.sdk.dialog.BaseFullScreenDialog;
import com.torsatro.qcfx.sdk.config.ServerConfig;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.res.ApiClient;

public class NoticeDialog extends BaseFullScreenDialog {
    public boolean landscape;

    public String noticeId;
    public WebView webView;
    public ImageView closeButton;
    public Activity activity;
    public Callback callback;
    public NoticeDialog(Activity activity,String noticeId,Callback callback){
        super(activity);
        this.noticeId = noticeId;
        this.callback = callback;
        this.activity = activity;
    }
    @Override
    public String getLayoutName() {
        return "qc_dialog_notice";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A zero dim keeps the activity behind fully visible, and a non-cancelable dialog ignores
        // back and outside taps, so only the close button ends the notice.
        setDimAmount(0f);
        setCancelable(false);
        super.onCreate(savedInstanceState);
        // Orientation is read once here, so a later rotation does not change the text zoom chosen
        // below.
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        closeButton =  findViewById(ApiClient.getResourceId(getContext(),"iv_close"));
        webView = findViewById(ApiClient.getResourceId(getContext(),"notic_web_view"));
        if (closeButton!=null){
            closeButton.setOnClickListener(new NoticeCloseListener(this));
        }
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setAppCacheEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);

            // 禁用缩放
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setSupportZoom(false);

            // 透明背景
            webView.setBackgroundColor(0);

            // 禁用滚动条
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            // 设置固定字体和初始缩放
            settings.setTextZoom(100);
            webView.setInitialScale(100);

            // 横屏时调整字体大小
            if (landscape) {
                // In landscape the text shrinks to 60 percent, so 20px page text renders at about
                // 12px.
                settings.setTextZoom(60);
                webView.setInitialScale(100);
            }

            // 设置User-Agent: the browser's default, to which the client's marker is appended below
            settings.setUserAgentString(WebSettings.getDefaultUserAgent(activity));

            // API 21+ 处理混合内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // 添加JavaScript接口
            webView.addJavascriptInterface(new JsBridge(this), "android");

            // 启用调试: remote WebView debugging only when the app is built debuggable
            if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

        }
        if (webView != null) {
            // This is appended after the default user agent was set above, so the final string is
            // the default plus " qcfxAndroid", which pages can match.
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+" qcfxAndroid");
        }
        if (webView != null) {
            // 设置自定义WebViewClient
            webView.setWebViewClient(new ExternalLinkClient(this));
        }
        if (this.noticeId!=null&&!this.noticeId.equals("")) {
            // noticeUrl must already carry a query string, because parameters are joined with "&".
            // For example, base "…?a=1", game id 5 and notice "7" give
            // "…?a=1&game_id=5&noticeId=7".
            String url = ServerConfig.getInstance().noticeUrl + "&game_id="+ GameSdkLogic.getInstance().gameConfig.gameId + "&noticeId="+this.noticeId;
            // Loading waits for the first layout pass so the WebView has its size when the page
            // starts, and the listener removes itself so the URL loads only once.
            webView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            webView.loadUrl(url);
                        }
                    }
            );
        }else {
            // A null or empty id closes the dialog at once without calling the callback.
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Client callbacks are detached before destroy, and the field is then nulled so a second
        // dismiss skips the teardown.
        if(webView!=null){
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(webView!=null){
            // Stopping only halts loading; the WebView stays alive until dismiss.
            webView.stopLoading();
        }
    }

    public static interface Callback{
        void onComplete();
    }
}
