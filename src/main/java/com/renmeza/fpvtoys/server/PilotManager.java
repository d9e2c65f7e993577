/*
 * Tracks which player pilots which vehicle in the PILOTS map and enforces the rules of pilot mode.
 * start and stop keep the map and the vehicle's own pilot field in step and send the player a
 * PilotStatePacket: the vehicle's id on start, -1 and the lost flag on stop. The player tick ends
 * piloting once the vehicle is gone, in another level or no longer names the player; logout,
 * dimension change and death end it too. Attack and hurt handlers, gated by config, cancel damage
 * to pilots or drop them out of the vehicle.
 */
package com.renmeza.fpvtoys.server;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side tracking of which player pilots which vehicle, plus the rules
 * of pilot mode: damage protection, exit on damage and leaving the vehicle
 * on logout, death or dimension change.
 */
@Mod.EventBusSubscriber(modid = "fpvtoys")
public final class PilotManager {
    private PilotManager() {
    }

    /**
     * Keyed by player UUID; an entry whose vehicle reports m_213877_() stays until stop or the
     * tick handler removes it, but vehicleOf treats it as absent.
     */
    private static final Map<UUID, RcVehicleEntity> PILOTS = new HashMap<>();

    /**
     * Returns null both when the player has no entry and when the stored vehicle reports
     * m_213877_().
     */
    public static RcVehicleEntity vehicleOf(Player player) {
        RcVehicleEntity v = PILOTS.get(player.m_20148_());
        return v == null || v.m_213877_() ? null : v;
    }

    public static boolean isPiloting(Player player) {
        return vehicleOf(player) != null;
    }

    /**
     * Checks run in order: a vehicle held by another pilot is refused, then one with battery at or
     * below 0; the same pilot starting again on their own vehicle passes both.
     */
    public static void start(ServerPlayer player, RcVehicleEntity vehicle) {
        if (vehicle.getPilotId().isPresent() && !vehicle.isPilotedBy(player)) {
            player.m_5661_(Component.m_237115_("msg.fpvtoys.busy"), true);
            return;
        }
        if (vehicle.getBattery() <= 0f) {
            player.m_5661_(Component.m_237115_("msg.fpvtoys.no_battery"), true);
            return;
        }
        RcVehicleEntity old = vehicleOf(player);
        // Releases the previous vehicle so it no longer names this player once the map points
        // elsewhere.
        if (old != null && old != vehicle) {
            old.clearPilot();
        }
        PILOTS.put(player.m_20148_(), vehicle);
        vehicle.setPilot(player);
        ModNetwork.toPlayer(player, new ModNetwork.PilotStatePacket(vehicle.m_19879_(), false));
        // refresh the player's chunk tracking
        player.m_284548_().m_7726_().m_8385_(player);
    }

    public static void stop(ServerPlayer player, boolean lost) {
        // Removes the entry even when the vehicle has since been taken over; nothing is sent if
        // there was no entry.
        RcVehicleEntity vehicle = PILOTS.remove(player.m_20148_());
        if (vehicle != null) {
            // Clears only a vehicle that still names this player, so another pilot's control is
            // left intact.
            if (vehicle.isPilotedBy(player)) {
                vehicle.clearPilot();
            }
            ModNetwork.toPlayer(player, new ModNetwork.PilotStatePacket(-1, lost));
            player.m_284548_().m_7726_().m_8385_(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase, so the checks see the tick's final state, and only server
        // players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (!PILOTS.containsKey(player.m_20148_())) {
            return;
        }
        RcVehicleEntity vehicle = PILOTS.get(player.m_20148_());
        if (vehicle == null || vehicle.m_213877_()
                || vehicle.m_9236_() != player.m_9236_() || !vehicle.isPilotedBy(player)) {
            // lost is true only when the vehicle is missing or reports m_213877_(); a level change
            // or lost pilot claim stops with lost false.
            stop(player, vehicle == null || vehicle.m_213877_());
            return;
        }
        // keep the pilot's body in place; it may only fall
        player.m_20334_(0.0, Math.min(0.0, player.m_20184_().f_82480_), 0.0);
        player.m_284548_().m_7726_().m_8385_(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes directly rather than through stop, so no packet goes to the leaving player and
        // the vehicle is cleared without the isPilotedBy check.
        RcVehicleEntity vehicle = PILOTS.remove(event.getEntity().m_20148_());
        if (vehicle != null) {
            vehicle.clearPilot();
        }
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            stop(player, false);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            stop(player, false);
        }
    }

    /**
     * Runs at HIGH priority to cancel attacks on pilots before later handlers act; sources tagged
     * DamageTypeTags.f_268738_ still get through.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isPiloting(player)
                && FpvConfig.PILOT_INVULNERABLE.get()
                && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs at LOWEST priority so that damage other handlers have canceled or reduced to zero does
     * not end piloting.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !event.isCanceled()
                && event.getAmount() > 0 && isPiloting(player) && FpvConfig.EXIT_ON_DAMAGE.get()) {
            stop(player, false);
            player.m_5661_(Component.m_237115_("msg.fpvtoys.hurt_exit"), true);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The map is static, so without this entries would carry over into a later server started
        // in the same process.
        PILOTS.clear();
    }
}
