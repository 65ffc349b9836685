/*
 * Keeps one shared java.util.Timer and up to five TimerTasks, each of which sends an
 * application-wide broadcast with its own action string when it runs; the int constants pick which
 * task. A caller gets the timer with getTimer and a task with getTask, then schedules one on the
 * other. cancelTask and cancelTimer cancel the object and drop the reference, so the next getter
 * call builds a fresh one. That order matters because java.util.Timer rejects a task that was
 * cancelled or is already scheduled, and it rejects new work on a cancelled timer.
 */
package com.talletia.ucs.sdk.cache.table;

import android.content.Intent;

import com.talletia.ucs.UCSApplication;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmTable
{
    /**
     * Created on the first getTimer call and reset to null by cancelTimer, after which getTimer
     * creates a new one.
     */
    private Timer mTimer = null;
    
    private TimerTask mTaskUdp = null;
    private TimerTask mTaskPublish = null;
    
    private TimerTask mTaskRegister = null;
    private TimerTask mTaskKickout = null;
    private TimerTask mTaskUnsub = null;
    
    /**
     * Ids accepted by getTask and cancelTask; for any other value getTask returns null and
     * cancelTask does nothing.
     */
    public static final int UDP = 0;
    public static final int PUBLISH = 1;
    public static final int REGISTER = 2;
    public static final int KICKOUT = 3;
    public static final int UNSUB = 4;
    
    public Timer getTimer()
    {
        if (null == mTimer)
        {
            synchronized (AlarmTable.class)
            {
                // Checked again under the class lock so a thread that waited on the lock does not
                // replace a Timer that another thread has just created.
                if (null == mTimer)
                {
                    mTimer = new Timer();
                }
            }
        }
        return mTimer;
    }
    
    public void cancelTimer()
    {
        if (null != mTimer)
        {
            synchronized (AlarmTable.class)
            {
                if (null != mTimer)
                {
                    // Cancelling discards every task still scheduled on this timer; nulling the
                    // field lets getTimer build a new Timer, since a cancelled one accepts no new
                    // schedules.
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        }
    }
    
    /**
     * Returns the stored task for the id, creating it on the first request, so repeated calls give
     * the same instance until cancelTask clears it; scheduling that instance again while it is
     * still scheduled makes Timer throw IllegalStateException.
     */
    public TimerTask getTask(int id)
    {
        TimerTask result = null;
        switch (id)
        {
            case UDP:
            {
                if (null == mTaskUdp)
                {
                    mTaskUdp = new TimerTask()
                    {
                        public void run()
                        {
                            // Each run only sends a broadcast; the work itself belongs to
                            // receivers registered for this action.
                            UCSApplication.getInstance().sendBroadcast(new Intent("alarmreceiver_udp"));
                        }
                    };
                }
                result = mTaskUdp;
                break;
            }
            case PUBLISH:
            {
                if (null == mTaskPublish)
                {
                    mTaskPublish = new TimerTask()
                    {
                        public void run()
                        {
                            UCSApplication.getInstance().sendBroadcast(new Intent("alarmreceiver_publish"));
                        }
                    };
                }
                result = mTaskPublish;
                break;
            }
            case REGISTER:
            {
                if (null == mTaskRegister)
                {
                    mTaskRegister = new TimerTask()
                    {
                        public void run()
                        {
                            UCSApplication.getInstance().sendBroadcast(new Intent("alarmreceiver_register"));
                        }
                    };
                }
                result = mTaskRegister;
                break;
            }
            case KICKOUT:
            {
                if (null == mTaskKickout)
                {
                    mTaskKickout = new TimerTask()
                    {
                        public void run()
                        {
                            UCSApplication.getInstance().sendBroadcast(new Intent("alarmreceiver_kickout"));
                        }
                    };
                }
                result = mTaskKickout;
                break;
            }
            case UNSUB:
            {
                if (null == mTaskUnsub)
                {
                    mTaskUnsub = new TimerTask()
                    {
                        public void run()
                        {
                            UCSApplication.getInstance().sendBroadcast(new Intent("alarmreceiver_unsub"));
                        }
                    };
                }
                result = mTaskUnsub;
                break;
            }
            default:
                break;
        }
        return result;
    }
    
    /**
     * Cancels the chosen task so it no longer runs and clears its field, so the next getTask for
     * the same id builds a new task that can be scheduled; a task that was never created is left
     * alone.
     */
    public void cancelTask(int id)
    {
        switch (id)
        {
            case UDP:
            {
                if (null != mTaskUdp)
                {
                    mTaskUdp.cancel();
                    mTaskUdp = null;
                }
                break;
            }
            case PUBLISH:
            {
                if (null != mTaskPublish)
                {
                    mTaskPublish.cancel();
                    mTaskPublish = null;
                }
                break;
            }
            case REGISTER:
            {
                if (null != mTaskRegister)
                {
                    mTaskRegister.cancel();
                    mTaskRegister = null;
                }
                break;
            }
            case KICKOUT:
            {
                if (null != mTaskKickout)
                {
                    mTaskKickout.cancel();
                    mTaskKickout = null;
                }
                break;
            }
            case UNSUB:
            {
                if (null != mTaskUnsub)
                {
                    mTaskUnsub.cancel();
                    mTaskUnsub = null;
                }
                break;
            }
            default:
                break;
        }
    }
}
