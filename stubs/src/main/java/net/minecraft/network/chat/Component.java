// Stand-in for Minecraft's Component (host code, not served here): chat text as a translation key + args or literal text; nothing is translated.
package net.minecraft.network.chat;

public interface Component {
    /** translatable(key) */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable(key, args...) */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /**
     * The plain text: the literal text, or the translation key followed by its arguments' strings
     * in brackets ("key[a, b]") when there are any.
     */
    String getString();

    /** copy(): a mutable copy */
    MutableComponent m_6881_();
}
