/*
 * Drives each toy type through the host's control and action packets, one test per vehicle, and
 * checks position, heading and state after a number of ticks. drive() repeats one input for
 * several ticks, each running a client tick, a control packet and a server tick, so client copies
 * such as props, rope and wheel offsets update as well. Toys are put on the floor with land() or
 * set in a water pool by afloat(), and link() makes the host player their pilot. host.action sends
 * one-shot actions such as GRAB, HOOK, ARM and MARK. Headings follow Minecraft's yaw: yaw 0 faces
 * +z, and positive yaw turns toward −x.
 */
package com.renmeza.fpvtoys.entity;

import static com.renmeza.fpvtoys.entity.ControlInput.ACTION;
import static com.renmeza.fpvtoys.entity.ControlInput.AIMING;
import static com.renmeza.fpvtoys.entity.ControlInput.FIRE;
import static com.renmeza.fpvtoys.entity.ControlInput.REVERSE;
import static com.renmeza.fpvtoys.network.ModNetwork.Action.ARM;
import static com.renmeza.fpvtoys.network.ModNetwork.Action.GRAB;
import static com.renmeza.fpvtoys.network.ModNetwork.Action.HOOK;
import static com.renmeza.fpvtoys.network.ModNetwork.Action.MARK;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.server.PilotManager;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 4: each vehicle driven from control and action packets. */
class VehiclesTest {
    /**
     * Each test assigns a fresh host before it calls any helper.
     */
    private Host h;

    @SuppressWarnings("unchecked")
    private <T extends RcVehicleEntity> T link(RcVehicleEntity v) {
        h.pilot(v);
        assertSame(v, PilotManager.vehicleOf(h.player));
        return (T) v;
    }

    private <T extends RcVehicleEntity> T land(Supplier<Item> item, int x, int z) {
        return link(h.place(new ItemStack(item.get()), new BlockPos(x, 63, z)));
    }

    /** A pool (x -4..4, z 1..10, water y 59..63); the player looks 45° down onto it and uses the item. */
    private <T extends RcVehicleEntity> T afloat(Supplier<Item> item) {
        for (int x = -4; x <= 4; x++) {
            for (int z = 1; z <= 10; z++) {
                h.level.m_7731_(new BlockPos(x, 58, z), Blocks.f_50069_.m_49966_(), 3);
                for (int y = 59; y <= 63; y++) h.level.m_7731_(new BlockPos(x, y, z), Blocks.f_49990_.m_49966_(), 3);
            }
        }
        h.player.m_146926_(45);
        ItemStack s = new ItemStack(item.get());
        h.player.m_21008_(MAIN_HAND, s);
        // The toy spawned by using the item is the first entity missing from this snapshot.
        // orElseThrow fails the test if the use spawned nothing.
        List<Entity> before = h.level.getAllEntities();
        s.m_41720_().m_7203_(h.level, h.player, MAIN_HAND);
        return link((RcVehicleEntity) h.level.getAllEntities().stream().filter(e -> !before.contains(e)).findFirst().orElseThrow());
    }

    private void drive(int ticks, float move, float turn, float yaw, float pitch, int buttons) {
        for (int i = 0; i < ticks; i++) {
            h.clientTick();
            // Sending one packet every tick keeps the input fresh, so the stale-input failsafe
            // never trips during a drive.
            h.control(ControlInput.of(move, turn, yaw, pitch, buttons));
            h.serverTick();
        }
    }

    private String msg() {
        // Action-bar text is compared as translation keys.
        return h.player.lastActionBarMessage.getString();
    }

    private ServerPlayer bystander(double x, double z) {
        // A second player, standing at y 64 in the level, serves as cargo or as a target.
        ServerPlayer p = new ServerPlayer(h.level, "Other");
        p.m_6034_(x, 64, z);
        h.level.m_7967_(p);
        return p;
    }

    private void mount(RcVehicleEntity v, Supplier<Item> weapon) {
        // The weapon is mounted with a sneaking use, and sneaking is cleared afterwards.
        h.player.m_20260_(true);
        h.player.m_21008_(MAIN_HAND, new ItemStack(weapon.get()));
        v.m_6096_(h.player, MAIN_HAND);
        h.player.m_20260_(false);
    }

