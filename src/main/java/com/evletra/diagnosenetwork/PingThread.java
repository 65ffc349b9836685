/*
 * Runs eight pings on a background thread and parses the summary lines. Packet loss percent goes
 * to fragment.wifiStep and the whole-millisecond average to speedStep; avg minus min goes to
 * routerStep and max minus avg to finalStep. The 1001 message is posted after the try block even
 * when the command or the parsing throws, so NetTestHandler still counts the ping result, with the
 * fields then keeping their earlier values.
 */
package com.evletra.diagnosenetwork;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class PingThread extends Thread {
    final StepFourNetTestFragment fragment;

    PingThread(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        Process p = null;
        BufferedReader buf = null;
        try {
            p = Runtime.getRuntime().exec("/system/bin/ping -c 8 -w 8 ping-target.example");
            buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = new String();
            int logic_ping = 0;
            while ((str = buf.readLine()) != null) {
                if (str.contains("packet loss")) {
                    int j = str.indexOf("%");
                    // The loss is the number before "%", so "8 received, 0% packet loss" gives 0
                    // and "0 received, +8 errors, 100% packet loss" gives 100.
                    int i = str.lastIndexOf(" ", j);
                    fragment.wifiStep = Integer.valueOf(str.substring(i + 1, j));
                }
                // For a line such as "rtt min/avg/max/mdev = 10.5/20.3/35.1/4.2 ms", the first
                // slash at or after index 20 sits just before the average. The digits up to the
                // next "." give speedStep 20.
                if (str.contains("avg")) {
                    int i = str.indexOf("/", 20);
                    int j = str.indexOf(".", i);
                    fragment.speedStep = Integer.valueOf(str.substring(i + 1, j));
                    logic_ping = fragment.speedStep;
                }
                // On that same line this block runs after the avg block, so logic_ping is already
                // 20. The minimum 10 and maximum 35 then give routerStep 10 and finalStep 15.
                if (str.contains("min") && str.contains("max")) {
                    int m = str.indexOf("=", 20);
                    int n = str.indexOf(".", m);
                    int first = Integer.valueOf(str.substring(m + 2, n));
                    String last = str.substring(str.indexOf("/", 20) + 1);
                    int o = last.indexOf("/");
                    int p2 = last.indexOf(".", o);
                    int second = Integer.valueOf(last.substring(o + 1, p2));

                    fragment.routerStep = logic_ping - first;
                    fragment.finalStep = second - logic_ping;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        fragment.uiHandler.sendEmptyMessage(1001);
    }
}
