// Stand-in for Minecraft's Registry (host code, not served here): name <-> object lookup of one registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** The name the object was registered under, or null (Minecraft's getKey). */
    ResourceLocation m_7981_(T value);
}
