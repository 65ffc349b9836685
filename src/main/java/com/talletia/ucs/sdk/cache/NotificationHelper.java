package com.talletia.ucs.sdk.cache;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.sdk.entity.ConversationSummary;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.common.EmptyActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one aggregated notification from the pending conversations keyed by session uri, where
 * repeat entries for a session merge and their counts add up.
 */
public class NotificationHelper
{
    private ConcurrentHashMap<String, ConversationSummary> mMap = new ConcurrentHashMap<String, ConversationSummary>();

    public ConcurrentHashMap<String, ConversationSummary> getPendingMap()
    {
        return mMap;
    }

    /**
     * Only defined with exactly one entry. Otherwise returns null.
     */
    private String getNotifyUri()
    {
        String result = null;
        if (mMap.size() == 1)
        {
            ConversationSummary en = mMap.elements().nextElement();
            result = en.getUri();
        }
        return result;
    }

    /**
     * With one entry, the title is the invite label, the group name when the session is a known
     * group, or else the sender name, cut to 6 chars plus "..", followed by the count text.
     * Otherwise the title is the app name.
     */
    private String getNotifyTitle()
    {
        Context context = UCSApplication.getInstance();
        SdkConfig config = UCSApplication.getInstance().getSdkConfig();
        String result;
        if (mMap.size() == 1)
        {
            ConversationSummary en = mMap.elements().nextElement();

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
                if (config.getCallHelper().contains(en.getUri()))
                {
                    GroupInfo group = config.getCallHelper().get(en.getUri());
                    result = group.getGroupName();
                }
                else
                {
                    result = en.getSenderName();
                }
            }
            if (result.length() > 6)
            {
                result = result.substring(0, 6) + "..";
            }
            result += context.getString(R.string.new_message_notify_single, en.getCount());
        }
        else
        {
            result = context.getString(R.string.app_name);
        }
        return result;
    }

    /**
     * With several entries, a summary of entry count and total count. With one entry, group
     * messages get a "sender: " prefix and invites the sender name. Emoticon tokens like
     * [e]name[:e] become a placeholder.
     */
    private String getNotifyContent()
    {
        SdkConfig config = UCSApplication.getInstance().getSdkConfig();
        String result = "";
        if (mMap.size() != 1)
        {
            int sumCount = 0;
            for (ConversationSummary en : mMap.values())
            {
                sumCount += en.getCount();
            }
            result = UCSApplication.getInstance().getString(R.string.new_message_notify_multi,
                mMap.size(),
                sumCount);
        }
        else
        {
            ConversationSummary en = mMap.elements().nextElement();
            if (config.getCallHelper().contains(en.getUri()))
            {
                result = en.getSenderName() + ": ";
            }
            else if (en.getUri().equals("invite_uesr") || en.getUri().equals("invite_group"))
            {
                result = en.getSenderName();
            }
            result += en.getLastContent().replaceAll("\\[e\\][0-9a-zA-Z_]+\\[:e\\]", "[表情]");
        }
        return result;
    }

    /**
     * Newest time across all entries, or 0 when there is none.
     */
    private long getNotifyTime()
    {
        long result = 0;
        for (ConversationSummary en : mMap.values())
        {
            if (result < en.getLastNotifyTime())
            {
                result = en.getLastNotifyTime();
            }
        }
        return result;
    }

    /**
     * Returns null when nothing is pending, so commit cancels instead of posting.
     */
    public Notification buildNotification()
    {
        Context context = UCSApplication.getInstance();
        SdkConfig config = UCSApplication.getInstance().getSdkConfig();
        Notification notification = null;
        if (mMap.size() != 0)
        {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            builder.setSmallIcon(R.drawable.newmessage);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (mMap.containsKey("calling_status"))
            {
                ConversationSummary notify = mMap.get("calling_status");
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

            // A single entry opens its dialogue, the public variant when that user's type is 1.
            // Several entries open the main list.
            if (mMap.size() == 1)
            {
                String uri = getNotifyUri();
                UserInfo user = config.getRegisterHelper().contains(uri) ? config.getRegisterHelper().get(uri) : null;
                if (user != null && user.getUserType() == 1)
                    intent.setClassName(context.getPackageName(), PublicDialogueActivity.class.getName());
                else
                    intent.setClassName(context.getPackageName(), DialogueActivity.class.getName());
                intent.putExtra("DialogueURI", uri);
            }
            else
            {
                intent.setClassName(context.getPackageName(), FriendMainActivity.class.getName());
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap always follows the latest state.
            PendingIntent pt = PendingIntent.getActivity(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pt);
            notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * Posting with the package name as tag and id 0 replaces the previous notification. Nothing
     * pending cancels all of the app's notifications.
     */
    public void commit()
    {
        Notification notify = buildNotification();
        if (notify == null)
        {
            SdkConfig.notificationManager.cancelAll();
        }
        else
        {
            SdkConfig.notificationManager.notify(UCSApplication.getInstance().getPackageName(), 0, notify);
        }
    }

    /**
     * Merges into the pending entry of the same session. A newer or equal time replaces name,
     * content and time, but counts always add.
     */
    public void addConversation(ConversationSummary en)
    {
        ConversationSummary old = mMap.get(en.getUri());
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

    public void removePending(String sessionId)
    {
        mMap.remove(sessionId);
    }

    /**
     * Clearing also cancels the posted notifications.
     */
    public void cancelNotification()
    {
        mMap.clear();
        SdkConfig.notificationManager.cancelAll();
    }

    public void cancelAll()
    {
        cancelNotification();
    }
}
