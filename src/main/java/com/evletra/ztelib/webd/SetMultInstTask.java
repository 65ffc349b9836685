/*
 * Packages a WebdMethod.SetMultInst request from a list of string maps. Each map becomes a
 * TaskParam list stored under its index as a string key, and the count goes under "number".
 */
package com.evletra.ztelib.webd;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SetMultInstTask extends WebdTask {

    protected SetMultInstTask(IWebdAdapter adapter, Bundle param) {
        super(adapter, WebdMethod.SetMultInst, param);
    }

    /**
     * A null list throws at params.size(). An empty list stores "number" as "0" and no list keys.
     */
    public static SetMultInstTask create(IWebdAdapter adapter, ArrayList<HashMap<String, String>> params) {

        Bundle bundle = new Bundle();
        // The count is stored as a string, so a reader has to parse it before looping over the
        // indices.
        bundle.putString("number", String.valueOf(params.size()));

        // Two maps give "number"="2" and lists under keys "0" and "1".
        for (int i = 0; i < params.size(); i++) {

            ArrayList<TaskParam> inst_params = new ArrayList<TaskParam>();
            HashMap<String, String> map = params.get(i);
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // TaskParams follow HashMap iteration order, not insertion order. A null key or
                // value, which HashMap allows, throws NullPointerException at toString.
                Object key = entry.getKey();
                Object val = entry.getValue();
                TaskParam param = new TaskParam(key.toString(), val.toString());
                inst_params.add(param);
            }
            bundle.putParcelableArrayList(String.valueOf(i), inst_params);
        }


        return new SetMultInstTask(adapter, bundle);
    }

    public static SetMultInstTask create(ArrayList<HashMap<String, String>> params) {
        return create(new WebdAdapter(), params);
    }

    public String getNumber() {
        return extras.getString("number");
    }

    /**
     * The index is passed as a string, for example getParam("0"). An index that was never stored
     * returns null.
     */
    public ArrayList<TaskParam> getParam(String num) {
        return extras.getParcelableArrayList(num);
    }
}
