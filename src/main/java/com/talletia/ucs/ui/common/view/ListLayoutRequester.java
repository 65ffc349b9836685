/*
 * Wraps the list view's requestLayout in a Runnable so that the request can be queued and run
 * later.
 */
package com.talletia.ucs.ui.common.view;

final class ListLayoutRequester
  implements Runnable
{
  final HorizontialListView listView;

  ListLayoutRequester(HorizontialListView paramHorizontialListView)
  {
    this.listView = paramHorizontialListView;
  }

  @Override
  public final void run()
  {
    this.listView.requestLayout();
  }
}
