/*
 * Applies image browser updates on the handler's thread. Message what 0 carries a decoded bitmap,
 * as ImageLoadRunnable sends it, and shows it. Message what 10005 reports a download result: arg1
 * 0 loads the downloaded file, and -1 shows the failure layout.
 */
package com.talletia.ucs.ui.chat;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.log.Logger;

import java.lang.ref.WeakReference;

/**
 *图片浏览界面消息处理对象.<br>
 *      
 *@ClassName:ImageListHandler
 */
public final class ImageListHandler extends Handler
{
    /**
     * Held weakly, so queued messages do not keep a closed activity alive; once the activity is
     * collected, messages are ignored.
     */
    private WeakReference activityRef;
    
    public ImageListHandler(ImageListViewActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message message)
    {
        ImageListViewActivity activity = (ImageListViewActivity)this.activityRef.get();

        if (null != activity)
        {
            switch (message.what)
            {
                case 0:
                {
                    if (activity.progressBar.getVisibility() == View.VISIBLE)
                    {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                    activity.showLoadedImage((Bitmap)message.obj);
                    break;
                }
                
                case 10005 :
                {
                    switch (message.arg1)
                    {
                        case 0 :
                        {
                            Logger.debug(ImageListViewActivity.TAG2, "ISPACE_DOWNLOAD_LINK SUCCESS");
                            activity.loadImage(activity.message.getMedia().getFilePath());
                            break ;
                        }
                        case -1 :
                        {
                            // Failure hides the spinner and reveals the failed layout; other arg1
                            // values are ignored.
                            activity.progressBar.setVisibility(View.GONE);
                            activity.findViewById(R.id.downloadFailedLayout).setVisibility(View.VISIBLE);
                            break ;
                        }
                        default :
                            break ;
                    }
                    break ;
                }
                default :
                    break;
            }
        }
    }

}
