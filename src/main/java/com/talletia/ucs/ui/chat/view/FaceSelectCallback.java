package com.talletia.ucs.ui.chat.view;

import android.text.SpannableString;

/**
 * Told by FacePanel which emoticon was picked, or that its delete key was pressed.
 */
public abstract interface FaceSelectCallback {
  public abstract void onFaceSelected(SpannableString spanString);

  public abstract void onDeleteSelected();
}
