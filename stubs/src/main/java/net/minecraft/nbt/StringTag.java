// Stand-in for Minecraft's StringTag (host code, not served here): an NBT string value.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    public StringTag(String value) {
        this.value = java.util.Objects.requireNonNull(value);
    }

    /** valueOf(value) */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && s.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Wraps the value in quotes without escaping any inner quote or backslash, which
        // Minecraft's StringTag does escape.
        return "\"" + value + "\"";
    }
}
