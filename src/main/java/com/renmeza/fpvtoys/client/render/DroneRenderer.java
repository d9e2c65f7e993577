/*
 * Renders the basic drone by spinning its four propellers from the interpolated spin angle in
 * degrees. The front-left and back-right pair turns opposite to the front-right and back-left
 * pair, so the rotors counter-rotate diagonally.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.DroneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class DroneRenderer extends VehicleRenderer<DroneEntity> {
    public DroneRenderer(EntityRendererProvider.Context c) { super(c, "drone", 0.35f); }

    @Override
    protected void pose(DroneEntity e, float p, String b, Vector3f rot) {
        float deg = (float) Math.toDegrees(e.getSpin(p));
        switch (b) {
            case "prop_fl", "prop_br" -> rot.y += deg;
            case "prop_fr", "prop_bl" -> rot.y -= deg;
        }
    }
}
