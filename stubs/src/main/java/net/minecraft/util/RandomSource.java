// Stand-in for Minecraft's RandomSource (host code, not served here): a java.util.Random behind the names the mod calls.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public RandomSource() {
        this.random = new Random();
    }

    /** create() */
    public static RandomSource m_216327_() {
        return new RandomSource();
    }

    /** nextFloat() in [0, 1) */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextDouble() in [0, 1) */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextGaussian() */
    public double m_188583_() {
        return random.nextGaussian();
    }
}
