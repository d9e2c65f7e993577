// Stand-in for Minecraft's Camera (host code, not served here): the view's entity and position.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;

    public Camera() {
    }

    /**
     * Host-only: attaches the camera to an entity and puts it at the entity's eyes: its position,
     * interpolated by the partial tick, raised by its eye height.
     */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        double eyeHeight = entity.m_146892_().f_82480_ - entity.m_20186_();
        m_90584_(entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partialTick,
                entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partialTick + eyeHeight,
                entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partialTick);
    }

    /** setPosition (not public; the mod calls it by reflection). */
    protected void m_90584_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    /** getPosition. */
    public Vec3 m_90583_() {
        return position;
    }

    /** getEntity: the entity the camera is attached to. */
    public Entity m_90592_() {
        return entity;
    }
}
