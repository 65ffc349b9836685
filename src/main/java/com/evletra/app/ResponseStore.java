/*
 * Maps command-id strings to HashMaps of data for one Response.
 */
package com.evletra.app;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

final public class ResponseStore implements Serializable {

    // key是命令号的字符串，HashMap是对应的数据
    private HashMap map = new HashMap();


    public final int size() {
        return map.size();
    }

    public final HashMap get(String key) {
        // A missing key gives null.
        if (map.get(key) != null) {
            return (HashMap) map.get(key);
        }

        return null;
    }

    /**
     * The command-id strings stored so far.
     */
    public final Set keySet() {
        // The returned set is HashMap's live view, so it follows later puts.
        return map.keySet();
    }

    public final void put(String key, HashMap hashMap) {
        map.put(key, hashMap);
    }
}
