/*
 * Renders the speedboat, spinning the propeller about z at 1.5 times the interpolated spin angle
 * and swinging the motor bone by up to 25 degrees from steering input x.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.SpeedboatEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class SpeedboatRenderer extends VehicleRenderer<SpeedboatEntity> {
    public SpeedboatRenderer(EntityRendererProvider.Context c) { super(c, "speedboat", 0.45f); }

    @Override
    protected void pose(SpeedboatEntity e, float p, String b, Vector3f rot) {
        switch (b) {
            case "propeller" -> rot.z += (float) Math.toDegrees(e.getSpin(p)) * 1.5f;
            case "motor" -> rot.y += e.getControls().x * 25f;
        }
    }
}
