// Stand-in for Minecraft's BlockRenderDispatcher (host code, not served here): draws nothing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public BlockRenderDispatcher() {
    }

    /** renderSingleBlock: one block state outside the world; nothing is drawn. */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                          int packedOverlay) {
    }
}
