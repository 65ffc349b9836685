/*
 * Turns touch gestures into scrolling and item clicks for a HorizontialListView, writing straight
 * into its scroller, scrollX and listeners. A press stops any running fling, and a drag adds its
 * distance to scrollX. A fling starts the scroller between 0 and maxScrollX while holding the list
 * lock. A confirmed tap reports the touched child and scrolls it fully into view. Each handler
 * returns true.
 */
package com.talletia.ucs.ui.common.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final HorizontialListView listView;

  ListGestureListener(HorizontialListView paramHorizontialListView)
  {
    this.listView = paramHorizontialListView;
  }

  @Override
  public final boolean onDown(MotionEvent event)
  {
    this.listView.scroller.forceFinished(true);
    return true;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float paramFloat1, float paramFloat2)
  {
    int j;
    // The velocity is negated so that a rightward fling, which has positive velocity, moves the
    // offset toward 0. It is then capped at 1.5 scroll steps, or at 2000 when there is no step;
    // for example, with a step of 400, a velocity of -1500 becomes 1500 and is capped to 600.
    int i = (int)-paramFloat1;
    if (this.listView.getScrollStep() > 0)
      j = (int)(1.5D * this.listView.getScrollStep());
    else
      j = 2000;
    if (i > j)
      i = j;
    int k = i;
    if (i < -j)
      k = -j;
    synchronized (this.listView)
    {
      this.listView.scroller.fling(this.listView.scrollX, 0, k, 0, 0, this.listView.maxScrollX, 0, 0);
    }
    this.listView.requestLayout();
    return true;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float paramFloat1, float paramFloat2)
  {
    this.listView.scrollX = (this.listView.scrollX + (int)paramFloat1);
    this.listView.requestLayout();
    return true;
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    Rect rect = new Rect();
    int i = this.listView.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View localView = this.listView.getChildAt(j);
      if (localView == null)
        continue;
      rect.set(localView.getLeft(), localView.getTop(), localView.getRight(), localView.getBottom());
      if (rect.contains((int)event.getX(), (int)event.getY()))
      {
        // Both listeners get the position firstPosition + j + 1 and the adapter id at that same
        // index.
        if (this.listView.itemClickListener != null)
          this.listView.itemClickListener.onItemClick(this.listView, localView, 1 + (this.listView.firstPosition + j), this.listView.adapter.getItemId(this.listView.firstPosition + 1 + j));
        if (this.listView.itemSelectedListener != null)
          this.listView.itemSelectedListener.onItemSelected(this.listView, localView, 1 + (this.listView.firstPosition + j), this.listView.adapter.getItemId(this.listView.firstPosition + 1 + j));
        int k;
        // The scroll is the overshoot on the clipped side, and the left edge wins: with a width of
        // 1000, a child at 900 to 1100 scrolls by 100, and one at -50 to 150 scrolls by -50.
        if (rect.right > this.listView.getWidth())
          k = rect.right - this.listView.getWidth();
        else
          k = 0;
        int m = k;
        if (rect.left < 0)
          m = rect.left;
        this.listView.smoothScrollBy(m);
        return true;
      }
    }
    // A tap that hits no child is still consumed.
    return true;
  }
}
