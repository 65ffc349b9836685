/*
 * Finishes a layout switch in FriendMainActivity when the switching animation ends, rearranging
 * views by activity.cameraMode. Mode 0 collapses the friend grid to one narrow column, turns the
 * menu into a short horizontal bar without labels, hides the category tabs, and scales the local
 * preview to 2x. PreviewAnimatorListener handles the end of that preview scale. Mode 1 restores a
 * wide four-column grid, a tall labelled vertical menu and the category tabs. For every mode,
 * including other values, the friend list is reloaded and the main panels fade in with one shared
 * alpha animation.
 */
package com.talletia.ucs.ui.main;

import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvivio.tv.R;

final class LayoutSwitchListener implements Animation.AnimationListener
{
    final FriendMainActivity activity;
    
    LayoutSwitchListener(FriendMainActivity activity)
    {
    	this.activity = activity;
    }
    
    LayoutSwitchListener(FriendMainActivity activity, byte ignored)
    {
    	this(activity);
    }
    
    @Override
    public void onAnimationStart(Animation arg0)
    {
    }
    
    @Override
    public void onAnimationRepeat(Animation arg0)
    {
    }
    
    @Override
    public void onAnimationEnd(Animation arg0)
    {
        // One animation instance is set on several views below, so they all run the same fade,
        // started together near the end of this method.
        Animation anim_alpha_out = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_out);
        
        // cameraMode is read only now, at animation end, so its value at that moment decides the
        // layout.
        switch (activity.cameraMode)
        {
            // Mode 0: compact single-column list beside an enlarged camera preview.
            case 0:
                activity.animationText.setVisibility(View.GONE);
                activity.friendGrid.setNumColumns(1);
                RelativeLayout.LayoutParams friendGridParams = (RelativeLayout.LayoutParams)activity.friendGrid.getLayoutParams();
                // Width comes from a dimension resource while height fills the parent; the edited
                // params are set back so the view lays out again with them.
                friendGridParams.width = activity.getResources().getDimensionPixelSize(R.dimen.default_400);
                friendGridParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                activity.friendGrid.setLayoutParams(friendGridParams);
                activity.friendGrid.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.act_friend_list_small_padding), 
                                      0,
                                      0,
                                      0);
                
                RelativeLayout.LayoutParams confLayoutParams = (RelativeLayout.LayoutParams)activity.menuPanel.menuLayout.getLayoutParams();
                confLayoutParams.width = activity.getResources().getDimensionPixelSize(R.dimen.default_480);
                confLayoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.default_100);
                activity.menuPanel.menuLayout.setLayoutParams(confLayoutParams);
                activity.menuPanel.menuLayout.setOrientation(LinearLayout.HORIZONTAL);
                activity.menuPanel.menuLayout.setPadding(0, 0, 0, 0);
                
                activity.leftLayout.setBackgroundColor(Color.TRANSPARENT);
                activity.menuPanel.hideLabels();
                activity.confLayout.setVisibility(View.VISIBLE);
                // clearAnimation before setAnimation drops any fade still attached from an earlier
                // switch.
                activity.confLayout.clearAnimation();
                activity.confLayout.setAnimation(anim_alpha_out);
                activity.categoryGroup.setVisibility(View.GONE);
                activity.updateTabVisibility();
                activity.updateFocusLinks();
                
                ViewPropertyAnimator previewAnimator = activity.localSurfaceLayout.animate();
                // The pivot is the top-right corner, so the 2x scale grows the preview leftward
                // and downward while that corner stays put.
                activity.localSurfaceLayout.setPivotX(activity.localSurfaceLayout.getWidth());
                activity.localSurfaceLayout.setPivotY(0.0F);
                previewAnimator.scaleX(2.0F);
                previewAnimator.scaleY(2.0F);
                previewAnimator.getDuration();
                previewAnimator.setInterpolator(new AccelerateInterpolator());
                // This listener stops the camera preview during the scale, and when it ends resets
                // the scale and sizes the preview directly.
                previewAnimator.setListener(new PreviewAnimatorListener(this));
                previewAnimator.start();
                
                break;
            // Mode 1: default wide layout with four columns and labelled vertical menu.
            case 1:
                activity.animationText.setVisibility(View.VISIBLE);
                activity.friendGrid.setNumColumns(4);
                RelativeLayout.LayoutParams friendGridParams_default = (RelativeLayout.LayoutParams)activity.friendGrid.getLayoutParams();
                friendGridParams_default.width = activity.getResources().getDimensionPixelSize(R.dimen.default_1600);
                friendGridParams_default.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                activity.friendGrid.setLayoutParams(friendGridParams_default);
                activity.friendGrid.setBackgroundColor(Color.TRANSPARENT);
                activity.friendGrid.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.default_120), 
                                      0,
                                      0,
                                      0);
                
                activity.userLayout.setBackgroundColor(Color.TRANSPARENT);
                activity.menuPanel.menuLayout.setBackgroundColor(Color.TRANSPARENT);
                // The left panel regains its background drawable here, while mode 0 makes it
                // transparent.
                activity.leftLayout.setBackgroundResource(R.drawable.bg_comm_left);
                
                RelativeLayout.LayoutParams confLayoutParams_default = (RelativeLayout.LayoutParams)activity.menuPanel.menuLayout.getLayoutParams();
                confLayoutParams_default.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                confLayoutParams_default.height = activity.getResources().getDimensionPixelSize(R.dimen.default_400);
                activity.menuPanel.menuLayout.setLayoutParams(confLayoutParams_default);
                activity.menuPanel.menuLayout.setOrientation(LinearLayout.VERTICAL);
                activity.menuPanel.menuLayout.setPadding(0, 
                                        0, 
                                        0, 
                                        activity.getResources().getDimensionPixelSize(R.dimen.default_30));
                activity.menuPanel.showLabels();
                activity.confLayout.setVisibility(View.VISIBLE);
                activity.confLayout.clearAnimation();
                activity.confLayout.setAnimation(anim_alpha_out);
                // Only mode 1 also fades in the group list's parent.
                activity.groupListViewParent.clearAnimation();
                activity.groupListViewParent.setAnimation(anim_alpha_out);
                activity.categoryGroup.setVisibility(View.VISIBLE);
                activity.updateTabVisibility();
                // Only mode 1 re-enables switchLayout here; in mode 0 PreviewAnimatorListener
                // enables it once the preview animation ends.
                activity.switchLayout.setEnabled(true);
                break;
            default:
                break;
        }
        // Runs for every mode, including values that fall to default, so the list is always
        // reloaded after a switch.
        activity.refreshFriendList();
        
        activity.friendGrid.clearAnimation();
        activity.leftLayout.clearAnimation();
        activity.userLayout.clearAnimation();
        activity.friendGrid.setAnimation(anim_alpha_out);
        activity.leftLayout.setAnimation(anim_alpha_out);
        activity.userLayout.setAnimation(anim_alpha_out);
        // setAnimation only attaches the animation; starting it here begins the fade for every
        // view that holds it.
        anim_alpha_out.start();
        // Focus links are recomputed after the list refresh and the new layout; in mode 0 this is
        // the second call.
        activity.updateFocusLinks();
    }
    
}
