/*
 * Draws the item held by a charger block entity lying on top of the block, and draws nothing when
 * the slot is empty. Each frame it pushes a pose and moves to the block's centre at resting
 * height. It then turns by the block's facing, tips the item flat and shrinks it before passing it
 * to the item renderer.
 */
package com.renmeza.fpvtoys.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fpvtoys.block.ChargerBlock;
import com.renmeza.fpvtoys.block.ChargerBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Zeigt das eingelegte Item flach liegend auf dem Ladegeraet, nach der Blockrichtung gedreht. */
public class ChargerRenderer implements BlockEntityRenderer<ChargerBlockEntity> {

    public ChargerRenderer(BlockEntityRendererProvider.Context c) {}

    @Override
    public void m_6922_(ChargerBlockEntity be, float p, PoseStack stack, MultiBufferSource src, int light, int ov) {
        ItemStack item = be.getStack();
        if (item.m_41619_()) return;
        stack.m_85836_();
        // Offsets of 0.5 on x and z centre the item in the block; the y value sets the height at
        // which it rests.
        stack.m_85837_(0.5, 0.628125, 0.5);
        // Rotating by the negated yaw of the block's facing makes the item turn with the block.
        stack.m_252781_(Axis.f_252436_.m_252977_(-be.m_58900_().m_61143_(ChargerBlock.f_54117_).m_122435_()));
        // A 90 degree pitch about x lays the normally upright item flat.
        stack.m_252781_(Axis.f_252529_.m_252977_(90));
        stack.m_85841_(0.6F, 0.6F, 0.6F);
        // The block position is packed into a long and cast to int to serve as the seed, so a
        // given charger draws its item the same way every frame.
        Minecraft.m_91087_().m_91291_().m_269128_(item, ItemDisplayContext.FIXED, light, ov, stack, src,
            be.m_58904_(), (int) be.m_58899_().m_121878_());
        stack.m_85849_();
    }
}
