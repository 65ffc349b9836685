/*
 * Background thread that tries template files one at a time against the connected router and
 * records the first match in TemplateMatchState. For each file it decrypts and parses the asset
 * into ConfigCache, queries the router's network state, and passes the reply to a PageChecker rule
 * matcher. The whole search runs while holding the TemplateMatchState monitor and ends with
 * notifyAll, so a thread waiting on that object resumes only once matchedTemplate is settled. The
 * static running flag is true from construction until run returns.
 */
package com.evletra.initialsetting;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.evletra.app.AppContext;
import com.evletra.app.Response;
import com.evletra.common.DesUtil;
import com.evletra.intelligentmatch.matcher.PageChecker;
import com.evletra.intelligentmatch.matcher.TpLinkWanConfigRuleMatcher;
import com.evletra.intelligentmatch.matcher.WanStatusRuleMatcher;
import com.evletra.intelligentmatch.template.AppStorage;
import com.evletra.router.RouterManager;
import com.evletra.router.ResponseUtil;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.config.ConfigParser;
import com.evletra.login.flow.RouterLoginManager;

import java.io.InputStream;

public final class TemplateMatchThread extends Thread {
    /**
     * Set in the constructor rather than in run, so it is already true before start is called.
     */
    public static boolean running = false;

    private long threadId = -1;	// 执行匹配的线程id
    /**
     * Each name encodes its match settings: characters 0–1 give the ModelType and character 2
     * gives the match level. For example, "TP1-v1.jar" yields type TP and level '1'.
     */
    private String[] tpTemplates = {"TP1-v1.jar", "TP2-v1.jar"};
    private String[] tdTemplates = {"TD1-v1.jar", "TD2-v1.jar", "TD3-v1.jar"};	// 腾达模板文件

    private int threadPriority = Thread.NORM_PRIORITY;	// 线程默认优先级

    public TemplateMatchThread() {
        running = true;
    }

    /* 加载模板到内存 */
    private static boolean loadTemplate(String template) {
        System.out.println("--nw--加载模板到内存");
        // If RouterManager has no device type or no version, nothing is loaded and the caller
        // treats this as a load failure.
        if (ResponseUtil.isEmpty(RouterManager.getNeType())
                || ResponseUtil.isEmpty(RouterManager.getNerVersion()))
            return false;

        boolean result = false;

        AssetManager assetManager = AppContext.getInstance().getApplication().getAssets();
        if (null != template) {
            try {
                // The asset is decrypted with DesUtil into a stream before parsing. A failure to
                // open or decrypt it lands in the catch, and the method returns false.
                InputStream is = new DesUtil().doDecryptFile(assetManager.open(template));
                if (null != is) {
                    // ConfigCache is cleared before each parse, so entries from a template tried
                    // earlier never mix with this one.
                    ConfigCache.entries.clear();
                    ConfigParser parser = new ConfigParser(is);
                    result = parser.parse();
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /* 进行模板匹配与智能匹配 */
    private static boolean matchTemplate(String template) {
        boolean result = false;

        // Switched on for every match attempt and switched off only in run, after the whole loop
        // has finished.
        AppStorage.enabled = true;

        Response netStateResponse = new Response();

        // Each manufacturer is queried with its own status command id. A failed reply, or one
        // without a requestTag, ends this template with false, and run moves on to the next file.
        if ("TPLINK".equals(RouterManager.getManufacturer())) {
            RouterLoginManager.getInstance();
            netStateResponse = RouterLoginManager.sendCommand(Integer.toString(1136), null);
            System.out.println("--nw--返回结果：！" + netStateResponse.success);
            if (!netStateResponse.success || TextUtils.isEmpty(netStateResponse.requestTag)) {
                return result;
            }
        } else if ("TENDA".equals(RouterManager.getManufacturer())) {
            RouterLoginManager.getInstance();
            netStateResponse = RouterLoginManager.sendCommand(Integer.toString(1139), null);
            System.out.println("--nw--返回结果：！" + netStateResponse.success);
            if (!netStateResponse.success || TextUtils.isEmpty(netStateResponse.requestTag)) {
                return result;
            }
        }

        // For "TD2-v1.jar" this gives level '2' and ModelType TD. The level and the reply's
        // requestTag together configure the PageChecker.
        char matchModelLevel = template.charAt(2);
        ModelType mt = ModelType.parse(template.substring(0, 2));

        PageChecker checker = new PageChecker(netStateResponse.requestTag, matchModelLevel);

        // Only TP and TD have matchers, TP through matchFirst and TD through matchSecond. Every
        // other type, including NO_VALUE, leaves the result false.
        switch (mt) {
            case TP:
                System.out.println("nw--进行匹配：" + template);
                result = checker.matchFirst(new TpLinkWanConfigRuleMatcher());
                break;
            case TD:
                System.out.println("nw--进行匹配：" + template);
                System.out.println("--cjj--腾达进行智能匹配");
                result = checker.matchSecond(new WanStatusRuleMatcher());
                break;
            case DL:
                break;
            case GK:
                break;
            case NW:
                break;
            case ZX:
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public final void run() {
        // 设置线程ID
        threadId = Thread.currentThread().getId();

        // 设置线程优先级
        Thread.currentThread().setPriority(threadPriority);

        // While the search runs, the lock blocks any thread that synchronizes on
        // TemplateMatchState from reading matchedTemplate mid-search. matchedTemplate is not reset
        // here, so it keeps any earlier value when no template matches.
        synchronized (TemplateMatchState.getInstance()) {
            // 开启模板匹配
            if ("TPLINK".equals(RouterManager.getManufacturer())) {
                // Templates are tried in array order, and the loop stops at the first one that
                // both loads and matches. A load failure simply moves on to the next file.
                for (int i = 0; i < tpTemplates.length; i++) {
                    if (loadTemplate(tpTemplates[i])) {		// 加载成功
                        System.out.println("--nw--模板加载成功！");
                        if (matchTemplate(tpTemplates[i])) {
                            TemplateMatchState.getInstance().matchedTemplate = tpTemplates[i];
                            break;
                        }
                    } else {
                        System.out.println("--nw--模板加载失败！");
                    }
                }
            } else if ("TENDA".equals(RouterManager.getManufacturer())) {
                System.out.println("--cjj--腾达设备网线状态智能匹配");
                for (int i = 0; i < tdTemplates.length; i++) {
                    if (loadTemplate(tdTemplates[i])) {
                        System.out.println("--cjj--智能匹配模板加载成功！");
                        if (matchTemplate(tdTemplates[i])) {
                            TemplateMatchState.getInstance().matchedTemplate = tdTemplates[i];
                            System.out.println("--cjj--腾达设备网线状态智能匹配结果：" + TemplateMatchState.getInstance().matchedTemplate);
                            break;
                        }
                    } else {
                        System.out.println("--nw--模板加载失败！");
                    }
                }
            }

            // Reset once after all attempts, still under the lock and before waiters are notified.
            AppStorage.enabled = false;

            // 发出notify
            TemplateMatchState.getInstance().notifyWaiters();
        }

        // Cleared after the lock is released, so a woken waiter may briefly still see running as
        // true.
        running = false;
    }
}
