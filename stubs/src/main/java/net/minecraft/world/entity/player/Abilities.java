// Stand-in for Minecraft's Abilities (host code, not served here): a player's abilities; only the creative (instabuild) flag.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative mode, items are not used up. */
    public boolean f_35937_;
}
