/*
 * Holds a list of maps plus a map of attributes, both created empty at construction.
 */
package com.evletra.app;

import java.util.ArrayList;
import java.util.HashMap;

public final class DataBuffer {

    public int count = 0;
    public boolean done = false;
    public String label = "";
    public int index = 0;
    public ArrayList items;
    public HashMap attributes;

    public DataBuffer() {
        this.items = new ArrayList();
        this.attributes = new HashMap();
    }

    // 把一个HashMap添加到列表中
    public final void addItem(HashMap item) {
        // Appends without checks, so null and duplicate maps are kept.
        items.add(item);
    }
}
