// Stand-in for Minecraft's EntityRendererProvider (host code, not served here): makes an entity renderer from the renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers get at construction; nothing is needed from it here. */
    class Context {
        public Context() {
        }
    }
}
