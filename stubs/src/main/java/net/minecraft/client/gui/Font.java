// Stand-in for Minecraft's Font (host code, not served here): measures text at a fixed width per character; draws nothing.
package net.minecraft.client.gui;

public class Font {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    public Font() {
    }

    /** width: the string's width in GUI pixels. */
    public int m_92895_(String text) {
        // Every character counts 6 pixels here; Minecraft measures each glyph's own width.
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }
}
