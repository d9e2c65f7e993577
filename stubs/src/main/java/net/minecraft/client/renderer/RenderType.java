// Stand-in for Minecraft's RenderType (host code, not served here): names a way of drawing and its texture; nothing is drawn.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    public RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** Entity texture with cut-out transparency, both faces drawn (the mod's body pass). */
    public static RenderType m_110458_(ResourceLocation texture) {
        // A new object per call here; Minecraft caches one per texture, so identity checks differ.
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** Emissive texture drawn unlit (the mod's glow-mask pass). */
    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes", texture);
    }

    public String name() {
        return name;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
