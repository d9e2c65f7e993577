/*
 * Renders any four-propeller vehicle from the model name and shadow passed on to the vehicle
 * renderer. The interpolated spin angle is converted to degrees and applied about y, with the sign
 * flipped between the two diagonal pairs. Subclasses can add rules on top, as the swarm drone does
 * for its LEDs.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.RcVehicleEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

/** Quad mit 4 Propellern, diagonal gegenlaeufig. */
public class QuadRenderer<T extends RcVehicleEntity> extends VehicleRenderer<T> {
    public QuadRenderer(EntityRendererProvider.Context c, String name, float shadow) {
        super(c, name, shadow);
    }

    @Override
    protected void pose(T e, float p, String b, Vector3f rot) {
        float deg = (float) Math.toDegrees(e.getSpin(p));
        switch (b) {
            case "prop_fl", "prop_br" -> rot.y += deg;
            case "prop_fr", "prop_bl" -> rot.y -= deg;
        }
    }
}
