/*
 * Renders the mini jet, deflecting its control surfaces from the control vector and showing the
 * flame bone only under thrust with charge left.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.MiniJetEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class MiniJetRenderer extends VehicleRenderer<MiniJetEntity> {
    public MiniJetRenderer(EntityRendererProvider.Context c) { super(c, "mini_jet", 0.4f); }

    @Override
    protected void pose(MiniJetEntity e, float p, String b, Vector3f rot) {
        Vector3f ctrls = e.getControls();
        switch (b) {
            // Control z drives the two ailerons in opposite directions, y drives the elevator and
            // x the rudder; an input of 1 gives 25 degrees.
            case "aileron_l" -> rot.x += ctrls.z * 25f;
            case "aileron_r" -> rot.x -= ctrls.z * 25f;
            case "elevator" -> rot.x += ctrls.y * 25f;
            case "rudder" -> rot.y += ctrls.x * 25f;
        }
    }

    @Override
    protected boolean visible(MiniJetEntity e, String b) {
        // The flame needs throttle above 0.05 and a battery above 0; every other bone is always
        // shown.
        return !b.equals("flame") || (e.getThrottle() > 0.05f && e.getBattery() > 0);
    }
}
