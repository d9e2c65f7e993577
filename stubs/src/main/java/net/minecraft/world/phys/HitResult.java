// Stand-in for Minecraft's HitResult (host code, not served here): the point a ray or move hit, and its kind.
package net.minecraft.world.phys;

public abstract class HitResult {
    private final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getLocation() */
    public Vec3 m_82450_() {
        return location;
    }

    /** getType() */
    public abstract Type m_6662_();

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
