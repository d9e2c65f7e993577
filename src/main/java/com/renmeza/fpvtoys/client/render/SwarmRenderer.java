/*
 * Adds LED selection by colour on top of the quad renderer for swarm drones.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.SwarmDroneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Swarm-Drohne: Quad mit Propellern, zeigt nur die LED ihrer Farbe. */
public class SwarmRenderer extends QuadRenderer<SwarmDroneEntity> {
    public SwarmRenderer(EntityRendererProvider.Context c) { super(c, "swarm_drone", 0.3f); }

    @Override
    protected boolean visible(SwarmDroneEntity e, String b) {
        // Bones without the led_ prefix always show; among led_ bones only the one matching colour
        // modulo 6 shows, so colour 8 shows led_2.
        return !b.startsWith("led_") || b.equals("led_" + (e.getColor() % 6));
    }
}
