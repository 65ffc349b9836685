/*
 * Lazily created singleton. It holds the name of the matched template and is the monitor that
 * TemplateMatchThread locks while matching. notifyWaiters wakes every thread waiting on it.
 */
package com.evletra.initialsetting;

public final class TemplateMatchState {
    private static TemplateMatchState instance = null;

    public String matchedTemplate = null;

    private TemplateMatchState() {
    }

    public static TemplateMatchState getInstance() {
        if (null == instance) {
            instance = new TemplateMatchState();
        }

        return instance;
    }

    public final void notifyWaiters() {
        synchronized (this) {
            this.notifyAll();
        }
    }
}
