// Stand-in for Minecraft's Pose (host code, not served here): an entity's pose, passed to the eye-height hook.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
