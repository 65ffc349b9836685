/*
 * Models one pending notification per source uri, tracking the sender, a count, the latest content
 * and the time. getNotifyTicker builds the one-line ticker text by reading the application's
 * cache, and formatContent maps a chat message to short display text by its type. Equality and
 * hashing use only uri, so instances for the same uri collapse into one entry in hash-based
 * collections.
 */
package com.talletia.ucs.sdk.entity;

import android.content.Context;

import com.obvivio.tv.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.cache.Cache;

import org.apache.http.util.LangUtils;

public class NotifyInfo {

    private String uri;
    private String senderName;
    private int count;
    private String lastContent;
    private long lastNotifyTime;

    /** 通知内容显示字符长度 */
    public static final int TICKER_LENGTH = 30;

    public interface DEFAULT_URI {
        /** 呼叫状态广播 */
        String CALLING_STATUS = "calling_status";
        /** 邀请用户广播 */
        String INVITE_USER = "invite_uesr";
        /** 邀请群组广播 */
        String INVITE_GROUP = "invite_group";
        /** 好友上线通知 */
        String ONLINE_NOTIFY = "noline_notify";
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getLastNotifyTime() {
        return lastNotifyTime;
    }

    public void setLastNotifyTime(long lastNotifyTime) {
        this.lastNotifyTime = lastNotifyTime;
    }

    /**
     * Builds "prefix + message": the prefix depends on whether uri is a known group, a known user
     * or neither. lastContent must be non-null or the replaceAll call throws.
     */
    public String getNotifyTicker() {
        Context context = UCSApplication.getInstance();
        Cache cache = UCSApplication.getInstance().getCache();

        // If uri is in neither cache table, the bare sender name is the prefix with no separator.
        // String.valueOf turns a null sender name into the text "null" in the other two branches.
        String notifyTicker = senderName;
        if (cache.getGroupInfoTable().contains(uri)) {
            GroupInfo groupInfo = cache.getGroupInfoTable().get(uri);
            notifyTicker = new StringBuilder(String.valueOf(
                    context.getString(R.string.group_msg, senderName,
                            groupInfo.getGroupName()))).append(" ").toString();
        }
        else if (cache.getUserInfoTable().contains(uri)) {
            notifyTicker = new StringBuilder(String.valueOf(senderName)).append(": ")
                    .toString();
        }

        // Each emotion token of the form [e]name[:e] becomes the four-character placeholder, so
        // length checks below count the placeholder and not the raw token.
        String msg = lastContent.replaceAll("\\[e\\][0-9a-zA-Z_]+\\[:e\\]",
                "[表情]");
        if (msg.length() > TICKER_LENGTH) {

            // Looks for the first ']' at or after position 30 and keeps through it only if that
            // position is 30 to 32, so a placeholder that straddles the cut is kept whole. For
            // example, a placeholder starting at 29 ends at 32, so index is 33 and the text is cut
            // to 33 characters. If no ']' is found, indexOf gives -1 and index becomes 0, so the
            // cut falls at 30.
            int index = msg.indexOf(']', TICKER_LENGTH) + 1;
            if ((index > 0) && (index < (TICKER_LENGTH + "[表情]".length()))) {
                msg = msg.substring(0, index);
            }
            else {
                msg = msg.substring(0, TICKER_LENGTH);
            }

            msg = new StringBuilder(msg).append("..").toString();
        }

        return new StringBuilder(String.valueOf(notifyTicker)).append(msg).toString();
    }

    @Override
    public int hashCode() {
        // Hashes uri alone, to match equals; a null uri hashes to a fixed value.
        int result = 17;
        result = LangUtils.hashCode(result, uri);
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        NotifyInfo other = (NotifyInfo) obj;
        // Two null uris are equal; a null and a non-null uri are unequal whichever side is null,
        // because uri.equals(null) is false.
        if (uri == null && other.uri != null) {
            return false;
        }
        else {
            return uri == null || uri.equals(other.uri);
        }
    }

    /**
     * Only types 0, 1, 2, 3 and 6 are mapped; any other type gives "". Type 6 needs a non-null
     * getExtra().
     */
    public static String formatContent(ChatMessage msg) {

        Context context = UCSApplication.getInstance();
        // Starts as an empty string, which is the result for any unmapped type.
        String content = "";
        if (msg.getMsgType() == 0) { // 文本
            content = msg.getContent();
        }
        else if (msg.getMsgType() == 1) { // 图片
            content = context.getString(R.string.pic);
        }
        else if (msg.getMsgType() == 2) { // 语音
            content = context.getString(R.string.audio);
        }
        else if (msg.getMsgType() == 3) { // 视频
            content = context.getString(R.string.video);
        }
        else if (msg.getMsgType() == 6) { // 新闻
            content = msg.getExtra().getTitle();
        }
        return content;
    }
}
