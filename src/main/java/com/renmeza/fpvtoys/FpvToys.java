/*
 * Wires the mod into Forge when the host constructs it: every deferred register is attached to the
 * mod event bus, the common and client config specs go to the loading context, and the network
 * channel is set up only once common setup fires. The host posts the registry events right after
 * this constructor returns, and common setup after those, so nothing here may wait for a later
 * event.
 */
package com.renmeza.fpvtoys;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModBlocks;
import com.renmeza.fpvtoys.registry.ModCreativeTabs;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModMenus;
import com.renmeza.fpvtoys.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class the host loads: hooks the mod's registers, configs and network channel to Forge. The
 * classes marked {@code @Mod.EventBusSubscriber} are registered by the host itself.
 */
@Mod(FpvToys.MODID)
public final class FpvToys {
    /**
     * The namespace of every id built by rl; LoadTest checks that each registered entry carries
     * it.
     */
    public static final String MODID = "fpvtoys";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public FpvToys() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each register must be attached before the host posts the registry events, or its entries
        // never reach the Forge registries.
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ENTITIES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        // The config values become readable only once Forge has loaded these specs, so nothing in
        // this constructor reads them.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, FpvConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, FpvConfig.CLIENT_SPEC);
        // The listener is typed by class, at normal priority, and skips cancelled events; the
        // channel is built only when common setup runs.
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, e -> ModNetwork.register());
    }

    /**
     * For example rl("t/box.geo.json") gives fpvtoys:t/box.geo.json, as the model tests use.
     */
    public static ResourceLocation rl(String path) {
        return new ResourceLocation(MODID, path);
    }
}
