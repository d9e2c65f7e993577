/*
 * Cycles LEFT, RIGHT, BOTH in declaration order, wrapping to LEFT, and builds each mode's
 * lowercase translation key.
 */
package com.renmeza.fpvtoys.entity;

import java.util.Locale;

/** What the FIRE key discharges. */
public enum FireMode {
    LEFT, RIGHT, BOTH;

    public FireMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public String key() {
        return "osd.fpvtoys.mode." + name().toLowerCase(Locale.ROOT);
    }

    public static FireMode byId(int i) {
        FireMode[] v = values();
        // Negative or too-large ids fall back to BOTH.
        return i >= 0 && i < v.length ? v[i] : BOTH;
    }
}
