// Stand-in for Minecraft's MultiBufferSource (host code, not served here): hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    /** getBuffer: the consumer that takes vertices of this render type. */
    VertexConsumer m_6299_(RenderType type);
}
