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

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
