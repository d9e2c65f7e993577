// Stand-in for Minecraft's Mth (host code, not served here): the math helpers the mod uses, computed for real.
package net.minecraft.util;

public class Mth {
    /** sin(radians) */
    public static float m_14031_(float radians) {
        // Exact here; Minecraft reads sin and cos from a 65536-entry table, so its results differ
        // slightly.
        return (float) Math.sin(radians);
    }

    /** cos(radians) */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** sqrt(value) */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** floor(double) to int */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** clamp(int, min, max) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(float, min, max) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double, min, max) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** lerp(delta, start, end) for floats */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp(delta, start, end) for doubles */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** approach(value, target, step): moves value toward target by at most step */
    public static float m_14121_(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? m_14036_(value + step, value, target) : m_14036_(value - step, target, value);
    }
}
