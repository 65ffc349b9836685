/*
 * A GridView that draws the child at selectedPosition last, so it paints on top of its neighbours.
 * It does this by swapping that child with the final slot in the child drawing order.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ZOrderGridView extends GridView
{
    private int selectedPosition = 0;
    
    public ZOrderGridView(Context context)
    {
        this(context, null);
    }
    
    public ZOrderGridView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ZOrderGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        setChildrenDrawingOrderEnabled(true);
    }
    
    /**
     * Only the index is stored; the new order takes effect at the next draw.
     */
    public final void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }
    
    @Override
    protected int getChildDrawingOrder(int childCount, int position)
    {
        // Example with 5 children and selectedPosition 2: step 4 draws child 2 and step 2 draws
        // child 4. When selectedPosition is 5 or more, no swap happens and the default order is
        // kept.
        if (position == childCount - 1 && selectedPosition < childCount)
        {
            position = selectedPosition;
        }
        else if (position == selectedPosition)
        {
            position = childCount - 1;
        }
        
        return position;
    }
}
