/*
 * Makes a received audio message's duration label visible once its download finishes. It finds the
 * view tagged with message id plus file id in the list container.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.View;
import android.view.ViewGroup;

final class ReceiveAudioLoadCallback implements LoadListener {

    private final ViewGroup group;

    final ChatMessageAdapter adapter;

    ReceiveAudioLoadCallback(final ChatMessageAdapter adapter,
        final ViewGroup group) {
      this.adapter = adapter;
      this.group = group;
    }

    @Override
    public final void onLoaded(String msgId, String fileId, String path) {
      View itemAudionFileSize = group
          .findViewWithTag(msgId + fileId);
      // Null when no row in the container carries that tag any more.
      if (null != itemAudionFileSize) {
        itemAudionFileSize.setVisibility(View.VISIBLE);
      }
    }
}
