/*
 * Maps a template number's two-letter prefix to a type, case-insensitively, giving NO_VALUE for
 * unknown or null input.
 */
package com.evletra.intelligentmatch.matcher;

enum TemplateType {
    TP, TD, NW, GK, DL, ZX, NO_VALUE;

    public static TemplateType fromPrefix(String prefix) {
        try {
            return TemplateType.valueOf(prefix.toUpperCase());
        } catch (Exception e) {
            return TemplateType.NO_VALUE;
        }
    }
}
