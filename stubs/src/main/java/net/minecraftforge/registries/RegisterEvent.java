// Stand-in for Forge's RegisterEvent (host code, not served here): posted on the mod bus once per registry; listeners add their objects.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.getRegistryKey();
    }

    /** Makes the value now and registers it when this event is for {@code registryKey}; otherwise nothing. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name,
            Supplier<T> valueSupplier) {
        if (registry.getRegistryKey().equals(registryKey)) {
            ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
        }
    }
}
