/*
 * Redraws a received image or video thumbnail once its download finishes. It looks up the
 * ImageView that getView tagged with message id plus file id in the list container, rounds the
 * decoded bitmap's corners at radius 10, and picks FIT_CENTER or FIT_XY from the aspect ratio, as
 * getView does for a path it already has.
 */
package com.talletia.ucs.ui.chat.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.action.Downloader;

final class ReceiveImageLoadCallback implements LoadListener {

    private final ViewGroup group;

    final ChatMessageAdapter adapter;

    ReceiveImageLoadCallback(final ChatMessageAdapter adapter,
        final ViewGroup group) {
      this.adapter = adapter;
      this.group = group;
    }

    @Override
    public final void onLoaded(String msgId, String fileId, String path) {
      ImageView itemImage = (ImageView) group
          .findViewWithTag(msgId
              + fileId);
      // No view matches once the row has been rebound to another message or has left the
      // container.
      if (null != itemImage) {
        Bitmap bitmap = SystemUtil.roundCorners(Downloader.decodeBitmap(path), 10.0F);
        // The ratio keeps its fraction: 160x500 gives 3.125 and uses FIT_CENTER, as anything above
        // 3:1 does.
        float i = bitmap.getWidth() > bitmap.getHeight() ? (float) bitmap.getWidth()
            / bitmap.getHeight() : (float) bitmap.getHeight() / bitmap.getWidth();
        ScaleType scaleType = ScaleType.FIT_XY;
        if (i > 3) {
          scaleType = ScaleType.FIT_CENTER;
        } else {
          scaleType = ScaleType.FIT_XY;
        }
        itemImage.setScaleType(scaleType);
        itemImage.setImageBitmap(bitmap);
      }
    }
}
