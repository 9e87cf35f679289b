/*
 * Sends each link the notice WebView tries to follow to an outside app when one can handle it, and
 * otherwise loads it in the same WebView.
 */
package com.torsatro.qcfx.sdk.dialog2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ExternalLinkClient  extends WebViewClient {
    public final NoticeDialog dialog;

    public ExternalLinkClient(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // With component and selector cleared, the intent resolves only by its action, data and
        // browsable category.
        intent.setComponent(null);
        intent.setSelector(null);
        if (intent.resolveActivity(this.dialog.activity.getPackageManager()) != null) {
            this.dialog.activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        // Returning true means the WebView never navigates on its own, and the only in-view load
        // is the fallback above.
        return true;
    }
}
