// Stand-in for Minecraft's GuiGraphics (host code, not served here): draws nothing, but keeps the strings it was asked to draw so a host can read them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** One string drawn: its text, position (before the pose transform) and ARGB colour. */
    public record DrawnString(String text, int x, int y, int color) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<DrawnString> strings = new ArrayList<>();

    public GuiGraphics() {
    }

    /** Host-only: every string drawn so far, in order (text, tooltips and wrapped text). */
    public List<DrawnString> drawnStrings() {
        return strings;
    }

    /** pose: the GUI pose stack. */
    public PoseStack m_280168_() {
        return pose;
    }

    /** blit: a texture region at (x, y); nothing is drawn. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** fill: a solid rectangle; nothing is drawn. */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
    }

    /** fillGradient: a vertical gradient rectangle; nothing is drawn. */
    public void m_280024_(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {
    }

    /** drawString: returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here; Minecraft draws a drop shadow when it is true.
        strings.add(new DrawnString(text, x, y, color));
        return x + font.m_92895_(text);
    }

    /** drawString for a component: returns the x after the text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawWordWrap: text wrapped at the given width; kept as one string here. */
    public void m_280554_(Font font, Component text, int x, int y, int wrapWidth, int color) {
        strings.add(new DrawnString(text.getString(), x, y, color));
    }

    /** renderTooltip: a tooltip at the mouse; kept as a string here. */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        // Kept at the mouse position itself; Minecraft offsets a tooltip from the cursor.
        strings.add(new DrawnString(text.getString(), mouseX, mouseY, 0xFFFFFFFF));
    }
}
