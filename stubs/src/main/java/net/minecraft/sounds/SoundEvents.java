// Stand-in for Minecraft's SoundEvents (host code, not served here): the vanilla sounds the mod plays, as constants.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** Played when a toy is picked up into its item. */
    public static final SoundEvent f_12019_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.item.pickup"));
}
