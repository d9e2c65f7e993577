/*
 * Renders the toy helicopter: the main and tail rotors spin at different multiples of the shared
 * spin angle. After the body pass, a rope and hook are drawn hanging below. The rope model is
 * stretched vertically to the interpolated rope length, and the hook is placed that length further
 * down. Both sit inside one outer pushed pose that is popped at the end.
 */
package com.renmeza.fpvtoys.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.model.GeoModel;
import com.renmeza.fpvtoys.entity.HeliEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class HeliRenderer extends VehicleRenderer<HeliEntity> {
    private static final ResourceLocation ROPE = FpvToys.rl("geo/entity/heli_rope.geo.json");
    private static final ResourceLocation HOOK = FpvToys.rl("geo/entity/heli_hook.geo.json");
    private static final ResourceLocation HOOK_TEX = FpvToys.rl("textures/entity/heli_hook.png");
    private static final ResourceLocation ROPE_TEX = FpvToys.rl("textures/entity/heli_rope.png");
    private static final GeoModel.Animator NONE = new GeoModel.Animator() {};

    public HeliRenderer(EntityRendererProvider.Context c) { super(c, "helicopter", 0.45f); }

    @Override
    protected void pose(HeliEntity e, float p, String b, Vector3f rot) {
        float deg = (float) Math.toDegrees(e.getSpin(p));
        switch (b) {
            // The main rotor turns at 0.7 of the spin angle about y and the tail rotor at 2.2 of
            // it about x. A spin of 1 radian therefore gives about 40 and 126 degrees.
            case "rotor" -> rot.y += deg * 0.7f;
            case "tail_rotor" -> rot.x += deg * 2.2f;
        }
    }

    @Override
    public void m_7392_(HeliEntity e, float yaw, float p, PoseStack stack, MultiBufferSource src, int light) {
        // The body is drawn first; the rope and hook then use the pose stack as it stands once the
        // base renderer returns.
        super.m_7392_(e, yaw, p, stack, src, light);
        float len = e.getRope(p);
        Minecraft mc = Minecraft.m_91087_();
        stack.m_85836_();
        // There are two pushes: the inner one scopes the rope's stretch scale, and the outer one
        // scopes the downward shift for the hook. Both are popped before returning.
        stack.m_85836_();
        // Seil in der Hoehe auf die aktuelle Laenge gestreckt
        stack.m_85841_(0.0625F, len / 16f, 0.0625F);
        GeoModel.get(mc.m_91098_(), ROPE).render(stack, src.m_6299_(RenderType.m_110458_(ROPE_TEX)), light, OverlayTexture.f_118083_, -1,
            NONE);
        stack.m_85849_();
        // This shift runs after the rope's scale is popped, so the hook moves down len whole
        // blocks to the end of the rope.
        stack.m_252880_(0, -len, 0);
        stack.m_85836_();
        stack.m_85841_(0.0625F, 0.0625F, 0.0625F);
        GeoModel.get(mc.m_91098_(), HOOK).render(stack, src.m_6299_(RenderType.m_110458_(HOOK_TEX)), light, OverlayTexture.f_118083_, -1,
            NONE);
        stack.m_85849_();
        stack.m_85849_();
    }
}
