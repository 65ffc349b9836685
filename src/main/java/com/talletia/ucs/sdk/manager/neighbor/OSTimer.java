/*
 * Runs a Timeout callback after a delay by posting itself to an Android Handler, either once or
 * repeatedly. Construction schedules the timer at once; there is no separate start call. When no
 * Handler is given, a new one bound to the calling thread's Looper is used.
 */
package com.talletia.ucs.sdk.manager.neighbor;

import android.os.Handler;

public class OSTimer implements Runnable
{
    private int mTimeInterval = 0;

    private Timeout mTimeout;

    private Handler mHandler;

    private boolean isCycle;

    private boolean isCancel;

    public OSTimer(Timeout t, int timeMS)
    {
        this(null, t, timeMS);
    }

    public OSTimer(Timeout t, int timeMS, boolean cycle)
    {
        this(null, t, timeMS, cycle);
    }

    public OSTimer(Handler handler, Timeout t, int timeMS)
    {
        this.mTimeout = t;
        if (handler == null)
        {
            mHandler = new Handler();
        }
        else
        {
            mHandler = handler;
        }
        mTimeInterval = timeMS;
        isCycle = false;
        Start(timeMS);
    }

    public OSTimer(Handler handler, Timeout t, int timeMS, boolean cycle)
    {
        this.mTimeout = t;
        if (handler == null)
        {
            mHandler = new Handler();
        }
        else
        {
            mHandler = handler;
        }
        mTimeInterval = timeMS;
        isCycle = cycle;
        Start(timeMS);
    }

    /**
     * 内部实现，将自身延时投递到handler
     */
    private void Start(int timeMS)
    {
        mHandler.postDelayed(OSTimer.this, timeMS);
    }

    /**
     * 取消定时器
     */
    public void Cancel()
    {
        // Only sets a flag: the posted Runnable stays queued and does nothing when it runs, and a
        // cyclic timer stops re-posting.
        isCancel = true;
    }

    @Override
    public void run()
    {
        if (!isCancel)
        {
            mTimeout.onTimeout();
            // A cyclic timer re-posts after the callback finishes. With 50 ms, the firings land at
            // about 50, 100 and 150 ms, each also delayed by the time the callbacks take.
            if (isCycle)
            {
                Start(mTimeInterval);
            }
        }
    }

    public interface Timeout
    {
        void onTimeout();
    }
}
