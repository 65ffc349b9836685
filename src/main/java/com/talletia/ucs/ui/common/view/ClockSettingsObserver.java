/*
 * A content observer bound to a DigitalClock that delivers on the looper of the thread that
 * constructs it; its change callback does nothing.
 */
package com.talletia.ucs.ui.common.view;

import android.database.ContentObserver;
import android.os.Handler;

final class ClockSettingsObserver extends ContentObserver
{
  final DigitalClock clock;

  public ClockSettingsObserver(DigitalClock paramDigitalClock)
  {
    super(new Handler());
    this.clock = paramDigitalClock;
  }

  @Override
  public final void onChange(boolean paramBoolean)
  {
  }
}
