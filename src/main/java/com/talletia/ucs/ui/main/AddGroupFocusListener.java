package com.talletia.ucs.ui.main;

import android.view.View;

/**
 * Focus on one of the two tiles of AddAbstractGroupActivity: the focused tile is brought to the
 * front and zoomed in, a tile that loses focus zooms back out.
 */
final class AddGroupFocusListener implements View.OnFocusChangeListener {
    final AddAbstractGroupActivity activity;

    AddGroupFocusListener(AddAbstractGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((View) (v.getParent())).bringToFront();
            AddAbstractGroupActivity.startScaleInAnimation(activity, v);
            v.setSelected(true);
        } else {
            AddAbstractGroupActivity.startScaleOutAnimation(activity, v);
            v.setSelected(false);
        }
    }
}
