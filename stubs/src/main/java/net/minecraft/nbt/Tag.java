// Stand-in for Minecraft's Tag (host code, not served here): one NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Used with contains(key, type): any numeric type. */
    int TAG_ANY_NUMERIC = 99;

    /** getId(): the type id */
    byte m_7060_();

    /** copy() */
    Tag m_6426_();

    /** getAsString() */
    String m_7916_();
}
