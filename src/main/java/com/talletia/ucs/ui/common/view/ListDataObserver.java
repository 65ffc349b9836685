package com.talletia.ucs.ui.common.view;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver
{
  final HorizontialListView listView;

  ListDataObserver(HorizontialListView paramHorizontialListView)
  {
    this.listView = paramHorizontialListView;
  }

  @Override
  public final void onChanged()
  {
    // Takes the same list lock that onFling holds, so the reset cannot overlap a fling start. The
    // next layout pass rebuilds the children and keeps the scroll position.
    synchronized (this.listView)
    {
      this.listView.resetRequired = true;
    }
    this.listView.postInvalidate();
    this.listView.requestLayout();
  }

  @Override
  public final void onInvalidated()
  {
    // Invalidation drops all current state, unlike onChanged, then redraws and lays out again.
    this.listView.clearAndRelayout();
    this.listView.postInvalidate();
    this.listView.requestLayout();
  }
}
