/*
 * Runs one clock tick: unless the clock is stopped, it sets the clock's calendar to now, shows the
 * text formatted with the clock's pattern and reposts the clock's ticker on the clock's handler.
 */
package com.talletia.ucs.ui.common.view;

import android.os.SystemClock;
import android.text.format.DateFormat;

final class ClockTicker
  implements Runnable
{
  final DigitalClock clock;

  ClockTicker(DigitalClock paramDigitalClock)
  {
    this.clock = paramDigitalClock;
  }

  @Override
  public final void run()
  {
    if (!this.clock.stopped)
    {
      this.clock.calendar.setTimeInMillis(System.currentTimeMillis());
      this.clock.setText(DateFormat.format(this.clock.format, this.clock.calendar));
      this.clock.invalidate();
      // For an uptime of 12345 ms, the next run is due at 12345 + 655 = 13000 ms.
      long l = SystemClock.uptimeMillis();
      // schedule the next tick at the start of the next full second
      this.clock.handler.postAtTime(this.clock.ticker, l + (1000L - l % 1000L));
    }
  }
}
