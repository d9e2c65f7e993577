// Stand-in for Minecraft's SoundType (host code, not served here): the sound set of a block;
// sounds are not played here.
package net.minecraft.world.level.block;

public class SoundType {
    /** STONE */
    public static final SoundType f_56742_ = new SoundType(1.0f, 1.0f);
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType(1.0f, 1.0f);
    /** METAL */
    public static final SoundType f_56743_ = new SoundType(1.0f, 1.5f);

    /** volume */
    public final float f_56731_;
    /** pitch */
    public final float f_56732_;

    public SoundType(float volume, float pitch) {
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
    }
}
