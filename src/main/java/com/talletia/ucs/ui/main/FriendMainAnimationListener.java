/*
 * Runs when an animator on the local preview finishes, and only the end callback does any work. It
 * shows either the camera surface or the small no-camera placeholder and restores the scale. It
 * then gives the preview box a fixed width and a height that follows the camera's aspect ratio,
 * and hides the bottom and left overlays. Finally it fades the friend grid, left layout and user
 * layout back in.
 */
package com.talletia.ucs.ui.main;

import android.animation.Animator;

import com.obvivio.tv.R;

final class FriendMainAnimationListener implements Animator.AnimatorListener {

    final FriendMainActivity activity;

    FriendMainAnimationListener(FriendMainActivity aFriendMainActivity) {
        activity = aFriendMainActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Without a camera, both placeholders are removed before the small one is added. This
        // keeps addView from throwing when that child is already attached.
        if (!FriendMainActivity.hasCamera()) {
            activity.clearPreviewSize();
            activity.localSurface.setVisibility(android.view.View.INVISIBLE);
            activity.localSurfaceLayout.removeView(activity.noCameraView);
            activity.localSurfaceLayout.removeView(activity.noCameraSmallView);
            activity.localSurfaceLayout.addView(activity.noCameraSmallView);
        } else {
            activity.localSurface.setVisibility(android.view.View.VISIBLE);
        }
        // Clears any scaling the animator left, so the width and height set below are the size
        // actually shown.
        activity.localSurfaceLayout.setScaleX(1f);
        activity.localSurfaceLayout.setScaleY(1f);

        android.widget.RelativeLayout.LayoutParams layoutParams =
                (android.widget.RelativeLayout.LayoutParams) activity.localSurface.getLayoutParams();
        layoutParams.width = activity.getResources().getDimensionPixelSize(R.dimen.default_450);

        android.widget.RelativeLayout.LayoutParams localSurfaceParams =
                (android.widget.RelativeLayout.LayoutParams) activity.localSurfaceLayout.getLayoutParams();
        localSurfaceParams.width = activity.getResources().getDimensionPixelSize(R.dimen.default_450);

        // Without a preview size the box uses the default_250 height; otherwise the height keeps
        // the preview's ratio. For example, a 640x480 preview at a width of 450 pixels gives
        // 450*480/640 = 337 in integer division.
        if (activity.previewSize == null) {
            layoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.default_250);
            localSurfaceParams.height = activity.getResources().getDimensionPixelSize(R.dimen.default_250);
        } else {
            layoutParams.height = layoutParams.width * activity.previewSize.height / activity.previewSize.width;
            localSurfaceParams.height = layoutParams.width * activity.previewSize.height / activity.previewSize.width;
        }
        activity.localSurface.setLayoutParams(layoutParams);
        activity.localSurfaceLayout.setLayoutParams(localSurfaceParams);
        (activity.findViewById(R.id.local_surface_bottom_overlay)).setVisibility(android.view.View.GONE);
        (activity.findViewById(R.id.local_surface_left_overlay)).setVisibility(android.view.View.GONE);

        activity.showLongPressTips();

        // One fade-in animation is shared by three views; clearing their old animations first
        // stops an earlier one from carrying on. The activity's animationListener receives its
        // events.
        android.view.animation.Animation animation =
                android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_in);
        animation.setAnimationListener(activity.animationListener);
        activity.friendGrid.clearAnimation();
        activity.leftLayout.clearAnimation();
        activity.userLayout.clearAnimation();

        activity.friendGrid.setAnimation(animation);
        activity.leftLayout.setAnimation(animation);
        activity.userLayout.setAnimation(animation);

        activity.resetCameraMode();
        animation.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}
