package com.torsatro.qcfx.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link of the agreement page in the browser when one can take it, else in the page's view.
 */
public class AgreementWebViewClient extends WebViewClient {
    public final Activity activity;

    public AgreementWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
