// Stand-in for Forge's VanillaGuiOverlay (host code, not served here): the game's own HUD layers by id (minecraft:<lower-case name>).
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE,
    SPYGLASS,
    HELMET,
    FROSTBITE,
    PORTAL,
    HOTBAR,
    CROSSHAIR,
    BOSS_EVENT_PROGRESS,
    PLAYER_HEALTH,
    ARMOR_LEVEL,
    FOOD_LEVEL,
    AIR_LEVEL,
    MOUNT_HEALTH,
    JUMP_BAR,
    EXPERIENCE_BAR,
    ITEM_NAME,
    POTION_ICONS;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));

    public ResourceLocation id() {
        return id;
    }
}
