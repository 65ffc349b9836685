/*
 * Decodes a scaled bitmap from the given path on whatever thread runs it. It hands the result to
 * the image browser's handler as a what 0 message, so the view is updated on the handler's thread.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * 此线程负责缩放大图，并发送更新消息
 *      
 *@ClassName:ImageLoadRunnable
 */
final class ImageLoadRunnable implements Runnable
{
    final ImageListViewActivity activity;
    
    private final String url;
    
    ImageLoadRunnable(ImageListViewActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run()
    {
        Bitmap body = ImageListViewActivity.decodeSampledBitmap(url);
        Message msg = this.activity.handler.obtainMessage(0, body);
        this.activity.handler.sendMessage(msg);
    }

}
