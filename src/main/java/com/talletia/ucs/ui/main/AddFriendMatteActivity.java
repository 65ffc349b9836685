/*
 * Shows a two-step guide overlay. The first input reveals the matte_download view and hides
 * matte_addfriend. The next input, once the download view is visible, closes the screen. Key
 * presses and finger releases follow the same logic.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obvivio.tv.R;
import com.talletia.ucs.ui.common.UcsActivity;

/**
 * Functional class, Newly added personnel guide information page
 *
 */
public class AddFriendMatteActivity extends UcsActivity {
    private static final String TAG = AddFriendMatteActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }
        this.setContentView(R.layout.activity_matte_friend);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean reval = false;
        // HOME goes to the default handling. Every other key is consumed by returning true, so
        // Back also moves through the two steps instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            reval = super.onKeyDown(keyCode, event);
        } else {
            View downview = this.findViewById(R.id.matte_download);

            if (downview.getVisibility() == View.VISIBLE) {
                this.finish();
            } else {
                downview.setVisibility(View.VISIBLE);
                this.findViewById(R.id.matte_addfriend).setVisibility(View.GONE);
            }
            reval = true;
        }

        return (reval);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean reval = false;

        // Only ACTION_UP advances the guide, so one tap (down then up) moves exactly one step.
        // Down and move events go to the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View downview = this.findViewById(R.id.matte_download);

            if (downview.getVisibility() == View.VISIBLE) {
                this.finish();
            } else {
                downview.setVisibility(View.VISIBLE);
                this.findViewById(R.id.matte_addfriend).setVisibility(View.GONE);
            }

            reval = true;
        } else {
            reval = super.onTouchEvent(event);
        }

        return (reval);
    }
}
