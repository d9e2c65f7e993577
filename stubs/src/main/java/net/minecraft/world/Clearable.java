// Stand-in for Minecraft's Clearable (host code, not served here): something that can be emptied.
package net.minecraft.world;

public interface Clearable {
    /** clearContent */
    void m_6211_();

    /** tryClear: empties the object if it is Clearable, else does nothing. */
    static void m_18908_(Object object) {
        if (object instanceof Clearable clearable) clearable.m_6211_();
    }
}
