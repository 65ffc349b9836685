package com.talletia.ucs.sdk.action;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries cpu0, cpu1, ... under /sys/devices/system/cpu/.
 */
final class CpuFilter implements FileFilter {

    CpuFilter() {
    }

    @Override
    public final boolean accept(File pathname) {
        return Pattern.matches("cpu[0-9]+", pathname.getName());
    }
}
