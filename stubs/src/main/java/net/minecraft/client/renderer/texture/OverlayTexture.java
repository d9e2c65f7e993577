// Stand-in for Minecraft's OverlayTexture (host code, not served here): the packed "no overlay" value.
package net.minecraft.client.renderer.texture;

/**
 * NO_OVERLAY is 0 here; Minecraft packs it as u 0, v 10.
 */
public class OverlayTexture {
    /** NO_OVERLAY: packed overlay coordinates meaning no hurt or flash tint. */
    public static final int f_118083_ = 0;

    public OverlayTexture() {
    }
}
