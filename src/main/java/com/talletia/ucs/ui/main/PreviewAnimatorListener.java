/*
 * Reacts to the 2x scale of the local preview started in compact mode. The camera preview is
 * stopped while the view scales and restarted afterward; if either call throws, the camera is
 * released. At the end, the scale is reset to 1 and the view is sized through layout params
 * instead. Its width follows the preview aspect ratio at full screen height, but never drops below
 * the screen width minus default_480. The overlays are then shown, and the switch button is
 * enabled and enlarged.
 */
package com.talletia.ucs.ui.main;

import android.animation.Animator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;

final class PreviewAnimatorListener implements Animator.AnimatorListener
{
    final LayoutSwitchListener layoutListener;
    
    PreviewAnimatorListener(LayoutSwitchListener listener)
    {
    	this.layoutListener = listener;
    }
    
    @Override
    public void onAnimationCancel(Animator animator)
    {
    }
    
    @Override
    public void onAnimationStart(Animator animator)
    {
        try
        {
            // Stopping the preview while the view scales; any exception releases the camera rather
            // than propagating.
            if (null != layoutListener.activity.camera)
            {
                layoutListener.activity.camera.stopPreview();
            }
        }
        catch (Exception e)
        {
            layoutListener.activity.releaseCamera();
        }
    }
    
    @Override
    public void onAnimationEnd(Animator animator)
    {
        try
        {
            if (null != layoutListener.activity.camera)
            {
                layoutListener.activity.camera.startPreview();
            }
        }
        catch (Exception e)
        {
            layoutListener.activity.releaseCamera();
        }

        // The visual 2x scale is undone because the final size is applied through layout params
        // below.
        layoutListener.activity.localSurfaceLayout.setScaleX(1);
        layoutListener.activity.localSurfaceLayout.setScaleY(1);
        
        int previewViewWidth = UCSApplication.screenWidth; 
        int previewViewHeight = UCSApplication.screenHeight;
        if (null != layoutListener.activity.previewSize)
        {
            try
            {
                // Width matches the preview aspect ratio at full screen height; e.g. height 1080
                // with a 1280x720 preview gives 1080*1280/720 = 1920.
                previewViewWidth = previewViewHeight * layoutListener.activity.previewSize.width / layoutListener.activity.previewSize.height;
                // A width below the screen minus default_480 is raised to that minimum, and height
                // is recomputed from the same aspect ratio.
                if (previewViewWidth < UCSApplication.screenWidth - layoutListener.activity.getResources().getDimensionPixelSize(R.dimen.default_480))
                {
                    previewViewWidth = UCSApplication.screenWidth - layoutListener.activity.getResources().getDimensionPixelSize(R.dimen.default_480);
                    previewViewHeight = layoutListener.activity.previewSize.height * previewViewWidth / layoutListener.activity.previewSize.width;
                }
            }
            catch (Exception e)
            {
                // Any failure in the arithmetic, such as a zero preview height in the division,
                // falls back to the minimum width.
                previewViewWidth = UCSApplication.screenWidth - layoutListener.activity.getResources().getDimensionPixelSize(R.dimen.default_480);
            }
        } else
        {
            // Without a known preview size, the minimum width is used directly.
            previewViewWidth = UCSApplication.screenWidth - layoutListener.activity.getResources().getDimensionPixelSize(R.dimen.default_480);
        }
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams)layoutListener.activity.localSurface.getLayoutParams();
        videoParams.width = previewViewWidth;
        // Only the width carries the aspect ratio; the surface's height fills its parent.
        videoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layoutListener.activity.localSurfaceLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutListener.activity.localSurfaceLayout.setLayoutParams(layoutParams);
        layoutListener.activity.localSurface.setLayoutParams(videoParams);
        layoutListener.activity.localSurfaceLayout.setBackgroundColor(Color.TRANSPARENT);
        // The bottom overlay shows only when the preview is narrower than the screen; the left
        // overlay always shows.
        if (previewViewWidth < UCSApplication.screenWidth)
        {
            layoutListener.activity.findViewById(R.id.local_surface_bottom_overlay).setVisibility(View.VISIBLE);
        }
        layoutListener.activity.findViewById(R.id.local_surface_left_overlay).setVisibility(View.VISIBLE);
        layoutListener.activity.switchLayout.setEnabled(true);
        ViewPropertyAnimator switchAnimator = layoutListener.activity.switchLayout.animate();
        // Pivot at the right edge, so the 1.2x scale grows the button leftward.
        layoutListener.activity.switchLayout.setPivotX(layoutListener.activity.switchLayout.getWidth());
        switchAnimator.scaleX(1.2f);
        switchAnimator.scaleY(1.2f);
        switchAnimator.start();
    }
    
    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }
}
