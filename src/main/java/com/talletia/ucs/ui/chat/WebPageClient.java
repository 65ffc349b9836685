package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebPageClient(final WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // Calls the page's own onPageFinished script after every load.
        view.loadUrl("javascript:onPageFinished();");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // URLs without "114so" are handed to another app through ACTION_VIEW. Those with it are
        // left to this WebView, which loads them itself.
        if (!url.contains("114so")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            return true;
        }

        return false;
    }
}
