/*
 * Holds a code, a text and a list; only the text can change after construction.
 */
package com.evletra.app;

import java.io.Serializable;
import java.util.ArrayList;

final public class ResultItem implements Serializable {

    private int code;
    private String text;
    private ArrayList list;

    /**
     * The list is kept as passed, not copied, and getList returns that same object.
     */
    public ResultItem(int c, String t, ArrayList l) {
        code = c;
        text = t;
        list = l;
    }

    public final int getCode() {
        return code;
    }

    public final void setText(String value) {
        text = value;
    }

    public final String getText() {
        return text;
    }

    public final ArrayList<String> getList() {
        return list;
    }
}
