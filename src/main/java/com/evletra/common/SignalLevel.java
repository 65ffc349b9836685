/*
 * Mutable holder for one signal level; ready and active start false, lastLevel at -1.
 */
package com.evletra.common;

public final class SignalLevel {
    public SignalLevel(int level) {
        this.level = level;
    }

    public boolean ready = false;
    public boolean active = false;
    public int lastLevel = -1;
    public int level;
}
