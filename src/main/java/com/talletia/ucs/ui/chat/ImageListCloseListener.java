/*
 * Closes the image browser when any dialog button is pressed, whatever button index arrives.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;

/**
 *对话框点击事件监听
 *      
 *@ClassName:ImageListCloseListener
 */
final class ImageListCloseListener implements DialogInterface.OnClickListener
{
    final ImageListViewActivity activity;
    
    ImageListCloseListener(ImageListViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
        
    }

}
