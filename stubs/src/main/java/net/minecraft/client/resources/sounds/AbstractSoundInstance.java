// Stand-in for Minecraft's AbstractSoundInstance (host code, not served here): a sound's event, source, volume, pitch, position, looping and delay.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected final RandomSource random;
    /** volume. */
    protected float f_119573_ = 1.0F;
    /** pitch. */
    protected float f_119574_ = 1.0F;
    /** x, y, z: where the sound plays. */
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    /** looping: the sound restarts when it ends. */
    protected boolean f_119578_;
    /** delay in ticks before a loop restarts. */
    protected int f_119579_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
        this.random = random;
    }

    /** Host-only: the sound event played. */
    public SoundEvent getSound() {
        return sound;
    }

    /** Host-only: current volume. */
    public float getVolume() {
        return f_119573_;
    }

    /** Host-only: current pitch. */
    public float getPitch() {
        return f_119574_;
    }

    /** Host-only: whether the sound loops. */
    public boolean isLooping() {
        return f_119578_;
    }
}
