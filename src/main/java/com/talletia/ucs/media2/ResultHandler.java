/*
 * Runs on the thread that created it and finishes thumbnail requests for ImageLoader. For a
 * message with what equal to 2, it takes the oldest in-flight request. If the message carries a
 * Bitmap and the request's view is still tagged with the same path, it sets any duration text and
 * the image, fading it in while the loader's fadeIn flag is set. For every message it then marks
 * the loader idle and dispatches the next pending request.
 */
package com.talletia.ucs.media2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ResultHandler extends Handler
{
  final ImageLoader loader;

  ResultHandler(ImageLoader imageLoader)
  {
    this.loader = imageLoader;
  }

  public final void handleMessage(Message message)
  {
    if (message != null)
    {
      switch (message.what)
      {
      case 2:
      {
        // The head is removed before any checks, so a result that is discarded still uses up its
        // request and keeps later results paired in order.
        ThumbnailRequest request = (ThumbnailRequest)this.loader.loadingQueue.remove();
        // Requires a tagged view and a Bitmap payload; anything else drops the result silently.
        if ((request != null) && (request.imageView != null) && (request.imageView.getTag() != null) && (request.path != null) && (message.obj instanceof Bitmap) && (message.obj != null))
        {
          Bitmap bitmap = (Bitmap)message.obj;
          // Only show the result if the view still waits for this path
          if (request.path.equals((String)request.imageView.getTag()))
          {
            Bundle data = message.getData();
            if ((data != null) && (data.getString("duration") != null))
            {
              request.textView.setText(data.getString("duration"));
            }
            ImageView imageView = request.imageView;
            if (this.loader.fadeIn)
            {
              // Cross-fades from transparent to the bitmap over 300 ms.
              TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.graphics.Color.TRANSPARENT), new BitmapDrawable(bitmap) });
              transitionDrawable.setCrossFadeEnabled(true);
              imageView.setImageDrawable(transitionDrawable);
              transitionDrawable.startTransition(300);
            }
            else
            {
              imageView.setImageBitmap(bitmap);
            }
            // Cleared after the first shown image, so later images are set directly with no fade.
            this.loader.fadeIn = false;
          }
        }
        break;
      }
      default:
        break;
      }
    }
    // Runs for null and unknown messages too, so the queue keeps moving even when no image is
    // shown.
    ImageLoader.markIdle(this.loader);
    if (this.loader.workerHandler != null)
      ImageLoader.dispatchNext(this.loader);
  }
}
