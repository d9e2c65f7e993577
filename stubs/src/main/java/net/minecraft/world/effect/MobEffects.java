// Stand-in for Minecraft's MobEffects (host code, not served here): the effects the mod uses.
package net.minecraft.world.effect;

public class MobEffects {
    /** Night vision. */
    public static final MobEffect f_19611_ = new MobEffect("night_vision");
}
