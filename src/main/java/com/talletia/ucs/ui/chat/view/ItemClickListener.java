/*
 * Receives taps and long presses on chat rows, keyed by message id.
 */
package com.talletia.ucs.ui.chat.view;

import android.view.View;

public abstract interface ItemClickListener {
  public abstract void onItemClick(String msgId, View view);

  public abstract boolean onItemLongClick(String msgId);
}
