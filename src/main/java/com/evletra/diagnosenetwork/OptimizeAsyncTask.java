/*
 * Reconnects to the router's Wi-Fi off the main thread after a channel write is accepted.
 * doInBackground marks login as required, waits five seconds, and then connects using the owning
 * OptimizeThread's ssid, password and cipher, which the caller sets before execute. onPostExecute
 * runs on the main thread and shows a success or failure toast based on the returned Boolean.
 */
package com.evletra.diagnosenetwork;

import android.os.AsyncTask;

import com.evletra.app.AppContext;
import com.evletra.common.HomeNetUtil;
import com.evletra.common.WifiConnector;

final class OptimizeAsyncTask extends AsyncTask {

    final OptimizeThread owner;

    private OptimizeAsyncTask(OptimizeThread owner) {
        this.owner = owner;
    }

    OptimizeAsyncTask(OptimizeThread owner, byte unused) {
        this(owner);
    }

    private Boolean runOptimize() {
        AppContext.getInstance().setLoginRequired(true);
        try {
            // An interrupt only logs the stack trace, and the connection attempt still goes ahead.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return WifiConnector.getInstance().connectWifi(
                this.owner.ssid, this.owner.password, this.owner.cipher);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return this.runOptimize();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean res = (Boolean) result;
        super.onPostExecute(res);
        if (res) {
            HomeNetUtil.showToast("优化完成");
        } else {
            HomeNetUtil.showToast("优化失败");
        }
    }

}
