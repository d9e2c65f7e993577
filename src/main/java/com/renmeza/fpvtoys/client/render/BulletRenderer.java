/*
 * Draws the mini bullet entity from its geo model, turned to the bullet's interpolated heading and
 * pitch, and lit at full brightness with no overlay. The model is fetched from the client resource
 * manager each frame. It is posed inside a pushed pose so its transforms do not leak, and the base
 * renderer runs only after the pop.
 */
package com.renmeza.fpvtoys.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.model.GeoModel;
import com.renmeza.fpvtoys.entity.MiniBulletEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class BulletRenderer extends EntityRenderer<MiniBulletEntity> {
    private static final ResourceLocation MODEL = FpvToys.rl("geo/entity/mini_bullet.geo.json");
    private static final ResourceLocation TEX = FpvToys.rl("textures/entity/mini_bullet.png");

    public BulletRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void m_7392_(MiniBulletEntity e, float yaw, float partial, PoseStack stack, MultiBufferSource buf, int light) {
        GeoModel model = GeoModel.get(Minecraft.m_91087_().m_91098_(), MODEL);
        stack.m_85836_();
        // Yaw and pitch are each blended between the last and current tick by the partial tick, so
        // the bullet turns smoothly between ticks. 180 minus yaw flips the model to face along its
        // heading, and pitch is negated to match.
        stack.m_252781_(Axis.f_252436_.m_252977_(180f - Mth.m_14179_(partial, e.f_19859_, e.m_146908_())));
        stack.m_252781_(Axis.f_252529_.m_252977_(-Mth.m_14179_(partial, e.f_19860_, e.m_146909_())));
        // Model coordinates are in sixteenths of a block, so a scale of 0.0625 makes 16 model
        // units span one block.
        stack.m_85841_(0.0625F, 0.0625F, 0.0625F);
        // The packed full-bright light value replaces the incoming light, so the bullet does not
        // darken in shadow. The empty Animator leaves every bone at rest.
        model.render(stack, buf.m_6299_(RenderType.m_110488_(TEX)), 0xF000F0, OverlayTexture.f_118083_, -1,
            new GeoModel.Animator() {});
        stack.m_85849_();
        super.m_7392_(e, yaw, partial, stack, buf, light);
    }

    @Override public ResourceLocation m_5478_(MiniBulletEntity e) { return TEX; }
}
