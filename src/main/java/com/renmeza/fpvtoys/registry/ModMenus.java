/*
 * Registers the workbench screen type, building WorkbenchMenu through its constructor reference,
 * on a DeferredRegister for the "fpvtoys" namespace.
 */
package com.renmeza.fpvtoys.registry;

import com.renmeza.fpvtoys.menu.WorkbenchMenu;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    private ModMenus() {
    }

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "fpvtoys");

    /**
     * The lambda defers creating the MenuType until the register fires, and the same registry
     * object serves every open workbench.
     */
    public static final RegistryObject<MenuType<WorkbenchMenu>> WORKBENCH =
            MENUS.register("workbench", () -> new MenuType<>(WorkbenchMenu::new, FeatureFlags.f_244332_));
}
