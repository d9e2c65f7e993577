/*
 * Covers toy state that RcVehicleEntity keeps on the server: battery drain by throttle and parts,
 * a parked toy that does not drain, and radio signal by distance. It also covers failsafe on weak
 * signal or stale input, clamping of control input, and NBT save and load for every toy type and
 * for legacy tags. A delivery drone's carried chest must also survive a reload. Toys are made with
 * host.place from item stacks whose parts and paint are set through ToyParts, then piloted so that
 * control packets reach them. drain() sends the same input before each server tick and returns the
 * battery fraction lost, the unit most assertions here use.
 */
package com.renmeza.fpvtoys.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.item.WeaponItem;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class VehicleStateTest {
    /**
     * Full throttle with ACTION and AIMING held, the buttons the other tests also use to fly a
     * drone.
     */
    private static final ControlInput FLY = ControlInput.of(1f, 0f, 0f, 0f, ControlInput.ACTION | ControlInput.AIMING);

    /**
     * Callers pass distinct positions so that the toys placed in one test do not collide.
     */
    private static RcVehicleEntity pilotNew(Host host, int upgrades, BlockPos at) {
        ItemStack stack = new ItemStack(ModItems.DRONE.get());
        ToyParts.setUpgrades(stack, upgrades);
        RcVehicleEntity v = host.place(stack, at);
        host.pilot(v);
        return v;
    }

    /**
     * The input is re-sent before every tick, because input left unrefreshed for more than 20
     * ticks trips the failsafe, as signalFadeAndStaleInputFailsafe shows.
     */
    private static float drain(Host host, RcVehicleEntity v, ControlInput in, int ticks) {
        float before = v.getBattery();
        for (int i = 0; i < ticks; i++) {
            host.control(in);
            host.serverTick();
        }
        return before - v.getBattery();
    }

    @Test
    void batteryDrainsWithPowerMotorAndBatteryParts() {
        Host host = Host.start();
        // A piloted drone at neutral input still drains, but less than one flying.
        float idle = drain(host, pilotNew(host, 0, new BlockPos(-8, 63, -8)), ControlInput.NEUTRAL, 20);
        RcVehicleEntity v = pilotNew(host, 0, new BlockPos(-4, 63, -8));
        float stock = drain(host, v, FLY, 20);
        float tick = drain(host, v, FLY, 1);
        // Drain per tick is (0.25 + 1.5 × throttle) / 6000. At full throttle that is 1.75 / 6000 ≈
        // 0.000292 of the battery per tick.
        assertEquals((0.25f + 1.5f * v.getThrottle()) / 6000f, tick, 1e-7f);
        float motor = drain(host, pilotNew(host, ToyParts.with(0, ToyParts.MOTOR, 3), new BlockPos(0, 63, -8)), FLY, 20);
        float battery = drain(host, pilotNew(host, ToyParts.with(0, ToyParts.BATTERY, 3), new BlockPos(4, 63, -8)), FLY, 20);
        assertTrue(idle > 0 && idle < stock);
        // Three motor levels multiply drain by 1.45, and three battery levels divide it by 1.75.
        assertEquals(stock * 1.45f, motor, 1e-5f);
        assertEquals(stock / 1.75f, battery, 1e-5f);
    }

    @Test
    void aDronePlacedOnTheFloorStaysParkedAndKeepsItsBattery() {
        Host host = Host.start();
        RcVehicleEntity d = host.place(new ItemStack(ModItems.DRONE.get()), new BlockPos(2, 63, 2));
        for (int i = 0; i < 300; i++) host.tick();
        // After 300 ticks with no pilot: full battery, zero throttle, and still resting at y 64.
        assertEquals(List.of(1f, 0f, 64.0), List.of(d.getBattery(), d.getThrottle(), d.m_20186_()));
    }

    @Test
    void pastSignalRangeTheToyGoesToFailsafe() {
        Host host = Host.start();
        RcVehicleEntity v = pilotNew(host, 0, new BlockPos(0, 63, 3));
        // At 120 blocks the signal is in the fade from 80 to 160: 1 − (120 − 80) / 80 = 0.5.
        // Controls still pass through.
        v.m_6034_(0.5, 64, 120.5);
        drain(host, v, FLY, 1);
        assertEquals(0.5f, v.getSignal(), 1e-4f);
        assertFalse(v.isFailsafe());
        assertEquals(1f, v.getControls().y);
        // At 170, past the 160 range, the signal is 0. Failsafe zeroes the vertical control, yet
        // the player stays linked as pilot.
        v.m_6034_(0.5, 64, 170.5);
        drain(host, v, FLY, 1);
        assertEquals(0f, v.getSignal());
        assertTrue(v.isFailsafe());
        assertEquals(0f, v.getControls().y);
        assertTrue(com.renmeza.fpvtoys.server.PilotManager.isPiloting(host.player));

        RcVehicleEntity far = pilotNew(host, ToyParts.with(0, ToyParts.RECEIVER, 3), new BlockPos(3, 63, 3));
        far.m_6034_(0.5, 64, 200.5);
        drain(host, far, FLY, 1);
        // Three receiver levels divide the distance by 1.75: 200 / 1.75 ≈ 114.3, so the signal is
        // 1 − 34.3 / 80 ≈ 0.571, with no failsafe.
        assertEquals(1 - (200 / 1.75f - 80) / 80, far.getSignal(), 1e-4f);
        assertFalse(far.isFailsafe());
    }

    @Test
    void signalFadeAndStaleInputFailsafe() {
        Host host = Host.start();
        // Under the defaults the signal is full up to 80, fades linearly to 0 at 160, and stays 0
        // beyond that.
        assertEquals(List.of(1f, 1f, 0.5f, 0f, 0f), List.of(RcVehicleEntity.signalAt(0), RcVehicleEntity.signalAt(80),
                RcVehicleEntity.signalAt(120), RcVehicleEntity.signalAt(160), RcVehicleEntity.signalAt(400)));
        try {
            FpvConfig.SIGNAL_FADE_START.set(512.0);
            FpvConfig.SIGNAL_RANGE.set(100.0);
            // With fade start 512 above range 100, the expected values trace a fade over the last
            // block only: 1 at 99, 0.5 at 99.5, 0 at 100.
            assertEquals(List.of(1f, 0.5f, 0f), List.of(RcVehicleEntity.signalAt(99),
                    RcVehicleEntity.signalAt(99.5), RcVehicleEntity.signalAt(100)));
        } finally {
            // The config values are static and shared, so the defaults are restored even when an
            // assertion above fails.
            FpvConfig.SIGNAL_FADE_START.set(80.0);
            FpvConfig.SIGNAL_RANGE.set(160.0);
        }
        RcVehicleEntity v = pilotNew(host, 0, new BlockPos(0, 63, 3));
        // A single control packet is sent. Twenty ticks pass without failsafe, and the 21st tick
        // without fresh input trips it.
        host.control(FLY);
        for (int i = 0; i < 20; i++) {
            host.serverTick();
            assertFalse(v.isFailsafe());
        }
        host.serverTick();
        assertTrue(v.isFailsafe());
        assertEquals(0f, v.getControls().y);
        // One fresh input clears the failsafe.
        drain(host, v, FLY, 1);
        assertFalse(v.isFailsafe());
        // After EXIT the toy is no longer piloted, so even at 300 blocks it reports signal 1 and
        // no failsafe.
        host.action(ModNetwork.Action.EXIT);
        v.m_6034_(0.5, 64, 300);
        host.serverTick();
        assertFalse(v.isFailsafe());
        assertEquals(1f, v.getSignal());
    }

    @Test
    void controlInputIsClampedWhereverItComesFrom() {
        Host host = Host.start();
        RcVehicleEntity v = pilotNew(host, 0, new BlockPos(0, 63, 3));
        // The arguments are, in order: move, turn, aimYaw, aimPitch, camX, camY, camZ, turnRate,
        // pitchRate, buttons.
        host.control(new ControlInput(Float.NaN, 5f, 190f, -100f, 0f, 9f, 12f, 5f, Float.POSITIVE_INFINITY,
                ControlInput.FIRE | ControlInput.FOLLOW));
        host.serverTick();
        ControlInput in = v.getLastInput();
        // The server-side copy comes back clamped: NaN move gives 0, turn 5 gives 1, yaw 190 wraps
        // to −170 and pitch −100 stops at −90. Both the turn rate of 5 and the infinite pitch rate
        // come back as 10.
        assertEquals(List.of(0f, 1f, -170f, -90f, 10f, 10f), List.of(in.move(), in.turn(), in.aimYaw(), in.aimPitch(), in.turnRate(), in.pitchRate()));
        assertEquals(0f, in.camX());
        // The camera offset (0, 9, 12) has length 15 and is scaled to length 8 with its direction
        // kept: 9 × 8/15 = 4.8, 12 × 8/15 = 6.4.
        assertEquals(4.8f, in.camY(), 1e-5f);
        assertEquals(6.4f, in.camZ(), 1e-5f);
        assertTrue(in.has(ControlInput.FIRE) && in.has(ControlInput.FOLLOW) && !in.has(ControlInput.ACTION));
        // The constructor clamps as well: −2 gives −1, −∞ turn gives 0, yaw −200 gives 160 and
        // rate 400 gives 360. The offset (1, −2, 2), of length 3, is kept as is.
        ControlInput ok = new ControlInput(-2f, Float.NEGATIVE_INFINITY, -200f, 45f, 1f, -2f, 2f, 400f, 90f, 0);
        assertEquals(List.of(-1f, 0f, 160f, 45f, 1f, -2f, 2f, 360f, 90f), List.of(ok.move(), ok.turn(), ok.aimYaw(),
                ok.aimPitch(), ok.camX(), ok.camY(), ok.camZ(), ok.turnRate(), ok.pitchRate()));
        // Yaw 90 points along −x, and pitch 90 points straight down, matching Minecraft's look
        // vectors.
        Vec3 d = ControlInput.dirOf(90f, 0f);
        assertEquals(-1, d.f_82479_, 1e-6);
        assertEquals(0, d.f_82481_, 1e-6);
        assertEquals(-1, ControlInput.dirOf(0f, 90f).f_82480_, 1e-6);
    }

    @Test
    void vehicleStateSurvivesNbtRoundTrip() {
        Host host = Host.start();
        ItemStack stack = new ItemStack(ModItems.DRONE.get());
        ToyParts.setUpgrades(stack, ToyParts.with(0, ToyParts.RECEIVER, 2));
        ToyParts.setPaint(stack, 5);
        RcVehicleEntity d = host.place(stack, new BlockPos(2, 63, 2));
        host.player.m_20260_(true);
        // Each sneaking use mounts a weapon in the next slot: a gun with 50 rounds, a fresh gun
        // with 120, and a missile launcher with 2.
        for (ItemStack w : List.of(WeaponItem.withAmmo(new ItemStack(ModItems.MACHINE_GUN.get()), 50),
                new ItemStack(ModItems.MACHINE_GUN.get()), new ItemStack(ModItems.MISSILE_LAUNCHER.get()))) {
            host.player.m_21008_(InteractionHand.MAIN_HAND, w);
            d.m_6096_(host.player, InteractionHand.MAIN_HAND);
        }
        // One weapon cycle and one fire-mode cycle put values other than the defaults into the
        // saved state.
        d.onAction(host.player, ModNetwork.Action.CYCLE_WEAPON);
        d.onAction(host.player, ModNetwork.Action.CYCLE_MODE);
        d.setBattery(0.4f);
        d.setHealth(3f);
        d.setOrientation(RcVehicleEntity.fromEuler(30f, 10f, 5f));
        CompoundTag tag = d.m_20240_(new CompoundTag());
        // A fresh entity of the same type loads the tag. Saving it again must give an equal tag,
        // so no field is lost or changed by a reload.
        RcVehicleEntity c = (RcVehicleEntity) d.m_6095_().m_20615_(host.level);
        c.m_20258_(tag);
        assertEquals(List.of(Weapon.MACHINE_GUN, Weapon.MACHINE_GUN, Weapon.MISSILE, 50, 120, 2, 0),
                List.of(c.getWeapon(0), c.getWeapon(1), c.getWeapon(2), c.getAmmo(0), c.getAmmo(1), c.getAmmo(2), c.getActiveSlot()));
        // BOTH is the default fire mode, as the legacy test shows, so this proves the cycled mode
        // was saved rather than reset.
        assertNotEquals(FireMode.BOTH, c.getFireMode());
        assertEquals(d.getFireMode(), c.getFireMode());
        assertEquals(List.of(0.4f, 3f, 5, 2), List.of(c.getBattery(), c.getHealth(), c.getPaint(), c.upgrade(ToyParts.RECEIVER)));
        assertTrue(d.getOrientation().equals(c.getOrientation(), 1e-6f));
        assertEquals(d.m_20148_(), c.m_20148_());
        assertEquals(d.m_20182_(), c.m_20182_());
        assertEquals(tag, c.m_20240_(new CompoundTag()));

        for (RegistryObject<EntityType<?>> type : ModEntities.ENTITIES.getEntries()) {
            // Only registered types whose new entity is an RcVehicleEntity are round-tripped; the
            // others are skipped.
            if (!(type.get().m_20615_(host.level) instanceof RcVehicleEntity v)) continue;
            v.m_6034_(1, 70, 1);
            CompoundTag t = v.m_20240_(new CompoundTag());
            RcVehicleEntity back = (RcVehicleEntity) type.get().m_20615_(host.level);
            back.m_20258_(t);
            assertEquals(t, back.m_20240_(new CompoundTag()), type.getId().toString());
        }
    }

    @Test
    void deliveryDroneCarryingAChestReloadsWithTheChestAndItsItems() {
        Host host = Host.start();
        BlockPos at = new BlockPos(5, 64, -8);
        host.level.m_7731_(at, Blocks.f_50087_.m_49966_(), 3);
        BlockState chest = host.level.m_8055_(at);
        ((Container) host.level.m_7702_(at)).m_6836_(0, new ItemStack(ModItems.MACHINE_GUN.get()));
        RcVehicleEntity d = host.place(new ItemStack(ModItems.DELIVERY_DRONE.get()), at);
        host.pilot(d);
        host.action(ModNetwork.Action.GRAB);
        // Eight neutral ticks give the claw time to take the chest.
        drain(host, d, ControlInput.NEUTRAL, 8);
        DeliveryDroneEntity c = ModEntities.DELIVERY_DRONE.get().m_20615_(host.level);
        c.m_20258_(d.m_20240_(new CompoundTag()));
        // The copy has loaded the carried chest; the original is then removed, so only the copy
        // can put the chest back.
        d.m_146870_();
        assertEquals(Optional.of(chest), c.getChest());
        host.level.m_7967_(c);
        host.pilot(c);
        host.action(ModNetwork.Action.GRAB);
        drain(host, c, ControlInput.NEUTRAL, 8);
        // The same block state instance returns to `at`, and the gun is still in slot 0.
        assertSame(chest, host.level.m_8055_(at));
        assertSame(ModItems.MACHINE_GUN.get(), ((Container) host.level.m_7702_(at)).m_8020_(0).m_41720_());
    }

    @Test
    void legacySaveLoadsPartsAndDefaults() {
        Host host = Host.start();
        CompoundTag old = new CompoundTag();
        old.m_128350_("Battery", 0.5f);
        // Parts byte 0b011 yields battery and motor at level 1, with armor left at 0.
        old.m_128344_("Parts", (byte) 0b011);
        RcVehicleEntity e = (RcVehicleEntity) ModEntities.DRONE.get().m_20615_(host.level);
        // The yaw is set before loading because the legacy tag has no orientation; the heading
        // then comes out as 45.
        e.m_146922_(45f);
        e.m_20258_(old);
        assertEquals(List.of(1, 1, 0), List.of(e.upgrade(ToyParts.BATTERY), e.upgrade(ToyParts.MOTOR), e.upgrade(ToyParts.ARMOR)));
        // Missing keys fall back to health 8, paint −1, no weapon in slot 0, and fire mode BOTH.
        assertEquals(List.of(0.5f, 8f, -1, Weapon.NONE, FireMode.BOTH),
                List.of(e.getBattery(), e.getHealth(), e.getPaint(), e.getWeapon(0), e.getFireMode()));
        assertEquals(45f, RcVehicleEntity.headingOf(e.getOrientation()), 1e-3f);
    }
}
