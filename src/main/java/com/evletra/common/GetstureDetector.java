/*
 * Treats a mostly horizontal rightward fling as a request to close and passes it to
 * Callback.finishActivity.
 */
package com.evletra.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GetstureDetector extends GestureDetector.SimpleOnGestureListener {

    public interface Callback{
        void finishActivity();
    }
    private Callback mslideCallback = null;

    public GetstureDetector(Callback  c){

        mslideCallback = c;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            // Distances are pixels and velocity is pixels per second: a finger moving from x 100
            // to 300 with 40 px of vertical drift at 800 px/s fires the callback.
            if (Math.abs(e1.getY()-e2.getY())>250) {//垂直方向偏移过大
                return false;
            }
            if (e2.getX()-e1.getX()>150 && Math.abs(velocityX)>200) {//右滑
                mslideCallback.finishActivity();

            }
        } catch (Exception e) {
            System.out.println("------GPF-----slide error："+e.toString());
        }
        // Always returns false, so the fling is never reported as consumed, even when the callback
        // ran.
        return false;
    }

}
