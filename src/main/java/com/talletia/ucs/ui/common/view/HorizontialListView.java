/*
 * A horizontally scrolling adapter view that keeps only on-screen items attached, recycling views
 * that scroll out and asking the adapter to fill gaps on either side. Scrolling is done entirely
 * inside onLayout. scrollX is the wanted scroll position and anchorX the position the children
 * were last placed for. Their difference is the pixel shift applied in one pass, after which
 * anchorX catches up. Gestures, the Scroller, setSelection, refresh and smoothScrollBy only change
 * the target or start the scroller and then cause a layout. While the scroller runs, onLayout
 * posts flingRunnable to keep advancing.
 */
package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.talletia.ucs.UCSApplication;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontialListView extends AdapterView implements
        Handler.Callback {

    protected ListAdapter adapter = null;

    /**
     * Scroll position the current children were last laid out for; onLayout sets it equal to
     * scrollX at the end of every pass.
     */
    protected int anchorX = 0;

    /**
     * Wanted scroll position in pixels; clamped in onLayout to between 0 and maxScrollX.
     */
    protected int scrollX = 0;

    /**
     * Upper limit for scrollX; stays Integer.MAX_VALUE until the adapter's last item has been
     * attached, then becomes the scroll value that puts that item's right edge on the view's right
     * edge.
     */
    int maxScrollX = Integer.MAX_VALUE;

    /**
     * Left coordinate of the first attached child before this pass's shift; grows as leading
     * children are recycled and shrinks as children are prepended.
     */
    private int firstChildOffset = 0;

    protected Scroller scroller = null;

    private GestureDetector gestureDetector = null;

    private int selectionIndex = -1;

    OnItemSelectedListener itemSelectedListener = null;

    OnItemClickListener itemClickListener = null;

    boolean resetRequired = false;

    private int itemWidth = 0;

    /**
     * Adapter index of the item just left of the first attached child, so -1 means item 0 is
     * attached.
     */
    int firstPosition = -1;

    /**
     * Adapter index of the next item to append on the right, one past the last attached child.
     */
    private int lastPosition = 0;

    /**
     * Only stored by setSelection and read by getSelectedView.
     */
    private int selectedPosition = 0;

    /**
     * Screen width taken from the application at construction; onLayout limits each step of a
     * scroller-driven pass to 1.1 times this.
     */
    private int scrollStep = 0;

    private Handler handler = null;

    /** Views removed from the layout, handed back to the adapter for reuse. */
    private Queue recycledViews = new LinkedList();

    /**
     * Posted at the end of onLayout while the scroller is unfinished, so a fling or smooth scroll
     * keeps advancing pass by pass.
     */
    private Runnable flingRunnable = new ListLayoutRequester(this);

    /**
     * Data set observer to listen to data changes.
     */
    private DataSetObserver dataSetObserver = new ListDataObserver(this);

    /**
     * Listener to handle user gesture events.
     */
    private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);

    /**
     * Constructor required for view inflation.
     */
    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollStep = UCSApplication.screenWidth;
        resetState();
    }

    /**
     * Adds a new view into the layout.
     * 
     * @param view
     * @param insertIndex
     */
    private void attachView(View view, int insertIndex) {
        // Views without params get FILL_PARENT on both axes, but measuring below is AT_MOST the
        // list's own size, so an item can never be measured wider or taller than the list.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
        }

        // addViewInLayout does not request another layout, which matters because this runs from
        // inside onLayout.
        this.addViewInLayout(view, insertIndex, params, true);
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * Remove off-screen views.
     * 
     * @param shiftX
     */
    private void recycleOffscreenViews(int shiftX) {
        // When the View has off-screen items after scrolling
        // they need to be removed from the view
        // and queued so the adapter can reuse them
        View view = this.getChildAt(0);

        while (view != null && view.getRight() + shiftX <= 0) {
            // The removed width is added so the next child's layout still starts where it would
            // have without the removal.
            this.firstChildOffset += view.getMeasuredWidth();

            // contains() keeps a view from being queued twice when the adapter returned the same
            // instance for two positions.
            if (!recycledViews.contains(view)) {
                recycledViews.offer(view);
            }

            this.removeViewInLayout(view);
            this.firstPosition++;
            view = this.getChildAt(0);
        }

        view = this.getChildAt(this.getChildCount() - 1);

        // Trailing children whose shifted left edge is at or beyond the right edge are dropped,
        // and lastPosition moves back so they are fetched again when they return.
        while (view != null && view.getLeft() + shiftX >= this.getWidth()) {
            if (!this.recycledViews.contains(view)) {
                this.recycledViews.offer(view);
            }
            this.removeViewInLayout(view);
            this.lastPosition--;
            view = this.getChildAt(this.getChildCount() - 1);
        }
    }

    /**
     * Reset current List to initial state.
     */
    private synchronized void resetState() {
        this.firstPosition = -1;
        this.lastPosition = 0;
        this.firstChildOffset = 0;
        this.anchorX = 0;
        this.scrollX = 0;
        this.maxScrollX = Integer.MAX_VALUE;
        // A new Scroller and GestureDetector are created on each reset, so any fling in progress
        // is discarded.
        this.scroller = new Scroller(getContext());
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
    }

    /**
     * Used when the adapter changes: all children are dropped and indices reset, so the next
     * layout rebuilds from item 0 at scroll 0.
     */
    final synchronized void clearAndRelayout() {
        this.resetState();
        this.removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * Method responsible for laying out all its children.
     */
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (null == this.adapter) {
            return;
        }

        // A reset triggered elsewhere keeps the current scroll: anchorX is saved, state and
        // children are cleared, and scrollX is restored so the list is rebuilt at the same offset.
        if (this.resetRequired) {
            int old = this.anchorX;
            this.resetState();
            this.removeAllViewsInLayout();
            this.scrollX = old;
            this.resetRequired = false;
        }
        if (this.scroller.computeScrollOffset()) {
            int scrollerX = this.scroller.getCurrX();

            // One pass may move at most 1.1 times scrollStep toward the scroller's position. With
            // a 1920 px screen that is 2112 px, and the rest is covered by later passes posted
            // through flingRunnable.
            if ((scrollerX - this.scrollX) >= this.scrollStep * 1.1) {
                this.scrollX += (int) (this.scrollStep * 1.1);
            }

            else if ((scrollerX - this.scrollX) <= -this.scrollStep * 1.1) {
                this.scrollX -= (int) (this.scrollStep * 1.1);
            }
            else {
                this.scrollX = scrollerX;
            }
        }

        // Reaching the limit while items remain unattached pushes the limit further by the
        // remaining count times itemWidth. When the last item is attached but overhangs the right
        // edge, the limit grows by the overhang. Either way scrolling stops at the limit.
        if (scrollX >= this.maxScrollX) {
            if (this.lastPosition < this.adapter.getCount() - 1) {
                this.maxScrollX += (this.adapter.getCount() - 1 - this.lastPosition) * itemWidth;
            }
            else if (this.lastPosition == this.adapter.getCount() - 1) {
                int itemScrollX = 0;
                View lastView = this.getChildAt(this.getChildCount() - 1);
                if (lastView != null && lastView.getRight() > this.getWidth()) {
                    itemScrollX = lastView.getRight() - this.getWidth();
                    this.maxScrollX += itemScrollX;
                }
            }
            this.scrollX = this.maxScrollX;
            this.scroller.forceFinished(true);
        }

        if (this.scrollX < 0) {
            this.scrollX = 0;
            this.scroller.forceFinished(true);
        }

        View view = this.getChildAt(0);

        // With no scroll recorded yet, scrollX and anchorX are derived from where the first child
        // already sits, so this pass applies no shift. For example, firstPosition -1 and a first
        // child at left -40 give 40.
        if (view != null && this.scrollX == 0 && this.anchorX == 0) {
            if (this.firstPosition == -1 && view.getLeft() < 0) {
                this.scrollX = -view.getLeft();
            }
            else if (this.firstPosition >= 0) {
                this.scrollX = (this.firstPosition + 1) * this.itemWidth - view.getLeft();
            }
            this.anchorX = this.scrollX;
        }

        // left1 is the shift for this pass, anchorX - scrollX; scrolling forward from 0 to 300
        // gives -300, moving all content 300 px left.
        int left1 = this.anchorX - this.scrollX;
        this.recycleOffscreenViews(left1);
        view = this.getChildAt(this.getChildCount() - 1);

        int left2 = view != null ? view.getRight() : 0;
        int adapterCount = this.adapter.getCount();
        int maxRightItem = adapterCount - 1;

        // Appends items while the shifted right edge of the content is short of the view's width;
        // positions in this loop are pre-shift, and the shift is applied in the final layout pass.
        while (this.lastPosition < adapterCount && left2 + left1 < this.getWidth()) {
            View newView = this.adapter.getView(this.lastPosition,
                    (View) this.recycledViews.poll(), this);

            // A null view from the adapter stops filling for this pass instead of leaving a hole.
            if (null == newView) {
                break;
            }

            this.attachView(newView, -1);
            newView.layout(left2, 0, left2 + newView.getMeasuredWidth(),
                    newView.getMeasuredHeight());
            left2 += newView.getMeasuredWidth();

            // Once the last item is placed, maxScrollX becomes the scroll at which its right edge
            // meets the view's right edge.
            if (this.lastPosition == maxRightItem) {
                this.maxScrollX = this.anchorX + left2 - this.getWidth();
            }
            this.lastPosition++;
            this.recycleOffscreenViews(left1);
        }

        view = this.getChildAt(0);
        int left3 = view != null ? view.getLeft() : 0;

        // Prepends earlier items while the shifted first child leaves a gap on the left, each
        // placed ending at the previous first child's left edge.
        while (left3 + left1 > 0 && this.firstPosition >= 0) {
            View newView = this.adapter.getView(this.firstPosition,
                    (View) this.recycledViews.poll(), this);
            this.attachView(newView, 0);
            int size = newView.getMeasuredWidth();
            newView.layout(left3 - size, 0, left3, newView.getMeasuredHeight());
            left3 -= size;
            this.firstPosition--;
            this.firstChildOffset -= size;
            this.recycleOffscreenViews(left1);
        }

        int count = this.getChildCount();
        int left4 = 0;
        if (count > 0) {
            // Applies this pass's shift once, then lays every child side by side from that offset,
            // which also corrects the positions used while filling.
            this.firstChildOffset += left1;
            left4 = this.firstChildOffset;

            for (int i = 0; i < count; i++) {
                View child = this.getChildAt(i);
                if (child == null) {
                    break;
                }
                int width = child.getMeasuredWidth();
                child.layout(left4, 0, left4 + width, child.getMeasuredHeight());
                left4 += width;
            }
        }

        // The shift is now applied, so the anchor catches up; the next pass shifts only by new
        // scroll changes.
        this.anchorX = this.scrollX;
        if (!this.scroller.isFinished()) {
            this.post(flingRunnable);
        }
    }

    /**
     * @see android.widget.AdapterView#setAdapter(android.widget.Adapter)
     */
    @Override
    public void setAdapter(Adapter adapter_) {
        // Any adapter that is not a ListAdapter fails this cast.
        this.setListAdapter((ListAdapter) adapter_);
    }

    public final void setListAdapter(ListAdapter adapter_) {
        if (null != this.adapter) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }

        this.adapter = adapter_;
        // Registration happens unconditionally, so adapter_ must not be null.
        this.adapter.registerDataSetObserver(this.dataSetObserver);
        this.clearAndRelayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees each event first; when it consumes one, the children never
        // receive it.
        return this.gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * @see android.widget.AdapterView#getAdapter()
     */
    @Override
    public Adapter getAdapter() {
        return this.adapter;
    }

    /**
     * @see android.widget.AdapterView#getSelectedView()
     */
    @Override
    public View getSelectedView() {
        View view = null;
        if (null != this.adapter) {
            // Asks the adapter for a new view with no convertView, so the result is not the
            // on-screen child for that position.
            view = adapter.getView(this.selectedPosition, null, this);

        }

        return view;
    }

    /**
     * @see android.widget.AdapterView#setOnItemClickListener(android.widget.AdapterView.OnItemClickListener)
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;

    }

    /**
     * @see android.widget.AdapterView#setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener)
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * @see android.widget.AdapterView#setSelection(int)
     */
    @Override
    public void setSelection(int position) {
        this.selectedPosition = position;
        // Positions strictly inside the attached range need no scroll. For the last attached item,
        // any overhang past either edge is scrolled away. Positions at or before firstPosition
        // only update selectedPosition.
        if (position > this.firstPosition && position < this.lastPosition - 1) {
            return;
        }
        else if (position == this.lastPosition - 1) {
            // Child index is position minus firstPosition minus 1, because firstPosition is the
            // item just before child 0.
            View lastView = this.getChildAt(position - this.firstPosition - 1);
            if (null == lastView) {
                return;
            }

            int itemOffsetX = 0;
            if (lastView.getRight() > this.getWidth()) {
                itemOffsetX = lastView.getRight() - this.getWidth();
            }
            else if (lastView.getLeft() < 0) {
                itemOffsetX = lastView.getLeft();
            }

            this.gestureListener.onScroll(null, null, itemOffsetX, 0);
        }
        else if (position >= this.lastPosition) {
            View rightView = this.getChildAt(this.getChildCount() - 1);
            // The distance is the rightmost child's overhang plus the width of the items still to
            // come, taken from the first child's width. For example, a 1000 px view, right edge at
            // 1100, lastPosition 5, position 6 and 300 px items give 100 + 2 * 300 = 700.
            int disPart = rightView.getRight() - this.getWidth();
            int moreItems = position - this.lastPosition + 1;
            int itemsWidth = this.getChildAt(0).getWidth() * moreItems;
            int x = disPart + itemsWidth;
            this.gestureListener.onScroll(null, null, x, 0);
        }
    }

    public final void refresh() {

        if (this.getChildCount() > 0) {
            // 处理最右边是否有空白
            if (this.firstPosition >= 0 && this.getChildAt(this.getChildCount() - 1).getRight() < this.getWidth()) {
                // rightV is the empty gap on the right and leftV the width hidden on the left,
                // estimated from the first child's width. Scrolling back by the smaller closes the
                // gap without scrolling past item 0. For example, a 200 gap against 650 hidden
                // scrolls by -200.
                int rightV = this.getWidth() - this.getChildAt(this.getChildCount() - 1).getRight();
                int leftV = this.getChildAt(0).getWidth() * (this.firstPosition + 1)
                        - this.getChildAt(0).getLeft();
                if (rightV <= leftV) {
                    leftV = rightV;
                }
                this.gestureListener.onScroll(null, null, 0 - leftV, 0);
            }
            else if (firstPosition == -1 && this.getChildAt(0).getLeft() < 0) {
                // With item 0 attached but partly off the left, scrolls back by its left value so
                // it aligns with the left edge.
                this.gestureListener.onScroll(null, null, this.getChildAt(0).getLeft(), 0);
            }

        }
    }

    public final int getScrollStep() {
        return this.scrollStep;
    }

    public final synchronized void smoothScrollBy(int aX) {
        // Starts from anchorX, the position actually shown. The scroll is then advanced by
        // onLayout passes, each limited to 1.1 times scrollStep.
        this.scroller.startScroll(this.anchorX, 0, aX, 0);
        requestLayout();
    }

    @Override
    public boolean handleMessage(Message aMsg) {
        return false;
    }

}
