// Stand-in for Minecraft's SoundInstance (host code, not served here): a sound the client plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom: a random source for a sound's variations. */
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }

    /** canStartSilent: whether the sound may start at zero volume. */
    default boolean m_7784_() {
        return false;
    }
}
