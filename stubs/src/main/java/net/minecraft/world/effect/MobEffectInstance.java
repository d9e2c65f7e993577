// Stand-in for Minecraft's MobEffectInstance (host code, not served here): an effect with duration and amplifier, as given to a living entity.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    /** The effect (LivingEntity keys its effects by it). */
    public MobEffect getEffect() {
        return effect;
    }
}
