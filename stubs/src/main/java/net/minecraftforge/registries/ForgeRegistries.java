// Stand-in for Forge's ForgeRegistries (host code, not served here): the registries the mod fills, in Forge's firing order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;

public class ForgeRegistries {
    /** Every registry, in the order the host fires their RegisterEvents: blocks, items, then the rest. */
    private static final List<ForgeRegistry<?>> ALL = new ArrayList<>();

    public static final IForgeRegistry<Block> BLOCKS = make(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = make(key("item"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make(key("block_entity_type"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make(key("entity_type"));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make(key("menu"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make(key("sound_event"));
    private static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = make(Registries.f_279569_);

    protected ForgeRegistries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "root"), new ResourceLocation("minecraft", name));
    }

    private static <T> ForgeRegistry<T> make(ResourceKey<Registry<T>> key) {
        ForgeRegistry<T> registry = new ForgeRegistry<>(key);
        ALL.add(registry);
        return registry;
    }

    /** The registry named by the key (e.g. Registries.f_279569_ for creative tabs), or an exception. */
    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // This lookup exists only in this stub; RegistryObject.get uses it, so a registry missing
        // from ALL makes its handles throw.
        for (ForgeRegistry<?> registry : ALL) {
            if (registry.getRegistryKey().equals(key)) {
                return (ForgeRegistry<T>) registry;
            }
        }
        throw new IllegalArgumentException("No registry " + key);
    }

    /** Host-only: all registries in firing order. */
    public static List<ForgeRegistry<?>> all() {
        return Collections.unmodifiableList(ALL);
    }

    /**
     * Host-only: posts a RegisterEvent on the mod bus for every registry, in Forge's order (blocks,
     * items, block entity types, entity types, menus, sounds, creative tabs); the DeferredRegisters
     * attached to that bus make and register their objects then.
     */
    public static void postRegisterEvents(IEventBus modBus) {
        for (ForgeRegistry<?> registry : ALL) {
            modBus.post(new RegisterEvent(registry));
        }
    }
}
