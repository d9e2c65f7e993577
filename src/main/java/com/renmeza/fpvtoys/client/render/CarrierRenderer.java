/*
 * Renders the carrier vehicle: it spins the radar and both propellers, and shows the parked bone
 * only while a drone is aboard.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.CarrierEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class CarrierRenderer extends VehicleRenderer<CarrierEntity> {
    public CarrierRenderer(EntityRendererProvider.Context c) { super(c, "carrier", 0.8f); }

    @Override
    protected void pose(CarrierEntity e, float p, String b, Vector3f rot) {
        switch (b) {
            // The radar turns 4 degrees per tick, counted from the entity's tick counter plus the
            // partial tick, so it completes a full turn every 90 ticks.
            case "radar" -> rot.y += (e.f_19797_ + p) * 4f;
            case "propeller_l", "propeller_r" -> rot.z += (float) Math.toDegrees(e.getSpin(p));
        }
    }

    @Override
    protected boolean visible(CarrierEntity e, String b) {
        // Every bone other than parked is always drawn.
        return !b.equals("parked") || e.hasDrone();
    }
}
