package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.cache.table.AlarmTable;

import java.util.TimerTask;

/**
 * The shared timer and the relogin tasks; the same job as the older AlarmTable. The callers number
 * the tasks on their own: task 0 is the kick-out relogin, task 1 the unsubscribe task.
 */
public class TimerManager extends AlarmTable
{
    public TimerTask getKickOutTask()
    {
        return getTask(KICKOUT);
    }

    @Override
    public void cancelTask(int id)
    {
        switch (id)
        {
            case 0:
                super.cancelTask(KICKOUT);
                break;
            case 1:
                super.cancelTask(UNSUB);
                break;
            default:
                break;
        }
    }
}
