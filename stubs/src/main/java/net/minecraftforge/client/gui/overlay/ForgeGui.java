// Stand-in for Forge's ForgeGui (host code, not served here): the in-game GUI handed to overlays; nothing of it is read here.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
    public ForgeGui() {
    }
}
