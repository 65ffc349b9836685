/*
 * Stores a login outcome in fragment.finished and posts 1004, so NetTestHandler lays out the step
 * views from that outcome.
 */
package com.evletra.diagnosenetwork;

final class LoginStateCallback implements ResultCallback {
    final StepFourNetTestFragment fragment;

    LoginStateCallback(StepFourNetTestFragment fragment) {
        this.fragment = fragment;
    }

    public final void onResult(int key, boolean success) {
        fragment.finished = success;
        fragment.uiHandler.sendEmptyMessage(1004);
    }
}
