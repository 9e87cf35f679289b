/*
 * A gate activity that runs before the game's main activity. It reads that activity's class name
 * from the asset qc_main.txt and the policy texts from GameSdkLogic's gameConfig. If the privacy
 * flag is already stored, it forwards to the game at once. Otherwise it shows the policy layout,
 * with the privacy HTML in a WebView. Agreeing stores both consent flags and starts the game;
 * disagreeing finishes the activity and ends the process. If the asset cannot be read, it goes
 * straight to the game.
 */
package com.torsatro.qcfx.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torsatro.qcfx.common.utils.FileUtils;
import com.torsatro.qcfx.sdk.logic.GameSdkLogic;
import com.torsatro.qcfx.sdk.toast.SdkPreferences;

import java.io.IOException;

public class PrivatePolicyActivity extends Activity {
    private WebView webView;

    private TextView policyTitle;
    private String  mainActivityName;
    private String  privacyPolicy;
    private String userPolicy;

    /**
     * 前往游戏程序
     */
    private void goGameActivity() {
        // Both consent flags are written together here, but only IS_AGREED_PRIVACY is checked in
        // onCreate to skip this screen on later launches.
        SdkPreferences.preferences.putBoolean("IS_AGREED_PRIVACY", true);
        SdkPreferences.preferences.putBoolean("IS_AGREED_SERVICES", true);
        //跳转游戏的MainActivity
        Intent intent=new Intent();
        // The target is the class name read from qc_main.txt. finish() then removes this gate from
        // the back stack, so Back in the game does not return here.
        intent.setClassName(this, mainActivityName);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name through getIdentifier, which returns 0 when qc_policy_layout
        // is missing from the app's package.
        int layoutId=getResources().getIdentifier("qc_policy_layout", "layout", getPackageName());
        setContentView(layoutId);

        try {
            // The asset read comes first because both branches below need mainActivityName. An
            // IOException from it skips the policy UI and goes to the catch block.
            mainActivityName = FileUtils.readAssetAsString(this, "qc_main.txt");
            privacyPolicy = GameSdkLogic.getInstance().gameConfig.privacyPolicy;
            userPolicy = GameSdkLogic.getInstance().gameConfig.userPolicy;

            // Only the privacy flag decides whether the policy screen is shown. A stored true
            // skips all of the WebView setup below.
            if(SdkPreferences.preferences.getBoolean("IS_AGREED_PRIVACY")){
                goGameActivity();
            }else {
                int webViewId = getResources().getIdentifier("web_view", "id", getPackageName());
                webView = findViewById(webViewId);

                int titleId = getResources().getIdentifier("policy_title", "id", getPackageName());
                policyTitle = findViewById(titleId);

                int disagreeId = getResources().getIdentifier("tv_disagree", "id", getPackageName());
                findViewById(disagreeId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // System.exit(0) ends the whole process after finish(), so declining
                        // closes the app rather than returning to an earlier screen.
                        System.exit(0);
                    }
                });

                int agreeId = getResources().getIdentifier("tv_agree", "id", getPackageName());
                findViewById(agreeId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goGameActivity();
                    }
                });

                WebSettings webSettings = webView.getSettings();
                //如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript
                webSettings.setJavaScriptEnabled(true);
                //通过js打开一个新页面
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                webView.setWebViewClient(new WebViewClient());

                webView.getSettings().setDomStorageEnabled(true);


                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // Transparency is set twice: the background colour, and the alpha of any
                // background drawable, so that the layout shows through behind the page.
                webView.setBackgroundColor(Color.TRANSPARENT);
                Drawable background = webView.getBackground();
                if (background != null) {
                    background.setAlpha(0);
                }
                // Remote WebView debugging is turned on only when the app was built debuggable,
                // checked through the FLAG_DEBUGGABLE bit.
                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
                //设置编码
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                // privacyPolicy is an HTML string taken from gameConfig and rendered as it is ('#', '%'
                // and non-ASCII text included, which loadData would need percent-encoded). It is not a
                // URL.
                webView.loadDataWithBaseURL(null, privacyPolicy, "text/html", "UTF-8", null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            //如果加载失败直接进入游戏
            goGameActivity();
        }
    }
}
