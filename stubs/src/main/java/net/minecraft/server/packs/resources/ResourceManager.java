// Stand-in for Minecraft's ResourceManager (host code, not served here): finds resources by location (the client's one reads assets/<namespace>/<path> from the class path).
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    /** getResource: the resource at a location, or empty when there is none. */
    Optional<Resource> m_213713_(ResourceLocation location);
}