    private static double flat(Vec3 a, Vec3 b) {
        // Horizontal distance only; y is ignored.
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }

    @Test
    void droneClimbsFliesAlongAimStrafesAndTurnsBodyAtLimitedRate() {
        h = Host.start();
        RcVehicleEntity d = land(ModItems.DRONE, 2, -8);
        Vec3 p = d.m_20182_();
        // Full throttle with ACTION climbs, and moves along aim yaw 0 toward +z.
        drive(30, 1, 0, 0, 0, ACTION | AIMING);
        assertTrue(d.m_20186_() > p.f_82480_ + 1.5, "climbs");
        assertTrue(h.client(d).getSpin(1) > h.client(d).getSpin(0) + 1, "the client's copy spins its props");
        assertTrue(d.m_20189_() > p.f_82481_ + 3, "flies along aim yaw 0 (+z)");
        p = d.m_20182_();
        // Turn input with AIMING moves the drone sideways while its yaw stays at 0.
        drive(20, 0, 1, 0, 0, AIMING);
        assertTrue(d.m_20185_() < p.f_82479_ - 2, "turn axis strafes right (-x)");
        assertEquals(0, d.m_146908_(), 0.01);
        // Aiming at yaw 90 turns the body 15° in one tick, and it reaches 90 within 21 ticks.
        drive(1, 0, 0, 90, 0, AIMING);
        assertEquals(15, d.m_146908_(), 0.01, "airframe turns at most 15°/tick");
        drive(20, 0, 0, 90, 0, AIMING);
        assertEquals(90, d.m_146908_(), 0.5);
    }

    @Test
    void rcCarSteersOnlyWhileMovingAndBrakes() {
        h = Host.start();
        RcVehicleEntity c = land(ModItems.RC_CAR, -3, -12);
        // Ten ticks of turn input on a stopped car leave its yaw at 0.
        drive(10, 0, 1, 0, 0, 0);
        Vec3 p = c.m_20182_();
        assertEquals(0, c.m_146908_(), 1e-3, "a stopped car cannot turn");
        drive(30, 1, 0, 0, 0, 0);
        assertTrue(c.m_20189_() > p.f_82481_ + 5);
        drive(10, 1, 1, 0, 0, 0);
        assertTrue(c.m_146908_() > 15, "turns while moving: " + c.m_146908_());
        // Twenty ticks of ACTION brake the car; the next two ticks show no horizontal movement.
        drive(20, 0, 0, 0, 0, ACTION);
        p = c.m_20182_();
        drive(2, 0, 0, 0, 0, ACTION);
        assertEquals(0, flat(p, c.m_20182_()), 1e-3, "braked to a stop");
    }

    @Test
    void miniJetTakesOffPastMinSpeedClimbsAndBanksIntoTurns() {
        h = Host.start();
        RcVehicleEntity j = land(ModItems.MINI_JET, 6, -14);
        // Fifteen ticks of full throttle with the aim 20° up stay below take-off speed: the jet
        // holds y 64 with a level nose.
        drive(15, 1, 0, 0, -20, AIMING);
        assertEquals(64, j.m_20186_(), 1e-3);
        assertEquals(0, j.m_146909_(), 1e-3, "below take-off speed the nose stays level");
        drive(30, 1, 0, 0, -20, AIMING);
        assertTrue(j.m_20186_() > 65, "climbs: " + j.m_20186_());
        Vec3 p = j.m_20182_();
        // Aiming to yaw 90 rolls the jet more than 10°. After 25 ticks the yaw is past 60 and the
        // jet has moved over 2 blocks toward −x.
        drive(10, 1, 0, 90, -20, AIMING);
        assertTrue(RcVehicleEntity.eulerOf(j.getOrientation()).z > 10, "banks into the turn");
        drive(15, 1, 0, 90, -20, AIMING);
        assertTrue(j.m_146908_() > 60 && j.m_20185_() < p.f_82479_ - 2);
    }

