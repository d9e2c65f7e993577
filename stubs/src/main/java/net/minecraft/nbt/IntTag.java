// Stand-in for Minecraft's IntTag (host code, not served here): an NBT int value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    /** valueOf(value) */
    public static IntTag m_128679_(int value) {
        // Always a new tag here; Minecraft's caches small values.
        return new IntTag(value);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public Number m_8103_() {
        return value;
    }
}
