package com.talletia.ucs.ui.main;

import android.view.View;
import android.view.animation.Animation;

import com.obvivio.tv.R;

/**
 * Posted 6 s after GroupMainActivity opens: ends the long-press tips animation and hides the
 * tips text.
 */
final class GroupTipsRunnable implements Runnable
{
    final GroupMainActivity activity;

    private final Animation animation;

    GroupTipsRunnable(GroupMainActivity activity, Animation animation)
    {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void run()
    {
        animation.cancel();
        View tipsView = activity.findViewById(R.id.animation_text);
        tipsView.clearAnimation();
        tipsView.setVisibility(View.GONE);
    }
}
