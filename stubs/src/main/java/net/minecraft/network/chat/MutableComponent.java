// Stand-in for Minecraft's MutableComponent (host code, not served here): a Component that keeps the colours/styles applied to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** Translation key, or null for literal text. */
    private final String key;
    private final Object[] args;
    private final String text;
    private final List<ChatFormatting> formats = new ArrayList<>();

    protected MutableComponent(String key, Object[] args, String text) {
        this.key = key;
        this.args = args;
        this.text = text;
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(key, args.clone(), null);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, new Object[0], text);
    }

    /** withStyle(formatting): stores it and returns this */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Keeps every formatting in order, duplicates included. Minecraft merges each one into a
        // single Style, where a later colour replaces an earlier one, so equals here can differ
        // from the real class.
        formats.add(formatting);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) {
            sb.append(text);
        } else {
            sb.append(key);
            if (args.length > 0) {
                sb.append('[');
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) sb.append(", ");
                    sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                }
                sb.append(']');
            }
        }
        return sb.toString();
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(key, args.clone(), text);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(c.key, key) && java.util.Objects.equals(c.text, text)
                && Arrays.equals(c.args, args) && c.formats.equals(formats);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(key, text, Arrays.hashCode(args), formats);
    }

    @Override
    public String toString() {
        return getString();
    }
}
