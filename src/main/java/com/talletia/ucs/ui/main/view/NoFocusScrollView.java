/*
 * A ScrollView that plays the navigation sound for the given direction before each arrow-key
 * scroll. Focus requests into its children are passed to ScrollView unchanged.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.ScrollView;

public class NoFocusScrollView extends ScrollView
{
    public NoFocusScrollView(Context context)
    {
        super(context, null);
    }

    public NoFocusScrollView(Context context, AttributeSet attrs)
    {
        // Passing 0 as the default style attribute means this constructor looks up no theme
        // default style for scroll views.
        super(context, attrs, 0);
    }

    public NoFocusScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean arrowScroll(int direction)
    {
        playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        return super.arrowScroll(direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
    {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
