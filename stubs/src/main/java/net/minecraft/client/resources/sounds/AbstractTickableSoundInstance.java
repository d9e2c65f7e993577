// Stand-in for Minecraft's AbstractTickableSoundInstance (host code, not served here): a sound updated every tick until it stops.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    /** tick: updates the sound once per client tick. */
    public abstract void m_7788_();

    /** isStopped. */
    public boolean m_7801_() {
        return stopped;
    }

    /** stop: the sound ends. */
    protected final void m_119609_() {
        this.stopped = true;
    }
}
