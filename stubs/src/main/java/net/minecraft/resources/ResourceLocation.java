// Stand-in for Minecraft's ResourceLocation (host code, not served here): a "namespace:path" id with value equality.
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String f_179908_ = "minecraft";

    private final String namespace;
    private final String path;

    /**
     * Unlike Minecraft, whose constructor throws a ResourceLocationException for characters
     * outside the allowed sets, this stub accepts any non-null namespace and path; only m_135820_
     * checks the characters here.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = Objects.requireNonNull(namespace);
        this.path = Objects.requireNonNull(path);
    }

    /** Parses "namespace:path"; no colon means the "minecraft" namespace. */
    public ResourceLocation(String id) {
        this(namespaceOf(id), pathOf(id));
    }

    private static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon > 0 ? id.substring(0, colon) : f_179908_;
    }

    private static String pathOf(String id) {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    /** tryParse(id): null when the text is not a valid id */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        ResourceLocation rl = new ResourceLocation(id);
        return valid(rl.namespace, "[a-z0-9_.-]+") && valid(rl.path, "[a-z0-9/._-]+") ? rl : null;
    }

    private static boolean valid(String s, String pattern) {
        return !s.isEmpty() && s.matches(pattern);
    }

    /** getNamespace() */
    public String m_135827_() {
        return namespace;
    }

    /** getPath() */
    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
