/*
 * Connects the WebView's browser events to WebViewActivity. It shows and hides a full-screen
 * custom view, such as page video, inside fullScreenContainer, keeping at most one at a time,
 * shows the progress bar while a page loads, and copies page titles into the activity title.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeClientImpl extends WebChromeClient {
    final WebViewActivity activity;

    WebChromeClientImpl(final WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return new View(activity);
    }

    @Override
    public final void onHideCustomView() {
        // Does nothing when no custom view is shown; otherwise the view is removed and cleared
        // before the stored callback is told it is hidden.
        if (activity.customView != null) {
            activity.customView.setVisibility(View.GONE);
            activity.fullScreenContainer.removeView(activity.customView);
            activity.customView = null;
            activity.fullScreenContainer.setVisibility(View.GONE);
            activity.customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Visible only for 1 to 99; 0 and 100 hide the bar.
        if (newProgress > 0 && newProgress < 100) {
            activity.progressBar.setVisibility(View.VISIBLE);
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedTitle(final WebView view, final String title) {
        activity.setTitle(title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public final void onShowCustomView(final View view, final CustomViewCallback callback) {
        // if html has video tage,it can auto go to this code
        if (activity.customView != null) {
            // A second request while one is shown is refused by calling its own callback at once.
            callback.onCustomViewHidden();
        } else {
            activity.chromeClient = this;
            activity.fullScreenContainer.setVisibility(View.VISIBLE);
            activity.fullScreenContainer.addView(view);
            activity.customView = view;
            activity.customViewCallback = callback;
        }
    }
}