    @Test
    void helicopterHookDownGrabsLiftsAndReleasesCargo() {
        h = Host.start();
        HeliEntity hl = land(ModItems.HELICOPTER, 3, 3);
        ServerPlayer cargo = bystander(3.5, 3.5);
        // GRAB with the hook stowed only reports hook_stowed.
        h.action(GRAB);
        assertEquals("msg.fpvtoys.hook_stowed", msg());
        h.action(HOOK);
        assertTrue(hl.isDeployed());
        // After 40 ticks holding ACTION, the client copy's rope is longer than 2.5.
        drive(40, 0, 0, 0, 0, ACTION);
        assertTrue(h.client(hl).getRope(1) > 2.5f, "the client's copy lowers the rope");
        h.action(GRAB);
        // With the hook down, GRAB takes the bystander at the landing spot as cargo.
        assertEquals(cargo.m_19879_(), hl.getCargoId());
        drive(30, 0, 0, 0, 0, ACTION);
        assertTrue(cargo.m_20186_() > 65, "cargo lifted: " + cargo.m_20186_());
        assertEquals(hl.m_20185_(), cargo.m_20185_(), 0.3);
        // A third GRAB releases the cargo.
        h.action(GRAB);
        assertFalse(hl.hasCargo());
        double y = cargo.m_20186_();
        drive(5, 0, 0, 0, 0, ACTION);
        assertEquals(y, cargo.m_20186_(), 1e-6, "released cargo is no longer pulled");
        h.action(HOOK);
        assertFalse(hl.isDeployed());
    }

    @Test
    void speedboatFloatsDrivesTurnsAndStopsAtTheShore() {
        h = Host.start();
        RcVehicleEntity b = afloat(ModItems.SPEEDBOAT);
        drive(10, 0, 0, 0, 0, 0);
        // Source water at y 63 tops out at 63 + 8/9 ≈ 63.889. The boat is expected 0.12 lower, at
        // ≈ 63.77, within 0.05.
        assertEquals(63 + 8 / 9.0 - 0.12, b.m_20186_(), 0.05, "floats just below the surface");
        Vec3 p = b.m_20182_();
        drive(30, 1, 0, 0, 0, 0);
        assertTrue(b.m_20189_() > p.f_82481_ + 2);
        // z must never decrease from one tick to the next. The pool ends at z 10, so the shore
        // starts at 11, and the boat must stop below 10.6 with near-zero horizontal speed.
        for (int i = 0; i < 60; i++) {
            double z = b.m_20189_();
            drive(1, 1, 0, 0, 0, 0);
            assertTrue(b.m_20189_() >= z, "no bounce off the shore");
        }
        assertTrue(b.m_20184_().m_165924_() < 1e-6 && b.m_20189_() < 10.6, "stops short of the shore at " + b.m_20189_());
        drive(10, 1, 1, 0, 0, 0);
        assertTrue(b.m_146908_() > 20, "turns: " + b.m_146908_());
    }

    @Test
    void tankPivotsInPlaceDrivesAndAimsTurretAndBarrelForTheCannon() {
        h = Host.start();
        TankEntity t = land(ModItems.TANK, -8, -12);
        drive(1, 0, 0, 0, 0, 0);
        // The one neutral tick before comes ahead of turning, so these 10 ticks alone give 10 ×
        // 3.2 = 32°.
        drive(10, 0, 1, 0, 0, 0);
        assertEquals(32, t.m_146908_(), 0.1, "tracks pivot at 3.2°/tick when stopped");
        Vec3 p = t.m_20182_();
        drive(30, 1, 0, 0, 0, 0);
        // A heading of 32° moves the tank toward +z and −x.
        assertTrue(t.m_20189_() > p.f_82481_ + 3 && t.m_20185_() < p.f_82479_ - 2, "drives along its heading");
        // The tank brakes to a stop before the cannon is mounted.
        drive(20, 0, 0, 0, 0, ACTION);
        mount(t, ModItems.TANK_CANNON);
        // Aim 90° clockwise from the hull, with pitch −15, which is 15° above level.
        float aim = t.m_146908_() + 90;
        drive(30, 0, 0, aim, -15, AIMING);
        // Thirty ticks let the turret and barrel reach the aim; this one tick then fires.
        drive(1, 0, 0, aim, -15, AIMING | FIRE);
        ShellEntity s = (ShellEntity) h.level.getAllEntities().stream().filter(e -> e instanceof ShellEntity).findFirst().orElseThrow();
        Vec3 dir = s.m_20184_().m_82541_();
        assertTrue(dir.m_82554_(ControlInput.dirOf(aim, -15)) < 0.1, "shell leaves along turret yaw and barrel elevation: " + dir);
        // One round is taken from the slot holding the cannon.
        assertEquals(Weapon.CANNON.startAmmo - 1, t.getAmmo(t.slotsOf(Weapon.CANNON).get(0)));
    }

