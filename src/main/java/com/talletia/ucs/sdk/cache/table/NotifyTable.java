/*
 * Gathers pending message notices, one NotifyInfo per conversation URI, and turns them into the
 * app's single status-bar notification. add merges each new notice into the entry for its URI. The
 * getNotify methods derive the title, text and time from the map: with exactly one entry they
 * describe it, otherwise they summarise. getCurrentNotify builds the Notification, preferring a
 * "calling_status" entry, and updateCurrentNotify posts it or cancels all notifications. The group
 * table, user table, pending count and NotificationManager come through protected methods backed
 * by the Cache, which a subclass may replace.
 */
package com.talletia.ucs.sdk.cache.table;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.NotifyInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.common.EmptyActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class NotifyTable
{
    private ConcurrentHashMap<String, NotifyInfo> mMap = new ConcurrentHashMap<String, NotifyInfo>();
    private Context context;
    private Cache cache;
    public NotifyTable()
    {
        this(UCSApplication.getInstance().getCache());
    }

    /**
     * For a subclass that overrides the look-ups below and needs no Cache (null).
     */
    protected NotifyTable(Cache cache)
    {
        this.context = UCSApplication.getInstance();
        this.cache = cache;
    }

    /**
     * The known groups that titles and contents look up.
     */
    protected GroupInfoTable getGroupTable()
    {
        return cache.getGroupInfoTable();
    }

    /**
     * The known users, whose type chooses the dialogue that a single entry opens.
     */
    protected UserInfoTable getUserTable()
    {
        return cache.getUserInfoTable();
    }

    /**
     * The number of pending entries that getCurrentNotify goes by: those of the Cache's table.
     */
    protected int getPendingSize()
    {
        return cache.getNotifyTable().size();
    }

    protected NotificationManager getNotificationManager()
    {
        return Cache.nm;
    }
    public ConcurrentHashMap<String, NotifyInfo> getHashMap()
    {
        return mMap;
    }
    
    public int size()
    {
        return mMap.size();
    }
    
    public String getNotifyUri()
    {
        String result = null;
        if (mMap.size() == 1)
        {
            NotifyInfo en = mMap.elements().nextElement();
            result = en.getUri();
        }
        return result;
    }
    
    /**
     * With one entry the title is a fixed notice for the two invite URIs, the group name when the
     * URI is a known group, or else the sender name. It is cut to six characters plus "..", then
     * the formatted count is appended; for example, sender "ABCDEFGH" becomes "ABCDEF.." followed
     * by the count text. Zero entries or several entries give the app name.
     */
    public String getNotifyTitle()
    {
    	Context context = UCSApplication.getInstance();
        String result;
        if (mMap.size() == 1)
        {
            NotifyInfo en = mMap.elements().nextElement();
            
            if (en.getUri().equals("invite_uesr"))
            {
                result = context.getString(R.string.friend_notice);
            }
            else if (en.getUri().equals("invite_group"))
            {
                result = context.getString(R.string.group_notice);
            }
            else
            {
            	if(getGroupTable().contains(en.getUri())){
            		GroupInfo group = getGroupTable().get(en.getUri());
            		result = group.getGroupName();
            	}else {
            		result = en.getSenderName();
				}
            }
            if (result.length() > 6)
            {
                result = result.substring(0, 6) + "..";
            }
            int ms=en.getCount();
            result += UCSApplication.getInstance().getString(R.string.new_message_notify_single, ms);
        }
        else
        {
            result = UCSApplication.getInstance().getString(R.string.app_name);
        }
        return result;
    }
    
    /**
     * Zero entries or several entries give the multi-entry text, formatted with the entry count
     * and the summed counts; for example, counts 3 and 4 give the arguments 2 and 7.
     */
    public String getNotifyContent()
    {
        String result = "";
        if (mMap.size() != 1)
        {
            int sumCount = 0;
            for (NotifyInfo en : mMap.values())
            {
                sumCount += en.getCount();
            }
            result = UCSApplication.getInstance().getString(R.string.new_message_notify_multi,
                mMap.size(),
                sumCount);
        }
        else
        {
            NotifyInfo en = mMap.elements().nextElement();
            // Group notices are prefixed with the sender and a colon, invite notices start with
            // the sender alone, and other notices show only the content.
            if (getGroupTable().contains(en.getUri()))
            {
                result = en.getSenderName() + ": ";
            }else if (en.getUri().equals("invite_uesr") || en.getUri().equals("invite_group")) {
				result = en.getSenderName();
			}
            // Emoticon codes of the form [e]name[:e] become the placeholder text; for example,
            // "hi[e]smile_1[:e]" becomes "hi[表情]".
            result += en.getLastContent().replaceAll("\\[e\\][0-9a-zA-Z_]+\\[:e\\]", "[表情]");
        }
        return result;
    }
    
    /**
     * The lone entry's time, otherwise the latest time among all entries; 0 when the map is empty.
     */
    public long getNotifyTime()
    {
        long result = 0;
        if (mMap.size() == 1)
        {
            NotifyInfo en = mMap.elements().nextElement();
            result = en.getLastNotifyTime();
        }
        else
        {
            for (NotifyInfo en : mMap.values())
            {
                if (result < en.getLastNotifyTime())
                {
                    result = en.getLastNotifyTime();
                }
            }
        }
        return result;
    }
    
    public Notification getCurrentNotify()
    {
        Notification notification = null;
        // This check and the single-target check below use getPendingSize, which is the Cache
        // table's size by default, while the title, text and time come from this instance's map.
        if (getPendingSize() == 0)
        {
            notification = null;
        }
        else
        {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            builder.setSmallIcon(R.drawable.newmessage);
            Intent intent = new Intent();
            // Required because the activity is started from the application context rather than
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // An ongoing-call entry overrides the summary: its last content becomes the title, and
            // tapping opens the empty activity.
            if (mMap.containsKey("calling_status"))
            {
                NotifyInfo notify = mMap.get("calling_status");
                builder.setWhen(notify.getLastNotifyTime());
                builder.setContentTitle(notify.getLastContent());
                builder.setContentText(context.getText(R.string.calling_status_tips));
                intent.setClass(context, EmptyActivity.class);
            }
            else
            {
                builder.setWhen(getNotifyTime());
                builder.setContentTitle(getNotifyTitle());
                builder.setContentText(getNotifyContent());
            }
            
            if (intent.getComponent() != null)
            {
                // The calling-status entry keeps the empty-activity target set above.
            }
            else if (getPendingSize() == 1)
            {
                String uri = getNotifyUri();
                // A known user of type 1 opens the public dialogue; any other single URI opens the
                // ordinary dialogue, and the URI is passed as an extra.
                if(getUserTable().contains(uri)&&getUserTable().get(uri).getUserType() == 1)
                    intent.setClassName(UCSApplication.getInstance().getPackageName(), PublicDialogueActivity.class.getName());
                else
                    intent.setClassName(UCSApplication.getInstance().getPackageName(), DialogueActivity.class.getName());
                intent.putExtra("DialogueURI", uri);
            }
            else
            {
                intent.setClassName(UCSApplication.getInstance().getPackageName(), FriendMainActivity.class.getName());
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the newest target applies.
            PendingIntent pt = PendingIntent.getActivity(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pt);
            notification = builder.getNotification();
        }
        return notification;
    }
    
    public void updateCurrentNotify()
    {
        Notification notify = getCurrentNotify();
        if (notify == null)
        {
            getNotificationManager().cancelAll();
        }
        else
        {
            // Posted with the package name as tag and id 0, so each call replaces the previous
            // notification instead of adding another.
            getNotificationManager().notify(context.getPackageName(), 0, notify);
        }
    }
    
    public NotifyInfo get(String id)
    {
        return mMap.get(id);
    }
    
    /**
     * Merges by URI. A notice no older than the stored one replaces its sender, content and time,
     * while the counts are always added together; for example, stored time 100 with count 2 plus a
     * new notice at time 90 with count 1 keeps the old text and gives count 3. For a new URI the
     * given object itself is stored.
     */
    public void add(NotifyInfo en)
    {
        NotifyInfo old = mMap.get(en.getUri());
        if (null != old)
        {
            if (old.getLastNotifyTime() <= en.getLastNotifyTime())
            {
                old.setSenderName(en.getSenderName());
                old.setLastContent(en.getLastContent());
                old.setLastNotifyTime(en.getLastNotifyTime());
            }
            old.setCount(old.getCount() + en.getCount());
        }
        else
        {
            mMap.put(en.getUri(), en);
        }
    }
    
    public void remove(String id)
    {
        mMap.remove(id);
    }
    
    public void clear()
    {
        mMap.clear();
        // Cancels every notification of the app, not just the one posted by updateCurrentNotify.
        getNotificationManager().cancelAll();
    }
}
