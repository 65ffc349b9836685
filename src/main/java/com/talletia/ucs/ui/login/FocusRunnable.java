/*
 * Runnable that moves focus to LoginActivity's login button; it touches a view, so it must run on
 * the main thread.
 */
package com.talletia.ucs.ui.login;

final class FocusRunnable implements Runnable {
    final LoginActivity activity;
    
    FocusRunnable(LoginActivity loginactivity) {
        activity = loginactivity;
    }
    
    @Override
    public final void run() {
        activity.loginButton.requestFocus();
    }
}
