// Stand-in for Minecraft's EntityDimensions (host code, not served here): an entity's box width and height.
package net.minecraft.world.entity;

public class EntityDimensions {
    /** Width. */
    public final float f_20377_;
    /** Height. */
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }
}
