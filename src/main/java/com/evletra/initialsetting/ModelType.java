/*
 * Two-letter model prefixes that select a matching routine. parse upper-cases its input and
 * returns NO_VALUE for unknown text, and also for null, because the thrown exception is caught.
 */
package com.evletra.initialsetting;

enum ModelType {
    TP,
    TD,
    NW,
    GK,
    DL,
    ZX,
    NO_VALUE;

    public static ModelType parse(String str) {
        ModelType ms = NO_VALUE;
        try {
            ms = ModelType.valueOf(str.toUpperCase());
        } catch (Exception e) {
            // 无法识别时保持NO_VALUE
        }
        return ms;
    }
}
