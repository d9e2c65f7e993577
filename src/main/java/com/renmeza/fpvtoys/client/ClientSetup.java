/*
 * Registers the mod's client-only pieces with Forge at startup: entity and block entity renderers,
 * the workbench screen, key mappings, the on-screen display overlay and a resource reload hook.
 * Each static handler is called by the mod event bus for its own registration event. None of them
 * call one another and they share no state. Every .get() reads a registry entry, so these events
 * rely on the mod's registries having been filled first.
 */
package com.renmeza.fpvtoys.client;

import com.renmeza.fpvtoys.client.input.KeyBindings;
import com.renmeza.fpvtoys.client.model.GeoModel;
import com.renmeza.fpvtoys.client.overlay.FpvOsd;
import com.renmeza.fpvtoys.client.render.BulletRenderer;
import com.renmeza.fpvtoys.client.render.CarRenderer;
import com.renmeza.fpvtoys.client.render.CarrierRenderer;
import com.renmeza.fpvtoys.client.render.ChargerRenderer;
import com.renmeza.fpvtoys.client.render.CrawlerRenderer;
import com.renmeza.fpvtoys.client.render.DeliveryDroneRenderer;
import com.renmeza.fpvtoys.client.render.DroneRenderer;
import com.renmeza.fpvtoys.client.render.GeoProjectileRenderer;
import com.renmeza.fpvtoys.client.render.HeliRenderer;
import com.renmeza.fpvtoys.client.render.MiniJetRenderer;
import com.renmeza.fpvtoys.client.render.QuadRenderer;
import com.renmeza.fpvtoys.client.render.SpeedboatRenderer;
import com.renmeza.fpvtoys.client.render.SubmarineRenderer;
import com.renmeza.fpvtoys.client.render.SwarmRenderer;
import com.renmeza.fpvtoys.client.render.TankRenderer;
import com.renmeza.fpvtoys.client.screen.WorkbenchScreen;
import com.renmeza.fpvtoys.menu.WorkbenchMenu;
import com.renmeza.fpvtoys.registry.ModBlocks;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Subscribed on the mod bus and only for the client distribution, so a dedicated server never
 * loads these client classes; the private constructor keeps the class a holder of static handlers.
 */
@Mod.EventBusSubscriber(modid = "fpvtoys", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        // Each entity type is bound to a factory that takes the renderer context; most vehicles
        // have their own renderer class, while simpler models reuse a generic renderer given a
        // model name.
        e.registerEntityRenderer(ModEntities.DRONE.get(), DroneRenderer::new);
        e.registerEntityRenderer(ModEntities.RC_CAR.get(), CarRenderer::new);
        e.registerEntityRenderer(ModEntities.MINI_JET.get(), MiniJetRenderer::new);
        e.registerEntityRenderer(ModEntities.HELICOPTER.get(), HeliRenderer::new);
        e.registerEntityRenderer(ModEntities.SPEEDBOAT.get(), SpeedboatRenderer::new);
        e.registerEntityRenderer(ModEntities.TANK.get(), TankRenderer::new);
        e.registerEntityRenderer(ModEntities.CRAWLER.get(), CrawlerRenderer::new);
        e.registerEntityRenderer(ModEntities.SUBMARINE.get(), SubmarineRenderer::new);
        e.registerEntityRenderer(ModEntities.DELIVERY_DRONE.get(), DeliveryDroneRenderer::new);
        // Kamikaze and carrier drones share QuadRenderer and differ only by the model name passed
        // in; both pass the same 0.3F argument.
        e.registerEntityRenderer(ModEntities.KAMIKAZE_DRONE.get(), c -> new QuadRenderer<>(c, "kamikaze_drone", 0.3F));
        e.registerEntityRenderer(ModEntities.SWARM_DRONE.get(), SwarmRenderer::new);
        e.registerEntityRenderer(ModEntities.CARRIER_DRONE.get(), c -> new QuadRenderer<>(c, "carrier_drone", 0.3F));
        e.registerEntityRenderer(ModEntities.CARRIER.get(), CarrierRenderer::new);
        // The tank shell, missile and torpedo share GeoProjectileRenderer, chosen by model name,
        // while the mini bullet keeps its own BulletRenderer.
        e.registerEntityRenderer(ModEntities.TANK_SHELL.get(), c -> new GeoProjectileRenderer<>(c, "tank_shell"));
        e.registerEntityRenderer(ModEntities.MINI_BULLET.get(), BulletRenderer::new);
        e.registerEntityRenderer(ModEntities.MISSILE.get(), c -> new GeoProjectileRenderer<>(c, "missile"));
        e.registerEntityRenderer(ModEntities.TORPEDO.get(), c -> new GeoProjectileRenderer<>(c, "torpedo"));
        // The charger is a block entity, so it goes through the block entity renderer registration
        // instead.
        e.registerBlockEntityRenderer(ModBlocks.CHARGER_BE.get(), ChargerRenderer::new);
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent e) {
        // Client setup can run off the main thread, so the screen binding is queued with
        // enqueueWork; it pairs the workbench menu type with a factory that builds a
        // WorkbenchScreen from the menu, player inventory and title.
        e.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.WORKBENCH.get(),
                (m, inv, title) -> new WorkbenchScreen(m, inv, title)));
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
        KeyBindings.register(e);
    }

    @SubscribeEvent
    public static void overlays(RegisterGuiOverlaysEvent e) {
        // Registered above every other overlay under the id fpv_osd, so the FPV display is drawn
        // over the rest of the HUD; the single FpvOsd.INSTANCE object is shared for all frames.
        e.registerAboveAll("fpv_osd", FpvOsd.INSTANCE);
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent e) {
        // Clears the GeoModel cache on every client resource reload, so cached model data from
        // before a resource pack change is dropped.
        e.registerReloadListener((ResourceManagerReloadListener) rm -> GeoModel.clearCache());
    }
}
