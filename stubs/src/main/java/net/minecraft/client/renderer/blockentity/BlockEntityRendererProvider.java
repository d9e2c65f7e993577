// Stand-in for Minecraft's BlockEntityRendererProvider (host code, not served here): makes a block entity renderer from the renderer context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What block entity renderers get at construction; nothing is needed from it here. */
    class Context {
        public Context() {
        }
    }
}
