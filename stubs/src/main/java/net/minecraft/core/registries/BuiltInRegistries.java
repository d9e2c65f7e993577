// Stand-in for Minecraft's BuiltInRegistries (host code, not served here): the same registries as ForgeRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class BuiltInRegistries {
    /** Entity type registry (the one behind ForgeRegistries.ENTITY_TYPES). */
    public static final Registry<EntityType<?>> f_256780_ = (ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES;

    protected BuiltInRegistries() {
    }
}
