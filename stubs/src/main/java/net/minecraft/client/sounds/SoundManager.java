// Stand-in for Minecraft's SoundManager (host code, not served here): no audio; keeps the sounds it was asked to play and which of them are still active.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public SoundManager() {
    }

    /**
     * play: starts a sound. A tickable sound stays active until it stops; a plain one-shot sound
     * has no length here, so it is only listed as played.
     */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof AbstractTickableSoundInstance tickable && !tickable.m_7801_()) {
            active.add(sound);
        }
    }

    /** Host-only: every sound asked to play, in order. */
    public List<SoundInstance> played() {
        return Collections.unmodifiableList(played);
    }

    /** Host-only: whether a sound is still playing (tickable sounds until they stop). */
    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Host-only: one client tick: ticks the active tickable sounds and drops the stopped ones. */
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(active)) {
            AbstractTickableSoundInstance tickable = (AbstractTickableSoundInstance) sound;
            if (!tickable.m_7801_()) {
                tickable.m_7788_();
            }
            if (tickable.m_7801_()) {
                active.remove(sound);
            }
        }
    }
}