    @Test
    void crawlerStepsUpALedgeAtLowThrottle() {
        h = Host.start();
        // A 3×3 stone block at y 64 forms a one-block ledge from z −6 to −4, topped at 65.
        for (int x = 9; x <= 11; x++) for (int z = -6; z <= -4; z++) h.level.m_7731_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_(), 3);
        CrawlerEntity c = land(ModItems.CRAWLER, 10, -12);
        c.m_6034_(11, 64, -11.5);   // right wheels over a hole, left wheels on the floor
        // Removes the floor block under the right wheels.
        h.level.m_7731_(new BlockPos(10, 63, -12), Blocks.f_50016_.m_49966_(), 3);
        drive(10, 0, 0, 0, 0, 0);
        CrawlerEntity seen = (CrawlerEntity) h.client(c);
        // On the client copy, the front-right wheel hangs more than a block below the front-left.
        assertTrue(seen.wheelOffset("fr", 1) < seen.wheelOffset("fl", 1) - 1, "the right wheels hang into the hole");
        // The hole is filled and the crawler recentred so that the climb starts level.
        h.level.m_7731_(new BlockPos(10, 63, -12), Blocks.f_50069_.m_49966_(), 3);
        c.m_6034_(10.5, 64, -11.5);
        // Eighty ticks at 0.3 throttle carry it onto the ledge, at y 65 and past z −5.5.
        drive(80, 0.3f, 0, 0, 0, 0);
        assertEquals(65, c.m_20186_(), 0.01, "on top of the ledge");
        assertTrue(c.m_20189_() > -5.5);
    }

    @Test
    void submarineDivesSurfacesDrivesAndSwitchesItsLight() {
        h = Host.start();
        SubmarineEntity s = afloat(ModItems.SUBMARINE);
        drive(5, 0, 0, 0, 0, 0);
        // The water top is recorded after settling and later serves as the ceiling the hull must
        // stay under.
        double top = s.waterTop();
        // REVERSE dives, and ACTION later brings the sub back to the surface.
        drive(30, 0, 0, 0, 0, REVERSE);
        assertTrue(s.depth() > 2, "dives: " + s.depth());
        Vec3 p = s.m_20182_();
        drive(20, 1, 0, 0, 0, 0);
        assertTrue(s.m_20189_() > p.f_82481_ + 2);
        drive(80, 0, 0, 0, 0, ACTION);
        assertEquals(0, s.depth(), 1e-6, "surfaced");
        // Even surfaced, the hull top, at y + 0.55 × height, stays at or below the water top.
        assertTrue(s.m_20186_() + s.m_20206_() * 0.55 <= top + 1e-3, "stays below the surface");
        // HOOK toggles the lamp. Night vision appears within 80 ticks and ends when the lamp is
        // toggled off.
        h.action(HOOK);
        assertTrue(s.isLightOn());
        drive(80, 0, 0, 0, 0, 0);
        assertTrue(h.player.m_21023_(MobEffects.f_19611_), "lamp gives the pilot night vision");
        h.action(HOOK);
        assertFalse(s.isLightOn() || h.player.m_21023_(MobEffects.f_19611_));
    }

    @Test
    void deliveryDroneClawLiftsAChestWithItsContentsAndLooseItemsAndPutsThemDown() {
        h = Host.start();
        BlockPos at = new BlockPos(5, 64, -8);
        h.level.m_7731_(at, Blocks.f_50087_.m_49966_(), 3);
        ((Container) h.level.m_7702_(at)).m_6836_(0, new ItemStack(ModItems.MACHINE_GUN.get()));
        DeliveryDroneEntity d = link(h.place(new ItemStack(ModItems.DELIVERY_DRONE.get()), at));
        // GRAB followed by 8 ticks takes the chest, leaving the block at `at` empty.
        h.action(GRAB);
        drive(8, 0, 0, 0, 0, 0);
        assertTrue(d.getChest().isPresent() && h.level.m_8055_(at).m_60795_(), "chest lifted");
        drive(30, 1, 0, 0, 0, 0);
        drive(40, 0, 0, 0, 0, 0);
        // After 30 ticks forward and 40 neutral, GRAB sets the chest down more than 3 blocks
        // further along +z, with its contents intact.
        h.action(GRAB);
        drive(8, 0, 0, 0, 0, 0);
        assertFalse(d.isCarrying());
        BlockPos put = BlockPos.m_274561_(d.m_20185_(), 64, d.m_20189_());
        assertTrue(put.m_123343_() > at.m_123343_() + 3 && h.level.m_8055_(put).m_60734_() == Blocks.f_50087_, "set down at " + put);
        assertSame(ModItems.MACHINE_GUN.get(), ((Container) h.level.m_7702_(put)).m_8020_(0).m_41720_(), "contents kept");

        drive(20, 1, 0, 0, 0, 0);
        drive(40, 0, 0, 0, 0, 0);
        // A loose item dropped under the drone is taken as one parcel, and a second GRAB drops it
        // again.
        ItemEntity loose = new ItemEntity(h.level, d.m_20185_(), 64, d.m_20189_(), new ItemStack(ModItems.MISSILE_LAUNCHER.get()));
        h.level.m_7967_(loose);
        h.action(GRAB);
        drive(8, 0, 0, 0, 0, 0);
        assertTrue(loose.m_213877_() && d.getParcelCount() == 1, "items picked up");
        h.action(GRAB);
        drive(8, 0, 0, 0, 0, 0);
        assertEquals(0, d.getParcelCount());
        assertTrue(h.level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == ModItems.MISSILE_LAUNCHER.get()), "items dropped");
    }

    @Test
    void kamikazeArmsAndDetonatesOnTriggerOnCrashAndOnContact() {
        h = Host.start();
        KamikazeDroneEntity k = land(ModItems.KAMIKAZE_DRONE, 12, -12);
        // FIRE while unarmed shows kamikaze_safe and does not detonate.
        drive(1, 0, 0, 0, 0, AIMING | FIRE);
        assertEquals("msg.fpvtoys.kamikaze_safe", msg());
        assertFalse(k.m_213877_());
        h.action(ARM);
        assertTrue(k.isArmed());
        // One tick without FIRE separates arming from the trigger press.
        drive(1, 0, 0, 0, 0, AIMING);
        drive(1, 0, 0, 0, 0, AIMING | FIRE);
        assertTrue(k.m_213877_());
        // Detonation removes the drone and also clears the pilot link.
        assertNull(PilotManager.vehicleOf(h.player));

        // A stone wall, 5 wide and 3 tall at z 0, crosses the drone's path. The bystander stands
        // just behind it and is still hurt.
        for (int x = -14; x <= -10; x++) for (int y = 64; y <= 66; y++) h.level.m_7731_(new BlockPos(x, y, 0), Blocks.f_50069_.m_49966_(), 3);
        ServerPlayer behindWall = bystander(-11.5, 1.5);
        k = land(ModItems.KAMIKAZE_DRONE, -12, -12);
        h.action(ARM);
        drive(30, 1, 0, 0, 0, 0);
        assertTrue(k.m_213877_() && behindWall.m_21223_() < 20, "armed crash detonates");

        ServerPlayer target = bystander(12.5, 12.5);
        // The target stands about 10 blocks ahead along +z, and the drone covers that distance in
        // 20 ticks at full throttle.
        k = land(ModItems.KAMIKAZE_DRONE, 12, 2);
        h.action(ARM);
        drive(20, 1, 0, 0, 0, 0);
        assertTrue(k.m_213877_() && target.m_21223_() < 20, "contact at speed detonates");
    }

    @Test
    void swarmJoinsFliesFormationsAndAttacksTheMarkedTarget() {
        h = Host.start();
        // Three swarm drones are placed 2 blocks apart. One tick later they form one swarm with
        // three distinct colours.
        SwarmDroneEntity lead = (SwarmDroneEntity) h.place(new ItemStack(ModItems.SWARM_DRONE.get()), new BlockPos(-8, 63, -8));
        SwarmDroneEntity a = (SwarmDroneEntity) h.place(new ItemStack(ModItems.SWARM_DRONE.get()), new BlockPos(-6, 63, -8));
        SwarmDroneEntity b = (SwarmDroneEntity) h.place(new ItemStack(ModItems.SWARM_DRONE.get()), new BlockPos(-10, 63, -8));
        // Follower a carries a machine gun so that it can fire during the attack.
        mount(a, ModItems.MACHINE_GUN);
        h.tick();
        assertTrue(lead.isFriend(a) && lead.isFriend(b), "joined one swarm");
        assertTrue(lead.getColor() != a.getColor() && a.getColor() != b.getColor() && lead.getColor() != b.getColor());
        link(lead);
        // Twenty ticks of climbing with ACTION, then 60 ticks for the formation to settle.
        drive(20, 0, 0, 0, 0, ACTION);
        drive(60, 0, 0, 0, 0, 0);
        Vec3 l = lead.m_20182_();
        for (SwarmDroneEntity m : List.of(a, b)) {
            // Facing +z, each follower sits 1.5 out to one side and 1.5 behind the lead, and the
            // sign check puts them on opposite sides.
            assertEquals(1.5, Math.abs(m.m_20185_() - l.f_82479_), 0.4, "V: out to the side");
            assertEquals(-1.5, m.m_20189_() - l.f_82481_, 0.4, "V: behind");
        }
        assertNotEquals(Math.signum(a.m_20185_() - l.f_82479_), Math.signum(b.m_20185_() - l.f_82479_));
        // HOOK switches to LINE, where the followers sit level with the lead on z.
        h.action(HOOK);
        assertEquals(SwarmDroneEntity.LINE, lead.getFormation());
        drive(40, 0, 0, 0, 0, 0);
        l = lead.m_20182_();
        for (SwarmDroneEntity m : List.of(a, b)) assertEquals(0, m.m_20189_() - l.f_82481_, 0.4, "LINE: abreast");

        // GRAB with no marked target only reports swarm_no_target.
        h.action(GRAB);
        assertEquals("msg.fpvtoys.swarm_no_target", msg());
        // With the aim straight down, MARK sets the target. GRAB starts the attack, and after 60
        // ticks the followers circle at 4.5 ± 1 from the target point.
        drive(1, 0, 0, 0, 90, AIMING);
        h.action(MARK);
        assertTrue(lead.getTargetPos().isPresent());
        h.action(GRAB);
        assertTrue(lead.isAttacking());
        drive(60, 0, 0, 0, 90, AIMING);
        Vec3 t = lead.targetPoint();
        for (SwarmDroneEntity m : List.of(a, b)) assertEquals(4.5, flat(m.m_20182_(), t), 1.0, "circles the target");
        assertTrue(a.getAmmo(0) < Weapon.MACHINE_GUN.startAmmo, "follower fires at the target");
    }

    @Test
    void carrierDrivesLaunchesItsDroneTakesItOverAndStowsOneByItem() {
        h = Host.start();
        CarrierEntity c = afloat(ModItems.CARRIER);
        Vec3 p = c.m_20182_();
        // Thirty ticks forward move the carrier more than a block along +z.
        drive(30, 1, 0, 0, 0, 0);
        assertTrue(c.m_20189_() > p.f_82481_ + 1);
        // GRAB launches the stowed drone within 0.5 of the deck point and moves the pilot onto it.
        h.action(GRAB);
        CarrierDroneEntity d = (CarrierDroneEntity) PilotManager.vehicleOf(h.player);
        assertFalse(c.hasDrone());
        assertTrue(flat(d.m_20182_(), c.deckPoint()) < 0.5, "launched from the deck");
        link(c);
        // With a drone already out, GRAB from the carrier takes over that drone instead of
        // launching another.
        h.action(GRAB);
        assertSame(d, PilotManager.vehicleOf(h.player), "takes over the drone already out");

        link(c);
        ItemStack empty = new ItemStack(ModItems.CARRIER_DRONE.get());
        // A drone item with an empty battery is accepted and consumed; a second item is refused
        // with carrier_full.
        ToyItem.setBattery(empty, 0);
        h.player.m_21008_(MAIN_HAND, empty);
        c.m_6096_(h.player, MAIN_HAND);
        assertTrue(c.hasDrone() && empty.m_41619_(), "stowed by item");
        h.player.m_21008_(MAIN_HAND, new ItemStack(ModItems.CARRIER_DRONE.get()));
        c.m_6096_(h.player, MAIN_HAND);
        assertEquals("msg.fpvtoys.carrier_full", msg());
        // GRAB refuses to launch while the stowed drone's battery is empty.
        h.action(GRAB);
        assertEquals("msg.fpvtoys.no_battery", msg());
        assertTrue(c.hasDrone());
        float battery = c.getBattery();
        // Over 20 ticks the stowed drone charges above 0.02 while the carrier's battery falls.
        drive(20, 0, 0, 0, 0, 0);
        assertTrue(c.getDroneBattery() > 0.02f && c.getBattery() < battery, "stowed drone charges from the carrier");
        h.action(GRAB);
        assertTrue(PilotManager.vehicleOf(h.player) instanceof CarrierDroneEntity);
    }

    @Test
    void carrierDroneReturnsAndDocksOrHeadsHomeWhenLow() {
        h = Host.start();
        CarrierEntity c = afloat(ModItems.CARRIER);
        h.action(GRAB);
        CarrierDroneEntity d = (CarrierDroneEntity) PilotManager.vehicleOf(h.player);
        drive(20, 1, 0, 0, 0, ACTION);
        assertTrue(flat(d.m_20182_(), c.deckPoint()) > 4);
        // After flying more than 4 blocks from the deck, GRAB starts the return. The loop runs at
        // most 300 ticks, until docking removes the drone.
        h.action(GRAB);
        assertTrue(d.isReturning());
        for (int i = 0; i < 300 && !d.m_213877_(); i++) drive(1, 1, 0, 0, 0, ACTION);
        assertTrue(d.m_213877_() && c.hasDrone(), "docked");
        assertSame(c, PilotManager.vehicleOf(h.player), "pilot back on the carrier");

        h.action(GRAB);
        d = (CarrierDroneEntity) PilotManager.vehicleOf(h.player);
        drive(10, 1, 0, 0, 0, ACTION);
        // A battery of 0.07 starts the return on the next tick and shows auto_return.
        d.setBattery(0.07f);
        drive(1, 0, 0, 0, 0, 0);
        assertTrue(d.isReturning());
        assertEquals("msg.fpvtoys.auto_return", msg());
        h.action(GRAB);
        assertFalse(d.isReturning(), "a second grab cancels the return");
        h.player.m_21008_(MAIN_HAND, new ItemStack(ModItems.CARRIER_DRONE.get()));
        // Stowing another drone by item fills the deck while d is out. The returning drone is then
        // turned away, and the loop ends once it stops returning.
        c.m_6096_(h.player, MAIN_HAND);
        d.setBattery(1f);
        h.action(GRAB);
        for (int i = 0; i < 300 && d.isReturning(); i++) drive(1, 1, 0, 0, 0, ACTION);
        assertFalse(d.m_213877_(), "a full deck turns the drone away");
        assertEquals(1f, c.getDroneBattery(), "the drone stowed by item is kept");
        assertEquals("msg.fpvtoys.carrier_full", msg());

        // This carrier drone was placed from its item rather than launched from a carrier, so GRAB
        // reports carrier_lost and no return starts.
        CarrierDroneEntity stray = land(ModItems.CARRIER_DRONE, -10, -10);
        h.action(GRAB);
        assertEquals("msg.fpvtoys.carrier_lost", msg());
        assertFalse(stray.isReturning());
    }
}
