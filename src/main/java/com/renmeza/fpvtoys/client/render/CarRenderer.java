/*
 * Renders the RC car through the shared vehicle renderer. Bones named wheel_ roll by the
 * interpolated spin angle, converted from radians to degrees. Bones named steer_ yaw by steering
 * input x times the car's maximum steering angle.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.RcCarEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class CarRenderer extends VehicleRenderer<RcCarEntity> {
    public CarRenderer(EntityRendererProvider.Context c) { super(c, "rc_car", 0.4f); }

    @Override
    protected void pose(RcCarEntity e, float p, String b, Vector3f rot) {
        if (b.startsWith("wheel_")) rot.x += (float) Math.toDegrees(e.getSpin(p));
        else if (b.startsWith("steer_")) rot.y += e.getControls().x * RcCarEntity.MAX_STEER;
    }
}
