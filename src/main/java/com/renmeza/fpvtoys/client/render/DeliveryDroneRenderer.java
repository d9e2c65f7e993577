/*
 * Renders the delivery drone. Propellers spin in diagonal pairs, the claw opens, its segments
 * lower with the reach, and the parcel bone shows only while parcels are carried. After the base
 * vehicle pass, any chest content is drawn as a block hanging below the drone. It is lit from the
 * block beneath the drone and lowered along with the claw.
 */
package com.renmeza.fpvtoys.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renmeza.fpvtoys.entity.DeliveryDroneEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;

import org.joml.Vector3f;

public class DeliveryDroneRenderer extends VehicleRenderer<DeliveryDroneEntity> {
    public DeliveryDroneRenderer(EntityRendererProvider.Context c) { super(c, "delivery_drone", 0.55f); }

    @Override
    protected void pose(DeliveryDroneEntity e, float p, String b, Vector3f rot) {
        float deg = (float) Math.toDegrees(e.getSpin(p));
        switch (b) {
            // Front-left and back-right turn one way, and front-right and back-left turn the
            // opposite way.
            case "prop_fl", "prop_br" -> rot.y += deg;
            case "prop_fr", "prop_bl" -> rot.y -= deg;
            // Each claw side opens by up to 40 degrees at a claw value of 1, mirrored between left
            // and right.
            case "claw_l" -> rot.z += e.getClaw(p) * 40f;
            case "claw_r" -> rot.z -= e.getClaw(p) * 40f;
        }
    }

    @Override
    protected void offset(DeliveryDroneEntity e, float p, String b, Vector3f off) {
        // Each claw_seg bone drops by a quarter of reach times CLAW_REACH.
        if (b.startsWith("claw_seg")) off.y -= e.getReach(p) * DeliveryDroneEntity.CLAW_REACH / 4f;
    }

    @Override
    protected boolean visible(DeliveryDroneEntity e, String b) {
        return !b.equals("parcel") || e.getParcelCount() > 0;
    }

    @Override
    public void m_7392_(DeliveryDroneEntity e, float yaw, float p, PoseStack stack, MultiBufferSource src, int light) {
        // The body is drawn first; the hanging block is added afterwards in its own pushed pose.
        super.m_7392_(e, yaw, p, stack, src, light);
        e.getChest().ifPresent(item -> {
            Minecraft mc = Minecraft.m_91087_();
            // Light is sampled at the block 0.6 below the drone, where the item hangs; with no
            // level loaded the incoming light is used instead.
            int l = mc.f_91073_ == null ? light
                : LevelRenderer.m_109541_(mc.f_91073_,
                BlockPos.m_274561_(e.m_20185_(), e.m_20186_() - 0.6, e.m_20189_()));
            stack.m_85836_();
            float lower = e.getReach(p) * DeliveryDroneEntity.CLAW_REACH;
            // The translate comes before the 0.7 scale, so the scaled block spans 0.7 and shifting
            // x and z by -0.35 centres it under the drone. The drop of 0.95 plus lower/16 follows
            // the claw: for example, a lowering of 8 moves the block 0.5 further down.
            stack.m_85837_(-0.35, -0.95 - lower / 16, -0.35);
            stack.m_85841_(0.7F, 0.7F, 0.7F);
            mc.m_91289_().m_110912_(item, stack, src, l, OverlayTexture.f_118083_);
            stack.m_85849_();
        });
    }
}
