// Stand-in for Forge's IForgeRegistry (host code, not served here): name <-> object lookup of one registry.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** The name the value was registered under, or null before its registration. */
    ResourceLocation getKey(V value);

    /** The value registered under the name, or null. */
    V getValue(ResourceLocation name);

    boolean containsKey(ResourceLocation name);

    /** All registered values, in registration order. */
    Collection<V> getValues();
}
