/*
 * Runnable that starts an update download with the name and the value captured at construction,
 * which is passed as the size. It first resets the update manager's shared downloadRecord, and the
 * third argument is always 0.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.update.UpdateManager;

final class SettingsDelayedCallTask implements Runnable {
    final SettingsActivity activity;
    private final String text;
    private final long time;
    
    SettingsDelayedCallTask(SettingsActivity activity, String text, long time) {
        this.activity = activity;
        this.text = text;
        this.time = time;
    }

	@Override
	public final void run() {
		String mName = text;
        long mSize = time;
        UpdateManager.instance.downloadRecord.reset();
        UpdateManager.startDownload(mName, mSize, 0);
	}

}
