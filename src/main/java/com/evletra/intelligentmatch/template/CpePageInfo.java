/*
 * Fetches page information from the router: each public getter passes a fixed command id to
 * fetchPageInfo, which sends it through RouterLoginManager and returns the response's requestTag
 * on success.
 */
package com.evletra.intelligentmatch.template;

import android.util.Log;

import com.evletra.app.Response;
import com.evletra.common.Logger;
import com.evletra.login.flow.RouterLoginManager;

public final class CpePageInfo {

    public static String getPageInfo() {
        return fetchPageInfo(1127);
    }

    private static String fetchPageInfo(int id) {
        String pageInfo = null;
        Logger.debug("isStartNetSpeedControl" + AppStorage.enabled);
        RouterLoginManager.getInstance();
        Response response = RouterLoginManager.sendCommand(Integer.toString(id), null);
        Logger.debug("isStartNetSpeedControl==" + AppStorage.enabled);
        // On failure only an error is logged and null is returned, so callers must check for null.
        if (response.success) {
            pageInfo = response.requestTag;
        } else {
            Log.e("CpeUtils", "获取真个页面信息失败");
        }
        return pageInfo;
    }

    public static String getPageInfoSecond() {
        return fetchPageInfo(1136);
    }

    public static String getPageInfoThird() {
        return fetchPageInfo(1135);
    }

}
