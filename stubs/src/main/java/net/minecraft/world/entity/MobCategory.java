// Stand-in for Minecraft's MobCategory (host code, not served here): the spawn category an entity type is registered with.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
