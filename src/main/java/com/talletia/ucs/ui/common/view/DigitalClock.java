package com.talletia.ucs.ui.common.view;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A text view that shows the time and updates itself each second (ClockTicker) while it is
 * attached to a window.
 */
public class DigitalClock extends TextView {

    Calendar calendar;
    String format;
    Handler handler;
    Runnable ticker;
    boolean stopped = false;
    private ClockSettingsObserver observer;

    public DigitalClock(Context context) {
        super(context);
        initClock(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        observer = new ClockSettingsObserver(this);
        format = DateFormat.is24HourFormat(context) ? "k:mm" : "h:mm aa";
    }

    @Override
    protected void onAttachedToWindow() {
        stopped = false;
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
        handler = new Handler();
        ticker = new ClockTicker(this);
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(observer);
        stopped = true;
    }
}
