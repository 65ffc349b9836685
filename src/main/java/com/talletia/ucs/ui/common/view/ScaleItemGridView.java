/*
 * A grid that highlights the item holding the selection while the grid has focus. The highlight
 * puts a background on the item's inner friend_grid_item_parent child and scales the item up.
 * Selection moves and focus loss remove it and scale the item back down. The grid registers itself
 * as its own focus and item-selected listener through the superclass setters. It overrides the
 * public setters so callers' listeners are stored and called from its handlers instead of
 * replacing it. focusedView holds the item currently highlighted.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;

import com.obvivio.tv.R;
import com.talletia.ucs.ui.main.view.ZOrderGridView;

public class ScaleItemGridView extends ZOrderGridView implements
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * When zero (the default) or negative, the XML scale_in and scale_out animations are used
     * instead of a ScaleAnimation built from this value.
     */
    private float scaleFactor;

    private View focusedView;

    /**
     * Id of the child inside each item that receives the focus background; items without such a
     * child are still scaled.
     */
    private int focusParentId;
    /**
     * Starts as the grid-item focus drawable; useActiveFocusBackground swaps it, affecting only
     * items highlighted afterwards.
     */
    private int focusBackgroundRes;
    
    /** listeners set by callers; events are forwarded to them */
    private OnFocusChangeListener userFocusChangeListener;
    private OnItemSelectedListener userItemSelectedListener;

    public ScaleItemGridView(Context context) {
        this(context, null);
    }

    public ScaleItemGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // set to this class to keep tracks of focus change
        super.setOnItemSelectedListener(this);
        super.setOnFocusChangeListener(this);
        focusParentId = R.id.friend_grid_item_parent;
        focusBackgroundRes = R.drawable.comm_grid_item_foucs;
    }

    private void animateUnfocus(View v) {
        if (scaleFactor > 0) {
            // Stops any running scale-up first so the shrink starts from a settled view.
            v.clearAnimation();
            // Scales from scaleFactor back to 1 around the item's center over 200 ms; fillAfter
            // keeps the end state. For example, a factor of 1.1 goes from 110% to 100%.
            ScaleAnimation deflate = new ScaleAnimation(scaleFactor, 1.0F, scaleFactor, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            deflate.setDuration(200L);
            deflate.setFillAfter(true);
            deflate.setInterpolator(new DecelerateInterpolator(0.5F));
            v.startAnimation(deflate);
        }
        else {
            v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_out));
        }
    }

    private void animateFocus(View v) {
        if (scaleFactor > 0) {
            ScaleAnimation inflate = new ScaleAnimation(1.0F, scaleFactor, 1.0F, scaleFactor, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            inflate.setDuration(200L);
            inflate.setFillAfter(true);
            // An AnticipateInterpolator makes the item dip slightly before growing to scaleFactor,
            // while the shrink uses a decelerating curve.
            inflate.setInterpolator(new AnticipateInterpolator(0.5F));
            v.startAnimation(inflate);
        }
        else {
            v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_in));
        }
    }
    
    public final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
    
    public final void useActiveFocusBackground(){
        focusBackgroundRes = R.drawable.bg_user_card_active;
    }

    public final View getFocusedItemView() {
        return focusedView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus removes the highlight and forgets the item; gaining focus highlights
        // getSelectedView, so nothing is highlighted if there is no selection.
        if (!hasFocus) {
            // lost focus
            if (null != focusedView) {
                View focusView = focusedView.findViewById(focusParentId);
                if (null != focusView) {
                    focusView.setBackgroundColor(Color.TRANSPARENT);
                }

                animateUnfocus(focusedView);
                focusedView = null;
            }
        }
        else {
            View toFocusView = this.getSelectedView();
            if (toFocusView != null) {
                View focusView = toFocusView.findViewById(focusParentId);
                if (null != focusView) {
                    focusView.setBackgroundResource(focusBackgroundRes);
                }
                
                animateFocus(toFocusView);
                focusedView = toFocusView;
            }
        }
        // The caller's listener is told after the highlight has changed.
        if (userFocusChangeListener != null) {
            userFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The caller's listener runs before the highlight moves.
        if (userItemSelectedListener != null) {
            userItemSelectedListener.onItemSelected(parent, v, position, id);
        }
        // Converts the adapter position to an index among visible children; for example, position
        // 12 with first visible 8 gives 4.
        setSelectedPosition(position - getFirstVisiblePosition());

        if (hasFocus()) {
            if (v != null) {
                //lose focus on old view
                if (focusedView != null) {
                    View focusView = focusedView.findViewById(focusParentId);
                    if (null != focusView) {
                        focusView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    animateUnfocus(focusedView);
                }
                
                //on focus on new view
                View focusView = v.findViewById(focusParentId);
                if (null != focusView) {
                    focusView.setBackgroundResource(focusBackgroundRes);
                }
                
                animateFocus(v);
                focusedView = v;
            }
        }
        else {
            // the grid has no focus, so clear the background
            if(focusedView != null) {
                View focusView = focusedView.findViewById(focusParentId);
                if (null != focusView) {
                    focusView.setBackgroundColor(Color.TRANSPARENT);
                }
                animateUnfocus(focusedView);              
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (userItemSelectedListener != null) {
            userItemSelectedListener.onNothingSelected(parent);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Only records the caller's listener; the grid's real focus listener stays this instance,
        // which forwards each event.
        userFocusChangeListener = l;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        // Only records the caller's listener; this grid stays registered and forwards
        // onItemSelected and onNothingSelected.
        userItemSelectedListener = l;
    }

}
