/*
 * Exercises remote-control piloting across the server's PilotManager and the client's PilotClient.
 * Using a remote on a vehicle links it; the tests then fly with sent controls, exit and re-enter,
 * and check the messages sent when the remote is refused. They also check each event that ends a
 * session. Sessions outlive single calls, so each step checks both sides and the vehicle's pilot
 * id. Config flags changed for one case are restored in finally blocks.
 */
package com.renmeza.fpvtoys.server;

import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.client.PilotClient;
import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.Test;

class PilotTest {
    /**
     * Puts a fresh remote in the main hand and returns that stack, so its link tag can be read.
     */
    private static ItemStack remote(Host host) {
        ItemStack remote = new ItemStack(ModItems.REMOTE_CONTROL.get());
        host.player.m_21008_(InteractionHand.MAIN_HAND, remote);
        return remote;
    }

    /**
     * Clears the last action-bar message before using the held item. A null result therefore means
     * the use sent no message, which the tests pair with a session starting; otherwise it returns
     * the message text.
     */
    private static String useRemote(Host host) {
        host.player.lastActionBarMessage = null;
        host.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND);
        return host.player.lastActionBarMessage == null ? null : host.player.lastActionBarMessage.getString();
    }

    @Test
    void remoteLinksAndPilotsUntilExit() {
        Host host = Host.start();
        RcVehicleEntity drone = host.place(new ItemStack(ModItems.DRONE.get()), new BlockPos(2, 63, 2));
        ItemStack remote = remote(host);
        // Using the drone with the remote in hand stores the drone's id under the remote's
        // "Linked" tag. It also starts piloting at once on both sides.
        assertEquals(InteractionResult.CONSUME, drone.m_6096_(host.player, InteractionHand.MAIN_HAND));
        assertEquals(drone.m_20148_(), remote.m_41783_().m_128342_("Linked"));
        assertSame(drone, PilotManager.vehicleOf(host.player));
        assertTrue(drone.isPilotedBy(host.player));
        assertTrue(PilotClient.isPiloting());
        // The client switches its vehicle and camera to the client copy of the drone only after a
        // tick on each side.
        host.tick();
        host.clientTick();
        assertSame(host.client(drone), PilotClient.vehicle());
        assertSame(host.client(drone), host.mc.m_91288_());

        // After a server tick, the first control value shows up as the drone's y control and
        // drives its throttle above zero.
        host.control(ControlInput.of(1f, 0f, 0f, 0f, ControlInput.ACTION | ControlInput.AIMING));
        host.serverTick();
        assertEquals(1f, drone.getControls().y);
        assertTrue(drone.getThrottle() > 0f);

        // EXIT ends the session on both sides and hands the camera back to the local player.
        host.action(ModNetwork.Action.EXIT);
        assertFalse(PilotManager.isPiloting(host.player));
        assertFalse(PilotClient.isPiloting());
        assertTrue(drone.getPilotId().isEmpty());
        assertSame(host.mc.f_91074_, host.mc.m_91288_());

        host.player.m_146922_(120f);
        // The link outlives the exit: using the remote again re-enters the same drone without a
        // message.
        assertNull(useRemote(host));
        assertSame(drone, PilotManager.vehicleOf(host.player));
        assertTrue(PilotClient.isPiloting());
    }

    @Test
    void remoteAndPilotRefusals() {
        Host host = Host.start();
        ItemStack remote = remote(host);
        assertEquals("msg.fpvtoys.not_linked", useRemote(host));
        RcVehicleEntity drone = host.place(new ItemStack(ModItems.DRONE.get()), new BlockPos(2, 63, 2));
        RcVehicleEntity car = host.place(new ItemStack(ModItems.RC_CAR.get()), new BlockPos(-2, 63, 2));
        host.player.m_21008_(InteractionHand.MAIN_HAND, remote);
        // The remote is used on the car and then on the drone, and the car is left with no pilot.
        car.m_6096_(host.player, InteractionHand.MAIN_HAND);
        drone.m_6096_(host.player, InteractionHand.MAIN_HAND);
        assertTrue(car.getPilotId().isEmpty());
        host.action(ModNetwork.Action.EXIT);

        // With the drone moved to z 170 the remote reports out_of_range and no session starts; at
        // z 150 it works again.
        drone.m_6034_(2.5, 64, 170);
        assertEquals("msg.fpvtoys.out_of_range", useRemote(host));
        assertFalse(PilotManager.isPiloting(host.player));
        drone.m_6034_(2.5, 64, 150);
        assertNull(useRemote(host));
        assertTrue(PilotManager.isPiloting(host.player));
        host.action(ModNetwork.Action.EXIT);

        ServerPlayer other = new ServerPlayer(host.level, "Other");
        host.level.m_7967_(other);
        // While another player pilots the drone, the remote reports busy and leaves that session
        // in place.
        PilotManager.start(other, drone);
        assertEquals("msg.fpvtoys.busy", useRemote(host));
        assertTrue(drone.isPilotedBy(other));
        PilotManager.stop(other, false);

        // An empty battery gives no_battery and no session. Once the drone is gone, the remote
        // reports not_found.
        drone.setBattery(0f);
        assertEquals("msg.fpvtoys.no_battery", useRemote(host));
        assertFalse(PilotManager.isPiloting(host.player));

        drone.m_146870_();
        assertEquals("msg.fpvtoys.not_found", useRemote(host));
    }

    @Test
    void pilotRulesOnDamageLogoutDeathDimensionAndStop() {
        Host host = Host.start();
        RcVehicleEntity drone = host.place(new ItemStack(ModItems.DRONE.get()), new BlockPos(2, 63, 2));
        remote(host);
        DamageSource hit = new DamageSource("generic", null, null);
        try {
            // With invulnerability on, a generic 4-point hit is refused and piloting goes on.
            // Damage carrying the DamageTypeTags tag still lands, leaves 16 health and ends the
            // session with hurt_exit.
            FpvConfig.PILOT_INVULNERABLE.set(true);
            drone.m_6096_(host.player, InteractionHand.MAIN_HAND);
            assertFalse(host.player.m_6469_(hit, 4f));
            assertTrue(PilotManager.isPiloting(host.player));
            assertTrue(host.player.m_6469_(new DamageSource("void", null, null, DamageTypeTags.f_268738_), 4f));
            assertEquals(16f, host.player.m_21223_());
            assertFalse(PilotManager.isPiloting(host.player));
            assertFalse(PilotClient.isPiloting());
            assertEquals("msg.fpvtoys.hurt_exit", host.player.lastActionBarMessage.getString());
        } finally {
            FpvConfig.PILOT_INVULNERABLE.set(false);
        }
        drone.m_6096_(host.player, InteractionHand.MAIN_HAND);
        // While piloting, the player's own body is held in place: after a server tick its x motion
        // is 0 and it does not rise.
        host.player.m_20334_(1, 0.5, 1);
        host.serverTick();
        assertEquals(0, host.player.m_20184_().f_82479_);
        assertTrue(host.player.m_20184_().f_82480_ <= 0);
        // With exit on damage at its default, even a 1-point hit ends the session.
        assertTrue(host.player.m_6469_(hit, 1f));
        assertFalse(PilotManager.isPiloting(host.player));

        drone.m_6096_(host.player, InteractionHand.MAIN_HAND);
        // Logout, dimension change and server stop each end the session. After server stop, the
        // drone's pilot id is cleared only by the next server tick.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(host.player));
        assertFalse(PilotManager.isPiloting(host.player));
        assertTrue(drone.getPilotId().isEmpty());

        drone.m_6096_(host.player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(host.player));
        assertFalse(PilotManager.isPiloting(host.player));
        assertFalse(PilotClient.isPiloting());

        drone.m_6096_(host.player, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        assertFalse(PilotManager.isPiloting(host.player));
        host.serverTick();
        assertTrue(drone.getPilotId().isEmpty());

        drone.m_6096_(host.player, InteractionHand.MAIN_HAND);
        // After the call on the drone, the session ends on both sides and the local player is
        // shown lost.
        drone.m_146870_();
        assertFalse(PilotManager.isPiloting(host.player));
        assertFalse(PilotClient.isPiloting());
        assertEquals("msg.fpvtoys.lost", host.mc.f_91074_.lastActionBarMessage.getString());

        RcVehicleEntity car = host.place(new ItemStack(ModItems.RC_CAR.get()), new BlockPos(-2, 63, 2));
        remote(host);
        try {
            // With exit on damage off, a 1-point hit keeps the session, but a 100-point hit still
            // ends it.
            FpvConfig.EXIT_ON_DAMAGE.set(false);
            car.m_6096_(host.player, InteractionHand.MAIN_HAND);
            assertTrue(host.player.m_6469_(hit, 1f));
            assertTrue(PilotManager.isPiloting(host.player));
            assertTrue(host.player.m_6469_(hit, 100f));
            assertFalse(PilotManager.isPiloting(host.player));
            assertFalse(PilotClient.isPiloting());
        } finally {
            FpvConfig.EXIT_ON_DAMAGE.set(true);
        }
    }
}
