/*
 * A ScaleItemGridView that measures itself with an effectively unbounded height, so it reports its
 * full content height and lets the parent handle the size instead of scrolling internally.
 * onMeasure raises a measuring flag that the next layoutChildren clears. isMeasuring therefore
 * tells callers whether a measure has happened without a layout following it yet.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.ucs.ui.main.view.NoFocusScrollView;

public class InnerScaleItemGridView extends ScaleItemGridView {

    private NoFocusScrollView scrollParent;

    /** Set by onMeasure, cleared again on the next layoutChildren pass. */
    private boolean measuring;

    public InnerScaleItemGridView(Context context) {
        super(context, null);
    }

    public InnerScaleItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public InnerScaleItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnFocusChangeListener(this);
    }

    public final void setScrollParent(NoFocusScrollView scrollParent) {
        this.scrollParent = scrollParent;
    }

    public final boolean isMeasuring() {
        return measuring;
    }

    @Override
    protected void layoutChildren() {
        if (measuring) {
            measuring = false;
        }
        super.layoutChildren();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measuring) {
            measuring = true;
        }
        // The height is forced to AT_MOST Integer.MAX_VALUE >> 2, whatever the parent asked for.
        // The shift keeps the size within the bits MeasureSpec keeps for size, since its top two
        // bits hold the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
