/*
 * Registers one creative tab that shows the drone as its icon and lists every entry of
 * ModItems.ITEMS in registration order. The icon and contents are built inside lambdas, so the
 * items are read only when the tab asks for them.
 */
package com.renmeza.fpvtoys.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "fpvtoys");

    /**
     * The title uses the translation key itemGroup.fpvtoys. Any item added to ModItems.ITEMS
     * appears here with no further change.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.fpvtoys"))
                    .m_257737_(() -> new ItemStack(ModItems.DRONE.get()))
                    .m_257501_((params, out) -> ModItems.ITEMS.getEntries()
                            .forEach(e -> out.m_246326_(e.get())))
                    .m_257652_());

    private ModCreativeTabs() {
    }
}
