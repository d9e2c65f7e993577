// Stand-in for Minecraft's MenuType (host code, not served here): a registered menu kind with the
// factory that builds its client-side menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> factory;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> factory, FeatureFlagSet requiredFeatures) {
        this.factory = factory;
        this.requiredFeatures = requiredFeatures;
    }

    /** create: builds the menu from the factory, as the client does when the server opens one. */
    public T m_39985_(int containerId, Inventory inventory) {
        return factory.create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
