/*
 * Generic renderer for projectile entities drawn from a geo model named at construction. The name
 * builds three resource paths once. Each frame it looks up the model, lifts the pose to
 * mid-height, turns it to the interpolated yaw and pitch, and scales model units to blocks. It
 * then renders twice, once with the base texture and once with the glow mask, before the base
 * renderer runs.
 */
package com.renmeza.fpvtoys.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.model.GeoModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** Rendert ein Geo-Modell als Projektil, ausgerichtet nach Blickrichtung, mit Textur und Leuchtmaske. */
public class GeoProjectileRenderer<T extends Entity> extends EntityRenderer<T> {
    /**
     * All three paths come from the same name; for example, "dart" gives geo/entity/dart.geo.json,
     * textures/entity/dart.png and textures/entity/dart_glowmask.png.
     */
    private final ResourceLocation model, texture, glow;

    public GeoProjectileRenderer(EntityRendererProvider.Context c, String name) {
        super(c);
        this.model = FpvToys.rl("geo/entity/" + name + ".geo.json");
        this.texture = FpvToys.rl("textures/entity/" + name + ".png");
        this.glow = FpvToys.rl("textures/entity/" + name + "_glowmask.png");
    }

    @Override
    public void m_7392_(T e, float yaw, float p, PoseStack stack, MultiBufferSource src, int light) {
        GeoModel m = GeoModel.get(Minecraft.m_91087_().m_91098_(), model);
        GeoModel.Animator no = new GeoModel.Animator() {};
        stack.m_85836_();
        // Lifting by half the entity's height makes the rotations pivot about the middle of its
        // box rather than its base.
        stack.m_252880_(0, e.m_20206_() / 2f, 0);
        // Yaw is flipped by 180 and pitch negated, each blended between the last and current tick
        // by the partial tick.
        stack.m_252781_(Axis.f_252436_.m_252977_(180f - Mth.m_14179_(p, e.f_19859_, e.m_146908_())));
        stack.m_252781_(Axis.f_252529_.m_252977_(-Mth.m_14179_(p, e.f_19860_, e.m_146909_())));
        stack.m_85841_(0.0625F, 0.0625F, 0.0625F);
        m.render(stack, src.m_6299_(RenderType.m_110458_(texture)), light, OverlayTexture.f_118083_, -1, no);
        // The second pass draws the same geometry again using the glow mask texture in a separate
        // render type.
        m.render(stack, src.m_6299_(RenderType.m_110488_(glow)), light, OverlayTexture.f_118083_, -1, no);
        stack.m_85849_();
        super.m_7392_(e, yaw, p, stack, src, light);
    }

    @Override
    public ResourceLocation m_5478_(T e) { return texture; }
}
