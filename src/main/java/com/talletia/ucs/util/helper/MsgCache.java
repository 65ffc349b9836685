package com.talletia.ucs.util.helper;

/**
 * 消息缓存 held by the group and message box screens. They only create it; nothing is read from
 * or written to it yet.
 */
public class MsgCache
{
    public MsgCache()
    {
    }
}
