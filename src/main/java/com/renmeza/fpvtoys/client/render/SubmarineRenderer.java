/*
 * Renders the submarine. The propeller spins at 1.4 times the spin angle, both dive planes pitch
 * together by up to 20 degrees from control y, and the rudder turns by up to 25 degrees from
 * control x. The light bone is hidden while the light is off.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.SubmarineEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class SubmarineRenderer extends VehicleRenderer<SubmarineEntity> {
    public SubmarineRenderer(EntityRendererProvider.Context c) { super(c, "submarine", 0.4f); }

    @Override
    protected void pose(SubmarineEntity e, float p, String b, Vector3f rot) {
        switch (b) {
            case "propeller" -> rot.z += (float) Math.toDegrees(e.getSpin(p)) * 1.4f;
            case "planes_front", "planes_back" -> rot.x += e.getControls().y * 20f;
            case "rudder" -> rot.y += e.getControls().x * 25f;
        }
    }

    @Override
    protected boolean visible(SubmarineEntity e, String b) {
        return !b.equals("light") || e.isLightOn();
    }
}
