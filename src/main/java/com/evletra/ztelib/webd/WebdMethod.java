/*
 * Enumerates the RPC task kinds, each with an integer code, and keeps a static code-to-constant
 * map filled once when the enum class loads.
 */
package com.evletra.ztelib.webd;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum WebdMethod {
    GetInst(0),
    SetInst(1),
    SetMultInst(2),
    QueryInst(3),
    DelInst(4),
    Login(5),
    DeviceRestart(6);

    private static final Map<Integer, WebdMethod> lookup = new HashMap<Integer, WebdMethod>();

    static {
        for (WebdMethod s : EnumSet.allOf(WebdMethod.class))
            lookup.put(s.getCode(), s);
    }

    private int code;

    private WebdMethod(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for a code with no constant, e.g. 7.
     */
    public static WebdMethod getStatus(int code) {
        return lookup.get(code);
    }
}
