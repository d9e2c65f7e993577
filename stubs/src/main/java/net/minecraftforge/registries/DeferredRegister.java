// Stand-in for Forge's DeferredRegister (host code, not served here): collects named suppliers and registers them when the host fires the registry's RegisterEvent.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean fired;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> registryKey, String modid) {
        return new DeferredRegister<>(registryKey, modid);
    }

    /** Adds modid:name; the supplier runs when the registry fires. */
    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (fired) {
            throw new IllegalStateException("Cannot add entries after the registry was fired: " + name);
        }
        // Unlike Forge, a repeated name is not refused here; it fails only when the registry
        // fires.
        RegistryObject<I> handle = new RegistryObject<>(new ResourceLocation(modid, name), registryKey);
        entries.put((RegistryObject<T>) handle, supplier);
        return handle;
    }

    /** Listens on the mod bus for the RegisterEvent of this register's registry (once per register, as in Forge). */
    public void register(IEventBus modBus) {
        if (attached) {
            throw new IllegalStateException("DeferredRegister already attached to a bus: " + registryKey);
        }
        attached = true;
        modBus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(registryKey)) {
                return;
            }
            fired = true;
            for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : entries.entrySet()) {
                Supplier<? extends T> supplier = entry.getValue();
                event.register(registryKey, entry.getKey().getId(), () -> supplier.get());
            }
        });
    }

    /** All handles, in registration order. */
    public Collection<RegistryObject<T>> getEntries() {
        // A snapshot copy, unlike Forge's live view.
        return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
    }
}
