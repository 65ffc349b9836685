/*
 * Scans nearby access points, finds the one whose BSSID equals the given MAC, and rates how
 * strongly other 2.4 GHz access points on the same or nearby channels interfere with it. The
 * listener receives a level in 1..5 and a suggested channel. start() gets the WifiManager,
 * registers a receiver for scan results and starts a scan. Each result broadcast rebuilds the
 * Router list and rescans until results exist and the current router is found. It then sorts,
 * computes the strongest interference, unregisters through stop() and calls back. These steps
 * share routeres, currentRouter, optimize_end and the interference fields, so sort() must precede
 * getMaxDisturb(), which must precede getDisturbValue().
 */
package com.evletra.diagnosenetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ScanWiFiHotSpot {
    private Context context = null;
    /**
     * Compared with BSSIDs that getRouters upper-cases, so it must be upper-case to match.
     */
    private String curMac = null;
    /**
     * Set when a scanned BSSID equals curMac; while it is null the receiver keeps rescanning.
     */
    private Router currentRouter = null;
    private Router disRouterSameChannel = null;// 同一信道最高信号强度的干扰路由器。若没有同一信道的干扰路由器则设置为null。
    private int disRouterSameChannelValue = 0;// 临近信道最大干扰值的干扰值。若没有同一信道的干扰路由器干扰值赋值为0
    private int disRouterDifChannelValue = 0;// 不同信道干扰路由器的干扰值

    private OnScanResultListener scanListener = null;
    private List<ScanResult> scanResults = null;
    /**
     * Rebuilt from each scan; after sort() it is ordered by channel ascending, then strength
     * descending.
     */
    private List<Router> routeres = new ArrayList<>();

    private WifiManager wifiScan = null;

    private BroadcastReceiver wifiBroadcastReceiver = null;

    // 初始化一个信道数组且固定，每个信道对应的是频率值，每个单元值代表某一信道的起始频率。
    private int optimize_end = 13;
    /**
     * The list index is the channel number: index 1 is 2412 MHz (channel 1) up to index 14 at 2484
     * MHz, and the 0 at index 0 pads the list so indexOf returns the channel directly.
     */
    private ArrayList<Integer> channelsFrequency = new ArrayList<>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));
    /**
     * 构造函数
     *
     * @param context
     * @param curMac
     * @param listener
     */
    public ScanWiFiHotSpot(Context context, String curMac, OnScanResultListener listener) {
        super();
        this.context = context;
        this.curMac = curMac;
        this.scanListener = listener;
    }

    /**
     * 开启扫描操作，监听器。
     */
    public void start() {
        // initWiFi must run first because it creates the receiver registered on the next line;
        // scan results arrive only through that broadcast.
        initWiFi();
        context.registerReceiver(wifiBroadcastReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (wifiScan != null) {
            wifiScan.startScan();
        }
    }

    /**
     * 销毁监听器
     */
    public void stop() {
        Log.e(getClass().getSimpleName(), "销毁监听器");
        // Clearing wifiScan makes any late broadcast fail the null check in onReceive, and
        // clearing the receiver makes a later start() build a new one.
        if (wifiBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(wifiBroadcastReceiver);
                wifiBroadcastReceiver = null;
                wifiScan = null;
            } catch (IllegalArgumentException e) {
                // 监听器未注册，忽略
            }
        }
    }

    /**
     * 初始化扫描信号
     */
    private void initWiFi() {
        if (wifiScan == null) {
            wifiScan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        // With WiFi off the listener gets (-1, -1), but the method continues and start() still
        // registers and scans.
        if (!wifiScan.isWifiEnabled()) {
            scanListener.getDisturbValue(-1, -1);
        }
        if (wifiBroadcastReceiver == null) {
            wifiBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The wifiScan check drops broadcasts that arrive after stop() has run.
                    if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && wifiScan != null) {
                        scanResults = wifiScan.getScanResults();
                        if (scanResults == null || scanResults.size() == 0) {
                            wifiScan.startScan();// 重新启动扫描
                        } else {
                            getRouters();// 获取当前路由器和扫描到的路由器对象并保存在相应的成员变量中
                            if (currentRouter == null) {
                                wifiScan.startScan();// 重新启动扫描
                            } else {
                                sort();// 将扫描到的AP依照信道由小到大排序,便于分析信道干扰
                                getMaxDisturb();// 根据其他路由器的干扰，求出最大干扰强度值
                                stop(); // 扫描完毕，销毁监听器
                                getDisturbValue();// 根据分析出的路由器数据，求出干扰程度值，区间为[1,5]，WiFi未开启时为-1.
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * 通过特定数学方法，计算当前热点的信道干扰程度
     */
    private void getDisturbValue() {
        // The channels analysed are 2.4 GHz ones. A current router outside them (channel -1, as on
        // 5 GHz) gets no value and no channel, as when WiFi is off.
        if (currentRouter.routerChannel == -1) {
            scanListener.getDisturbValue(-1, -1);
            return;
        }
        // 1:当前路由器M,2:在同一信道值D=0的干扰路由器d,3：非同一信道干扰路由器o；;
        if (disRouterSameChannel != null)
            disRouterSameChannelValue = disRouterSameChannel.routerStrength;
        // 从同一信道和临近信道的干扰路由器比较，找出一个干扰值最大的路由器作为干扰影响值。
        int tmp = Math.max(disRouterSameChannelValue, disRouterDifChannelValue);
        // Example: current strength 3 against interference 5 gives -2, which convert maps to 4;
        // strength 5 against 2 gives 3, which maps to 1.
        int tmpScore = currentRouter.routerStrength - tmp;// 获取两个路由器的干扰强度差，最终的干扰值将根据这个差值进行计算
        int disValue = convert(tmpScore);
        Log.d(getClass().getSimpleName(), " 干扰值：" + disValue);

        int optimalChannel = getOptimalChannel();
        Log.e(getClass().getSimpleName(), "最新信道值：" + optimalChannel);
        scanListener.getDisturbValue(disValue, optimalChannel);
    }

    /**
     * 获取推荐的最理想信道。本函数计算出的信道的干扰值优于当前路由器的信道干扰。
     *
     * @return 推荐的信道值
     */
    public int getOptimalChannel() {
        // Starts from the current channel's score and tries channels 1..optimize_end (set in
        // getMaxDisturb), taking a channel only when its score is strictly lower. Ties keep the
        // earlier choice, and the current channel is returned when none is better.
        int result = currentRouter.routerChannel; // 获取当前的频道作为基准来源
        double value = getTheChannelValue(result); // 根据这个频道计算当前干扰
        for (int i = 1, size = optimize_end; i <= size; i++) { // 获取最优频道
            if (i != currentRouter.routerChannel) {
                double tmpvalue = getTheChannelValue(i);
                if (tmpvalue < value) {
                    value = tmpvalue;
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * 获取特定信道中的路由器干扰值。该函数首先获取当前路由器的信道的数值计算出干扰值作为本函数的计分基准
     *
     * @param channel 待计算的信道
     */
    private double getTheChannelValue(int channel) {
        // The score is the largest weighted strength among channels within 3 of the candidate,
        // clamped to 1..optimize_end. Weights are 1.0, 0.9, 0.7 and 0.4 for distances 0 to 3.
        // Example: for candidate 6, a strength-5 router on channel 8 gives 3.5, and a strength-4
        // router on channel 6 gives 4.0, so the score is 4.0.
        int start = channel - 3;
        if (start <= 0)
            start = 1;
        int end = channel + 3;
        if (end > optimize_end)
            end = optimize_end;
        double tmpscore;
        double score = 0.0;
        tmpscore = score;
        for (int i = start; i <= end; i++) {
            Router tmprouter = null;
            if (getWifiInSpecialChannel(i).size() > 0) {
                // The special case is keyed to the current router's channel, not the candidate,
                // because only that channel holds the router being rated.
                if (currentRouter.routerChannel == i) { // 同一信道，则排序当前信道上的所有路由器，同时排除当前设备绑定的路由器
                    // A single router on the current channel is the current router itself, so the
                    // channel adds nothing.
                    if (getWifiInSpecialChannel(i).size() == 1) {
                        continue;
                    } else {
                        // Takes the strongest router whose MAC differs from curMac in more than 2
                        // characters; if every router there matches, tmprouter stays null and the
                        // channel is skipped.
                        for (int j = 0; j < getWifiInSpecialChannel(i).size(); j++) {
                            boolean isthesame = isTheSameRouter(curMac, getWifiInSpecialChannel(i).get(j).routerMac);
                            if (!isthesame) {
                                tmprouter = getWifiInSpecialChannel(i).get(j);
                                break;
                            }
                        }
                    }
                } else { // 不同信道, 则排序当前信道上的强度最好的路由器（在排序阶段就已经排列好了），取其作为待考察的被干扰路由器
                    tmprouter = getWifiInSpecialChannel(i).get(0);
                }

                if (tmprouter != null) {
                    int tmpscoretmp = tmprouter.routerStrength;
                    if (Math.abs(channel - i) == 3) {
                        tmpscore = tmpscoretmp * 0.4;
                    } else if (Math.abs(channel - i) == 2) {
                        tmpscore = tmpscoretmp * 0.7;
                    } else if (Math.abs(channel - i) == 1) {
                        tmpscore = tmpscoretmp * 0.9;
                    } else if (Math.abs(channel - i) == 0) {
                        tmpscore = tmpscoretmp;
                    }
                    if (tmpscore > score) {
                        score = tmpscore;
                    }
                }
            }
        }
        return score;
    }

    /**
     * 将计算得出的干扰差值利用临界点公式来量化为1-5的区间
     *
     * @param tmp 计算出的干扰值
     * @return 量化结果
     */
    private int convert(int tmp) {
        // Maps the strength difference to a level: up to -3 gives 5, -2..-1 gives 4, 0 gives 3,
        // 1..2 gives 2, and 3 or more gives 1.
        if (tmp <= -3) {
            return 5;
        } else if (tmp <= -1) {
            return 4;
        } else if (tmp <= 0) {
            return 3;
        } else if (tmp <= 2) {
            return 2;
        } else
            return 1;
    }

    /**
     * 获取所有干扰路由器的信息， 注： 干扰最强的路由器有可能是当前路由器所在的信道, 而这种情况是需要避免的
     */
    private void getMaxDisturb() {
        // optimize_end becomes the current channel when it is 10 or higher, otherwise 9. This
        // bounds both this scan and the candidates in getOptimalChannel: channel 6 gives
        // candidates 1..9, and channel 11 gives 1..11.
        if (currentRouter != null) {
            int currentchannel = currentRouter.routerChannel;
            if (currentchannel >= 10)
                optimize_end = currentchannel;
            else
                optimize_end = 9;
        }
        // Reset per analysis so a stronger value from an earlier scan does not carry over.
        disRouterDifChannelValue = 0;
        if (currentRouter != null) {
            int currentChannel = currentRouter.routerChannel;
            int optimize_end = this.optimize_end;
            int start = currentChannel - 3;
            if (start <= 0)
                start = 1;
            int end = currentChannel + 3;
            if (end > this.optimize_end)
                end = this.optimize_end;
            double tmpscore;
            tmpscore = 0.0;
            for (int i = start; i <= end; i++) {
                List<Router> specialRouters = getWifiInSpecialChannel(i);
                // On the current channel, a lone router means there is no rival. Otherwise the
                // first router that does not match curMac, the strongest after sorting, becomes
                // the same-channel interferer.
                if (i == currentChannel) {
                    if (specialRouters.size() > 0) {
                        if (specialRouters.size() == 1) {
                            disRouterSameChannel = null;
                            continue;
                        } else {
                            for (int j = 0; j < specialRouters.size(); j++) {
                                boolean isthesame = isTheSameRouter(curMac, specialRouters.get(j).routerMac);
                                if (!isthesame) {
                                    disRouterSameChannel = specialRouters.get(j);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (specialRouters.size() > 0) {
                        Router tmprouter = specialRouters.get(0);
                        if (tmprouter != null) {
                            int tmpscoretmp = tmprouter.routerStrength;
                            // Example: on channel 6, a strength-5 router on channel 8 gives 3.5,
                            // which Math.rint rounds to 4; strength 1 at distance 3 gives 0.4,
                            // which rounds to 0 and is ignored.
                            if (Math.abs(currentChannel - i) == 3) {
                                tmpscore = tmpscoretmp * 0.4;
                            } else if (Math.abs(currentChannel - i) == 2) {
                                tmpscore = tmpscoretmp * 0.7;
                            } else if (Math.abs(currentChannel - i) == 1) {
                                tmpscore = tmpscoretmp * 0.9;
                            } else if (Math.abs(currentChannel - i) == 0) {
                                tmpscore = tmpscoretmp;
                            }
                            // The highest weighted neighbour strength, rounded, is kept in
                            // disRouterDifChannelValue when it rounds to 1 or more.
                            if ((!(Math.rint(tmpscore) < 1.0)) && (int) Math.rint(tmpscore) > disRouterDifChannelValue)
                                disRouterDifChannelValue = (int) Math.rint(tmpscore);
                        }
                    }
                }
            }
        }
    }

    /**
     * 从扫描结果中获取当前路由器对象和其他路由器对象，并将他们的引用保存起来
     */
    private void getRouters() {
        // Cleared first so only the latest scan's access points are analysed.
        routeres.clear();
        for (ScanResult sr : scanResults) {
            // Frequencies not in the table, such as 5 GHz ones, give -1, and channel lookups only
            // ask for channels 1 and up, so those routers never match.
            int channel = getChannelFromFrequency(sr.frequency);// 由频率算出信道
            // calculateSignalLevel with 5 levels returns 0..4, so strengths fall in 1..5.
            int strength = WifiManager.calculateSignalLevel(sr.level, 5) + 1;// 信道信号强度的转换
            // 根据扫描的AP BSSID、信道、强度、SSID创建一个对象
            Router r = new Router(sr.BSSID.toUpperCase(Locale.US), sr.SSID, channel, strength, sr.level);
            if (sr.BSSID != null && sr.BSSID.toUpperCase(Locale.US).equals(curMac)) {
                currentRouter = r;
            }
            if (!routeres.contains(r))
                routeres.add(r);
        }
    }

    /**
     * 根据路由器的信道由低到高排序,若信道相同则再依据信号强度由高到底排序。
     */
    private void sort() {
        if (!routeres.isEmpty()) {
            Collections.sort(routeres, new Comparator<Router>() {
                @Override
                public int compare(Router lhs, Router rhs) {
                    // Channels are ordered ascending, and within a channel the stronger router
                    // comes first. Example: (ch6, s3) against (ch6, s5) gives 5 - 3 = 2, so s5
                    // comes first.
                    int i = lhs.routerChannel - rhs.routerChannel;
                    if (i == 0) {
                        i = rhs.routerStrength - lhs.routerStrength;
                    }
                    return i;
                }
            });
        }
    }

    /**
     * 检查两个路由器对象是否是相同的路由器或者相同的电脑。
     * 不同的字符数不超过2个时视为相同。
     */
    private boolean isTheSameRouter(String mac, String mac_other) {
        // Counts differing character positions over mac's length. mac_other must be at least as
        // long and mac at most 17 characters, or charAt or the array index throws. Positions past
        // mac's length stay false and count as differences, so a 15-character mac already has 2.
        boolean same = true;
        boolean[] thesame = new boolean[17];
        for (int i = 0; i < mac.length(); i++) {
            char tmp = mac.charAt(i);
            char tmp_other = mac_other.charAt(i);
            if (tmp == tmp_other) {
                thesame[i] = true;
            } else {
                thesame[i] = false;
            }
        }
        int diffcount = 0;
        for (int i = 0; i < thesame.length; i++) {
            if (!thesame[i])
                diffcount++;
        }
        if (diffcount > 2)
            same = false;
        return same;
    }

    /**
     * 该函数用来返回特定信道中的AP列表
     *
     * @param index 信道
     * @return 该信道中的AP列表
     */
    public List<Router> getWifiInSpecialChannel(int index) {
        // Returns a new list in routeres order, empty when the channel has no routers, so after
        // sort() index 0 is the strongest on that channel.
        List<Router> specialRouters = new ArrayList<>();
        int len = routeres.size();
        for (int ij = 0; ij < len; ij++) {
            if (routeres.get(ij).routerChannel == index) {
                specialRouters.add(routeres.get(ij));
            }
        }
        return specialRouters;
    }

    /**
     * 根据传递过来的频率计算出对应的信道值
     *
     * @param frequency 频率
     * @return 返回计算出的信道值
     */
    public int getChannelFromFrequency(int frequency) {
        // Returns -1 for any frequency not in the table.
        return channelsFrequency.indexOf(frequency);
    }


    /**
     * routerStrength holds the 1..5 level from getRouters, and routerlevel holds the raw
     * ScanResult level.
     */
    public static class Router {
        String routerSSID = null;
        int routerChannel = 0; // 该路由器的信道
        int routerStrength = 0; // 该路由器的信号强度值
        String routerMac = null;
        int routerlevel = 0;

        public Router(String mac, String ssid, int channel, int strength, int level) {
            this.routerChannel = channel;
            this.routerSSID = ssid;
            this.routerStrength = strength;
            this.routerMac = mac;
            this.routerlevel = level;
        }
    }

    /**
     * Called with (-1, -1) when WiFi is off or the current router is not on a 2.4 GHz channel, and
     * otherwise with a value in 1..5 and a channel.
     */
    public interface OnScanResultListener {
        public void getDisturbValue(int disturbValue, int optimalChannel); // 消息回调
    }

}
