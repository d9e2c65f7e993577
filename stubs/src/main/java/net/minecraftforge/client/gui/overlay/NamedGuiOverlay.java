// Stand-in for Forge's NamedGuiOverlay (host code, not served here): an overlay with its id, as carried by RenderGuiOverlayEvent.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
