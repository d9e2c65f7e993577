// Stand-in for Minecraft's ItemRenderer (host code, not served here): draws nothing, but keeps the stacks it was asked to draw (with their pose) so a host can read them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    /** One stack drawn: the stack, its display context and a copy of the pose matrix it was drawn with. */
    public record DrawnItem(ItemStack stack, ItemDisplayContext context, Matrix4f pose) {
    }

    private final List<DrawnItem> drawn = new ArrayList<>();

    public ItemRenderer() {
    }

    /** Host-only: every stack drawn so far, in order. */
    public List<DrawnItem> drawnItems() {
        return drawn;
    }

    /** renderStatic: an item stack in the given display context; nothing is drawn, the call is kept. */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                          PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        drawn.add(new DrawnItem(stack, context, new Matrix4f(poseStack.m_85850_().m_252922_())));
    }
}
