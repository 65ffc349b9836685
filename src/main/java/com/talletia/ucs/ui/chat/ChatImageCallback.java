/*
 * Fills an image into a list row once its file has loaded. The ImageView is looked up by the tag
 * id plus tag inside the container; if no view carries that tag now, nothing is decoded or set.
 */
package com.talletia.ucs.ui.chat;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.ucs.sdk.action.Downloader;
import com.talletia.ucs.ui.chat.view.LoadListener;

final class ChatImageCallback implements LoadListener {
    private final ViewGroup container;
    final PublicNewsAdapter activityOwner;

    ChatImageCallback(final PublicNewsAdapter owner, final ViewGroup group) {
        activityOwner = owner;
        container = group;
    }

    @Override
    public final void onLoaded(final String id, final String tag, final String filePath) {
        ImageView imageView = (ImageView) container.findViewWithTag(id + tag);
        if (imageView != null) {
            imageView.setImageBitmap(Downloader.decodeBitmap(filePath));
        }
    }
}
