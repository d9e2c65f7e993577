package com.renmeza.fpvtoys.example;

import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.ClientSetup;
import com.renmeza.fpvtoys.client.PilotClient;
import com.renmeza.fpvtoys.client.ToySounds;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.server.FpvExplosions;
import com.renmeza.fpvtoys.server.PilotManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays Forge and Minecraft for the mod in one process, as single player does: loads the mod once,
 * builds a world with a stone floor, a server player and the client, and runs game ticks. The
 * example and the tests both start here.
 */
public final class Host {
    /** The classes the mod marks with {@code @Mod.EventBusSubscriber}; Forge finds them by scanning. */
    private static final List<Class<?>> SUBSCRIBERS = List.of(
            PilotManager.class, FpvExplosions.class, ClientSetup.class, ToySounds.class, PilotClient.class);

    /**
     * These are kept from boot so tests can look at what the mod registered with each client
     * event. Boot runs once, so they stay set for the whole process.
     */
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static RegisterKeyMappingsEvent keys;
    public static RegisterGuiOverlaysEvent overlays;
    public static RegisterClientReloadListenersEvent reloadListeners;
    /**
     * The mod loads once per process; later starts reuse its registries and only post the events
     * for leaving a world.
     */
    private static boolean booted;

    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft mc;

    private Host() {
        level = new ServerLevel();
        // This builds a 33 by 33 floor at y 63, from -16 to 16 on x and z, under the player at y
        // 64 and under toys placed on y 63.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        player = new ServerPlayer(level, "Pilot");
        // The player stands at 0.5, 64, 0.5, the middle of the top of the floor block at the
        // origin.
        player.m_6034_(0.5, 64, 0.5);
        level.m_7967_(player);
        SimpleChannel.setLocalPlayer(player);
        mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(level);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, "Pilot");
        // The client's player is the server player's entity on the client: same id, UUID and place.
        mc.f_91074_.recreateFromPacket(new ClientboundAddEntityPacket(player));
        mc.f_91073_.m_7967_(mc.f_91074_);
        mc.f_91080_ = null;
        mc.m_91118_(mc.f_91074_);
    }

    /** Loads the mod (once per process) and starts a new world, leaving the previous one. */
    public static Host start() {
        if (!booted) {
            boot();
            booted = true;
        } else {
            // The previous world is left the way a game leaves it: the client logs out, then the
            // server stops, and only then is the new world built.
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        }
        return new Host();
    }

    private static void boot() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Constructing the @Mod class hooks its registers and configs; registry events are posted
        // only later, by postRegisterEvents.
        new FpvToys();
        for (Class<?> c : SUBSCRIBERS) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber is registered only when its value lists the running dist; sub.bus()
            // picks which bus it joins.
            if (List.of(sub.value()).contains(FMLEnvironment.dist)) {
                sub.bus().bus().get().register(c);
            }
        }
        // Registry events come after every subscriber is in, so the subscribers' registry
        // listeners see them.
        ForgeRegistries.postRegisterEvents(modBus);
        // Common setup is also where FpvToys registers the network channel, so nothing may be sent
        // before this line.
        modBus.post(new FMLCommonSetupEvent());
        // The client events below are posted only after the Minecraft instance exists, so their
        // listeners find a client.
        new Minecraft();
        modBus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
        modBus.post(keys = new RegisterKeyMappingsEvent());
        modBus.post(overlays = new RegisterGuiOverlaysEvent());
        modBus.post(reloadListeners = new RegisterClientReloadListenersEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    /** One game tick: the client's, then the server's (its entities, players and block entities). */
    public void tick() {
        clientTick();
        serverTick();
    }

    /** The client's tick: its entities tick between the START and END events. */
    public void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // A removed entity is skipped but stays in the level; track discards its client copy.
        for (Entity e : mc.f_91073_.getAllEntities()) {
            if (!e.m_213877_()) e.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        mc.m_91106_().tick();
    }

    /**
     * The player uses a toy item (from the main hand) on the top face of a block; returns the toy it
     * placed, or null when none was placed.
     */
    public RcVehicleEntity place(ItemStack stack, BlockPos on) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The hit is the middle of the block's top face: for on = (2, 63, 2) it is (2.5, 64, 2.5).
        Vec3 hit = new Vec3(on.m_123341_() + 0.5, on.m_123342_() + 1, on.m_123343_() + 0.5);
        // This snapshot taken before the use tells the new toy apart from vehicles already in the
        // world.
        List<Entity> before = level.getAllEntities();
        stack.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, Direction.UP, on, false)));
        for (Entity e : level.getAllEntities()) {
            // The first new vehicle wins; anything else the use spawned is ignored.
            if (e instanceof RcVehicleEntity v && !before.contains(e)) return v;
        }
        return null;
    }

    /** The player uses a remote control on the toy, which links it and starts piloting. */
    public void pilot(RcVehicleEntity toy) {
        // The remote goes into the main hand first, because the interaction below is made with
        // MAIN_HAND.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.REMOTE_CONTROL.get()));
        toy.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    /** The pilot's client sends one tick of sticks and buttons to the server. */
    public void control(ControlInput input) {
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.ControlPacket(input));
    }

    /** The pilot's client sends one piloting action to the server. */
    public void action(ModNetwork.Action action) {
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(action));
    }

    /**
     * The server's tick: each player ticks between its own START and END events, removed or not;
     * other entities tick once unless removed; then block entities, then tracking to the client.
     */
    public void serverTick() {
        for (Entity e : level.getAllEntities()) {
            if (e instanceof ServerPlayer p) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            } else if (!e.m_213877_()) {
                e.m_8119_();
            }
        }
        level.tickBlockEntities();
        track();
    }

    /**
     * The game's entity tracking, at the end of the server's tick: a server entity new to the
     * client arrives through its add-entity packet; then each copy gets the synched values that
     * changed, its position and rotation (m_6453_) and its velocity; a copy goes with its server
     * entity. Players stay out (the client's own player is the LocalPlayer), and so do item
     * entities, whose stand-in type makes no client copy.
     */
    private void track() {
        ClientLevel client = mc.f_91073_;
        for (Entity e : level.getAllEntities()) {
            if (e instanceof Player) continue;
            Entity copy = client.m_6815_(e.m_19879_());
            if (copy == null) {
                ClientboundAddEntityPacket add = (ClientboundAddEntityPacket) e.m_5654_();
                copy = add.type.m_20615_(client);
                // A type with no client entity is not marked, so it is tried again on every tick.
                if (copy == null) continue;
                copy.recreateFromPacket(add);
                client.m_7967_(copy);
            }
            copy.getEntityData().assignValues(e.getEntityData().packDirty());
            copy.m_6453_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_(), 3, false);
            copy.m_20256_(e.m_20184_());
        }
        // This runs after the first loop, so copies made this tick are checked too; a copy whose
        // id the server level no longer finds is discarded.
        for (Entity copy : client.getAllEntities()) {
            if (!(copy instanceof Player) && level.m_6815_(copy.m_19879_()) == null) {
                copy.m_142687_(Entity.RemovalReason.DISCARDED);
            }
        }
    }

    /** The client's copy of a server entity (null until the entity tracking has handed it over). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T client(T entity) {
        return (T) mc.f_91073_.m_6815_(entity.m_19879_());
    }
}
