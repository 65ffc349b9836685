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
    // Takes the same list lock that onFling holds, so the reset cannot overlap a fling start.
    synchronized (this.listView)
    {
      HorizontialListView.access$1100(this.listView);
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
