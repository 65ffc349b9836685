/*
 * Confirms the image browser: it returns the activity's current image path under the extra
 * photoPath with RESULT_OK to the caller, then finishes.
 */
package com.talletia.ucs.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 *确认按钮单击事件监听器
 *      
 *@ClassName:ImageListConfirmListener
 */
final class ImageListConfirmListener implements View.OnClickListener
{
    final ImageListViewActivity activity;
    
    ImageListConfirmListener(ImageListViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.putExtra("photoPath",this.activity.imagePath); 
        this.activity.setResult(Activity.RESULT_OK, intent); 
        this.activity.finish(); 
        
    }

}
