// Stand-in for Minecraft's Rarity (host code, not served here): an item's rarity tier.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
