/*
 * Resolves the upload host off the main thread and stores it in SpeedTester.host. It then posts
 * DOWNLOAD_START, which starts the upload threads.
 */
package com.evletra.speedtest;

final class ResolveHostThread extends Thread {
    final SpeedTester owner;

    ResolveHostThread(SpeedTester owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.host = SpeedTester.resolveHost("");
        SpeedTester.getInstance().getHandler().sendEmptyMessage(SpeedHandler.DOWNLOAD_START);
    }
}
