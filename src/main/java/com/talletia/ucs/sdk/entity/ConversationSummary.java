package com.talletia.ucs.sdk.entity;

/**
 * A NotifyInfo under the names the set-A dispatcher uses: the session is the uri, the name the
 * sender name, the type the message count, the content the last content and the time the
 * notify time.
 */
public class ConversationSummary extends NotifyInfo {
    
    public static String describeContent(ChatMessage msg) {
        return formatContent(msg);
    }
    
    public String getDisplayText() {
        return getNotifyTicker();
    }
    
    public void setSessionId(String sessionId) {
        setUri(sessionId);
    }
    
    public void setName(String name) {
        setSenderName(name);
    }
    
    public void setType(int type) {
        setCount(type);
    }
    
    public void setContent(String content) {
        setLastContent(content);
    }
    
    public void setTime(long time) {
        setLastNotifyTime(time);
    }
}
