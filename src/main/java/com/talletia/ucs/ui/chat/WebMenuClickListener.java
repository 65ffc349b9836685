/*
 * Applies the web page menu: item 0 raises text zoom by 10, item 1 lowers it by 10, item 2 reloads
 * the page and item 3 closes through the close button.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

import com.obvivio.tv.R;

final class WebMenuClickListener implements DialogInterface.OnClickListener {
    final WebViewActivity activity;

    WebMenuClickListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                // 100 becomes 110.
                activity.webSettings.setTextZoom(activity.webSettings.getTextZoom() + 10);
                break;
            case 1:
                // 100 becomes 90; exactly 10 stays 10.
                activity.webSettings
                        .setTextZoom(activity.webSettings.getTextZoom() != 10 ? activity.webSettings.getTextZoom() - 10
                                : 10);
                break;
            case 2:
                activity.webView.reload();
                break;
            case 3:
                activity.findViewById(R.id.close).performClick();
                break;

            default:
                break;
        }
    }
}
