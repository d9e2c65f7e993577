// Stand-in for Minecraft's Screen (host code, not served here): a GUI screen with its title, size and font; draws nothing.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    /** The font the screen draws with. */
    protected Font f_96547_;
    protected int width;
    protected int height;

    protected Screen(Component title) {
        this.title = title;
        Minecraft mc = Minecraft.m_91087_();
        this.f_96547_ = mc != null ? mc.f_91062_ : new Font();
    }

    /** Host-only: opens the screen at the given GUI size. */
    public void init(Minecraft minecraft, int width, int height) {
        // Only font and size are set; Minecraft's version also keeps the client and clears old
        // widgets.
        this.f_96547_ = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        init();
    }

    /** Lays out the screen once its size is known. */
    protected void init() {
    }

    /** render: draws the screen's widgets (none here). */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** renderBackground: the dimmed world behind the screen; nothing is drawn. */
    public void m_280273_(GuiGraphics graphics) {
    }
}
