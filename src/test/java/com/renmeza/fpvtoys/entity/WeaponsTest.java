/*
 * Tests vehicle weapons end to end in a Host world: weapon items are mounted by using them on a
 * toy, then reloaded, fired through held ControlInput ticks, aimed with MARK, and taken off into
 * the player's inventory. The static helpers place a vehicle, board the player, repeat one control
 * input over server ticks, and read back the last action-bar message or the first entity of a
 * type. Each test starts its own Host. FpvConfig values are the exception, and the last test puts
 * them back to false in a finally block.
 */
package com.renmeza.fpvtoys.entity;

import static com.renmeza.fpvtoys.entity.ControlInput.AIMING;
import static com.renmeza.fpvtoys.entity.ControlInput.FIRE;
import static com.renmeza.fpvtoys.network.ModNetwork.Action.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.client.PilotClient;
import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.WeaponItem;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.server.PilotManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

public class WeaponsTest {
    /** A mob that keeps the last damage source it took. */
    public static class Dummy extends LivingEntity {
        /**
         * Null until the first damage call, so tests read it only after asserting the dummy was
         * hurt.
         */
        public DamageSource last;

        /**
         * Adds itself to the host level in the constructor, so it is already a target on the next
         * server tick.
         */
        public Dummy(Host h, double x, double y, double z) {
            super(EntityType.PLAYER, h.level);
            m_6034_(x, y, z);
            h.level.m_7967_(this);
        }

        /**
         * The source is stored before the super call, so it is kept even if that call rejects the
         * damage.
         */
        @Override
        public boolean m_6469_(DamageSource s, float amount) {
            last = s;
            return super.m_6469_(s, amount);
        }
    }

    /**
     * Only yaw, pitch and the buttons bit mask (for example FIRE | AIMING) vary; the other seven
     * constructor arguments are the same for every test.
     */
    static ControlInput in(float yaw, float pitch, int buttons) {
        return new ControlInput(0, 0, yaw, pitch, 0, 0.5f, 0, 90, 90, buttons);
    }

    /**
     * The control is sent before every tick, so the input is held for the whole run; a tick count
     * of 0 does nothing.
     */
    static void run(Host h, ControlInput c, int ticks) {
        for (int i = 0; i < ticks; i++) {
            h.control(c);
            h.serverTick();
        }
    }

    /**
     * Returns the very stack it put in hand, so callers can check what the interaction left of it,
     * such as a consumed or a refused item.
     */
    static ItemStack use(Host h, Entity toy, ItemStack s) {
        h.player.m_21008_(MAIN_HAND, s);
        toy.m_6096_(h.player, MAIN_HAND);
        return s;
    }

    static ItemStack use(Host h, Entity toy, RegistryObject<Item> item) {
        return use(h, toy, new ItemStack(item.get()));
    }

    /**
     * Fails the test at once if the player was not registered as piloting this toy.
     */
    static void pilot(Host h, RcVehicleEntity toy) {
        h.pilot(toy);
        assertSame(toy, PilotManager.vehicleOf(h.player));
    }

    /**
     * Places the toy on the block at y 63 of (x, z) and calls m_20260_(true) on the player before
     * any weapon is used; a null weapon gives an unarmed vehicle.
     */
    static RcVehicleEntity armed(Host h, RegistryObject<Item> toy, int x, int z, RegistryObject<Item> weapon) {
        RcVehicleEntity v = h.place(new ItemStack(toy.get()), new BlockPos(x, 63, z));
        h.player.m_20260_(true);
        if (weapon != null) use(h, v, weapon);
        return v;
    }

    static String msg(Host h) {
        return h.player.lastActionBarMessage.getString();
    }

    /**
     * Returns the first match in the level's entity order, or null; tests use it where only one
     * entity of the type exists.
     */
    static <T extends Entity> T find(Host h, Class<T> type) {
        return h.level.getAllEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * Falls back to the empty stack constant, so callers never get null.
     */
    static ItemStack held(Host h, ItemLike item) {
        return h.player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item.m_5456_()).findFirst().orElse(ItemStack.f_41583_);
    }

    /**
     * A fresh gun mounts with 120 rounds, and an ammo box raises that to 180. Six ticks of fire at
     * a dummy 6 blocks along +z must hurt it with a MiniBulletEntity owned by the player.
     */
    @Test
    void machineGunMountsReloadsHurtsAndComesOff() {
        Host h = Host.start();
        RcVehicleEntity car = armed(h, ModItems.RC_CAR, 0, 0, null);
        ItemStack gun = use(h, car, ModItems.MACHINE_GUN);
        assertEquals(Weapon.MACHINE_GUN, car.getWeapon(0));
        assertEquals(120, car.getAmmo(0));
        assertTrue(gun.m_41619_());
        assertTrue(use(h, car, ModItems.AMMO_BOX).m_41619_());
        assertEquals(180, car.getAmmo(0));

        Dummy t = new Dummy(h, 0.5, 64, 6.5);
        pilot(h, car);
        run(h, in(0, 0, FIRE | AIMING), 6);
        assertTrue(t.m_21223_() < 20f);
        assertInstanceOf(MiniBulletEntity.class, t.last.m_7640_());
        assertSame(h.player, t.last.m_7639_());
        int left = car.getAmmo(0);
        assertTrue(left < 180);

        // An empty hand removes the mounted weapon instead of mounting one.
        use(h, car, ItemStack.f_41583_);
        assertEquals(Weapon.NONE, car.getWeapon(0));
        // The rounds left after firing travel with the item, so it does not go back to 120.
        assertEquals(left, WeaponItem.ammo(held(h, ModItems.MACHINE_GUN.get()), Weapon.MACHINE_GUN));
    }

    /**
     * Firing with no mark keeps both missiles. A yaw of -atan2(3, 14), about -12.1 degrees, points
     * at the dummy at offset (3, 14), where MARK stores its id. Firing again at yaw 0 launches a
     * missile about 12 degrees off line, and it must home in within 20 ticks.
     */
    @Test
    void missileLocksOnAMarkedTargetAndHomes() {
        Host h = Host.start();
        RcVehicleEntity car = armed(h, ModItems.RC_CAR, 0, 0, ModItems.MISSILE_LAUNCHER);
        Dummy t = new Dummy(h, 3.5, 64, 14.5);
        pilot(h, car);
        run(h, in(0, 0, FIRE | AIMING), 1);
        assertEquals(2, car.getAmmo(0), "no lock, no launch");

        run(h, in((float) -Math.toDegrees(Math.atan2(3, 14)), 0, AIMING), 1);
        h.action(MARK);
        assertEquals(t.m_19879_(), car.getTargetId());
        run(h, in(0, 0, FIRE | AIMING), 1);
        assertEquals(1, car.getAmmo(0));
        assertTrue(find(h, MissileEntity.class).isChasing());
        run(h, in(0, 0, AIMING), 20);
        assertTrue(t.m_21223_() < 20f, "a missile launched 12 degrees off homes onto the target");
        assertInstanceOf(MissileEntity.class, t.last.m_7640_());
        assertSame(h.player, t.last.m_7639_());
    }

    @Test
    void torpedoSteeredByCameraThenHomingOnAMark() {
        Host h = Host.start();
        // Lays one block type at y 59 and f_49990_ from y 60 to 63 over x -5..5 and z 1..15, a
        // basin 11 by 15 and four deep for the submarine.
        for (int x = -5; x <= 5; x++) {
            for (int z = 1; z <= 15; z++) {
                h.level.m_7731_(new BlockPos(x, 59, z), Blocks.f_50069_.m_49966_(), 3);
                for (int y = 60; y <= 63; y++) h.level.m_7731_(new BlockPos(x, y, z), Blocks.f_49990_.m_49966_(), 3);
            }
        }
        h.player.m_146926_(45f);
        ItemStack item = new ItemStack(ModItems.SUBMARINE.get());
        h.player.m_21008_(MAIN_HAND, item);
        // The item's in-air use spawns the submarine without returning it, so the next line finds
        // it by type.
        item.m_41720_().m_7203_(h.level, h.player, MAIN_HAND);
        RcVehicleEntity sub = find(h, SubmarineEntity.class);
        h.player.m_20260_(true);
        use(h, sub, ModItems.TORPEDO_LAUNCHER);
        // The torpedo launcher lands in slot 2, and the ammo checks below read that slot.
        assertEquals(Weapon.TORPEDO, sub.getWeapon(2));
        pilot(h, sub);
        h.player.m_6034_(0.5, 64, -12.5);

        // With no mark, firing hands torpedo control to the pilot, and this shows on the vehicle,
        // on the torpedo and on the client flag.
        run(h, in(0, 0, FIRE | AIMING), 1);
        TorpedoEntity tp = find(h, TorpedoEntity.class);
        assertTrue(sub.isControllingTorpedo() && tp.isControlled() && PilotClient.isControllingProjectile());
        // Yaw 90 turns the camera toward -x, so after 10 ticks the steered torpedo's x velocity
        // must be below -0.1.
        run(h, in(90, 0, AIMING), 10);
        assertTrue(tp.m_20184_().f_82479_ < -0.1, "the torpedo follows the camera");
        // DETONATE removes the steered torpedo and hands control back to the submarine.
        h.action(DETONATE);
        assertTrue(tp.m_213877_());
        assertFalse(sub.isControllingTorpedo());

        // The dummy and the aim below are placed only after these 12 ticks, so the angles use the
        // submarine's position at that point.
        run(h, in(0, 0, AIMING), 12);
        Dummy t = new Dummy(h, 3.5, 61, 12.5);
        // Yaw is -atan2(dx, dz), as in the missile test. Pitch is atan2 of the gap between the
        // submarine's y plus 0.5 and 61.9 over the horizontal distance, so it is positive when the
        // dummy is lower.
        double dz = 12.5 - sub.m_20189_(), dx = 3.5 - sub.m_20185_();
        run(h, in((float) -Math.toDegrees(Math.atan2(dx, dz)),
                (float) Math.toDegrees(Math.atan2(sub.m_20186_() + 0.5 - 61.9, Math.hypot(dx, dz))), AIMING), 1);
        h.action(MARK);
        assertEquals(t.m_19879_(), sub.getTargetId());
        // With a mark, the launch homes on its own and the pilot does not steer it. After this
        // second torpedo, slot 2 reads 0.
        run(h, in(0, 0, FIRE | AIMING), 1);
        assertFalse(sub.isControllingTorpedo());
        run(h, in(0, 0, AIMING), 40);
        assertTrue(t.m_21223_() < 20f);
        assertEquals(0, sub.getAmmo(2));
    }

    /**
     * The charge is active after mounting, and CYCLE_WEAPON switches to the cannon. The shell
     * leaves with upward velocity and hits the dummy 20 blocks ahead within 20 ticks. ARM then
     * DETONATE destroys the tank, ends piloting, and credits the player for hurting a dummy 2
     * blocks to the side.
     */
    @Test
    void tankCyclesToCannonFiresAShellThenArmsAndDetonatesItsCharge() {
        Host h = Host.start();
        RcVehicleEntity tank = armed(h, ModItems.TANK, 5, -10, ModItems.TANK_CANNON);
        use(h, tank, ModItems.EXPLOSIVE_CHARGE);
        assertEquals(Weapon.CANNON, tank.getWeapon(2));
        assertEquals(Weapon.CHARGE, tank.activeWeapon());
        Dummy far = new Dummy(h, 5.5, 64, 10.5);
        pilot(h, tank);
        h.action(CYCLE_WEAPON);
        assertEquals(Weapon.CANNON, tank.activeWeapon());

        run(h, in(0, 0, AIMING), 6);
        run(h, in(0, 0, FIRE | AIMING), 1);
        ShellEntity shell = find(h, ShellEntity.class);
        assertEquals(5, tank.getAmmo(2));
        double vy = shell.m_20184_().f_82480_;
        assertTrue(vy > 0, "lobbed above the line of sight");
        h.serverTick();
        // Holds only if gravity alone changes vy in that tick; 1e-6 absorbs float rounding.
        assertEquals(vy - ShellEntity.GRAVITY, shell.m_20184_().f_82480_, 1e-6);
        run(h, in(0, 0, AIMING), 20);
        assertTrue(shell.m_213877_());
        assertTrue(far.m_21223_() < 20f, "the arc lands on the aim point");

        Dummy near = new Dummy(h, 7.5, 64, -9.5);
        h.action(ARM);
        assertTrue(tank.isArmed());
        h.action(DETONATE);
        assertTrue(tank.m_213877_());
        assertNull(PilotManager.vehicleOf(h.player));
        assertTrue(near.m_21223_() < 20f);
        assertSame(h.player, near.last.m_7639_());
    }

    /**
     * The drone refuses the tank cannon with weapon_incompatible. A charge goes to slot 2 first,
     * and a second charge is refused with only_one and stays in hand. Two machine guns take the
     * remaining slots, the last in slot 1, so the missile launcher gets slots_full.
     */
    @Test
    void weaponSlotRules() {
        Host h = Host.start();
        RcVehicleEntity drone = armed(h, ModItems.DRONE, 0, 0, ModItems.TANK_CANNON);
        assertEquals("msg.fpvtoys.weapon_incompatible", msg(h));
        assertEquals(Weapon.NONE, drone.getWeapon(2));
        use(h, drone, ModItems.EXPLOSIVE_CHARGE);
        assertEquals(Weapon.CHARGE, drone.getWeapon(2), "one-of-a-kind goes to slot 2 first");
        assertFalse(use(h, drone, ModItems.EXPLOSIVE_CHARGE).m_41619_());
        assertEquals("msg.fpvtoys.only_one", msg(h));
        use(h, drone, ModItems.MACHINE_GUN);
        use(h, drone, ModItems.MACHINE_GUN);
        assertEquals(Weapon.MACHINE_GUN, drone.getWeapon(1));
        assertFalse(use(h, drone, ModItems.MISSILE_LAUNCHER).m_41619_());
        assertEquals("msg.fpvtoys.slots_full", msg(h));

        pilot(h, drone);
        h.action(ARM);
        assertTrue(drone.isArmed());
        use(h, drone, ItemStack.f_41583_);
        // Removal takes the highest slot, so the armed charge comes off and the drone disarms.
        assertEquals(Weapon.NONE, drone.getWeapon(2), "highest slot comes off first");
        assertFalse(drone.isArmed());
        // With f_35937_ set, mounting still works but leaves the held stack non-empty.
        h.player.m_150110_().f_35937_ = true;
        assertFalse(use(h, drone, ModItems.MISSILE_LAUNCHER).m_41619_(), "creative keeps the item");
        assertEquals(Weapon.MISSILE, drone.getWeapon(2));
    }

    /**
     * Machine-gun ammo is capped at 300. A gun stored with 999 mounts with 300, and a box is then
     * refused with no_reload. A second gun with 290 takes slot 1. The box skips the full slot 0
     * and caps slot 1, where 290 plus 60 gives 350, held to 300.
     */
    @Test
    void ammoRules() {
        Host h = Host.start();
        RcVehicleEntity car = armed(h, ModItems.RC_CAR, 0, 0, null);
        use(h, car, WeaponItem.withAmmo(new ItemStack(ModItems.MACHINE_GUN.get()), 999));
        assertEquals(300, car.getAmmo(0));
        assertFalse(use(h, car, ModItems.AMMO_BOX).m_41619_());
        assertEquals("msg.fpvtoys.no_reload", msg(h));
        use(h, car, WeaponItem.withAmmo(new ItemStack(ModItems.MACHINE_GUN.get()), 290));
        assertTrue(use(h, car, ModItems.AMMO_BOX).m_41619_());
        assertEquals(300, car.getAmmo(1), "a full slot is skipped, the rest is capped");
        // With m_20260_(false), using a missile gives no_reload and leaves the car in the world.
        h.player.m_20260_(false);
        use(h, car, ModItems.MISSILE);
        assertEquals("msg.fpvtoys.no_reload", msg(h));
        assertFalse(car.m_213877_());
    }

    /**
     * Mode cycling needs two slots holding the active weapon. With one gun and one launcher,
     * CYCLE_MODE stays at BOTH whichever weapon is active.
     */
    @Test
    void fireModesNeedTwoSlotsOfTheActiveWeapon() {
        Host h = Host.start();
        RcVehicleEntity car = armed(h, ModItems.RC_CAR, 0, 0, ModItems.MACHINE_GUN);
        use(h, car, ModItems.MISSILE_LAUNCHER);
        pilot(h, car);
        h.action(CYCLE_MODE);
        assertEquals(FireMode.BOTH, car.getFireMode());
        h.action(CYCLE_WEAPON);
        assertEquals(Weapon.MACHINE_GUN, car.activeWeapon());
        h.action(CYCLE_MODE);
        assertEquals(FireMode.BOTH, car.getFireMode());

        h.player.m_20260_(true);
        // Removing the launcher from slot 1 frees it for a second gun, so both slots start at 120.
        use(h, car, ItemStack.f_41583_);
        use(h, car, ModItems.MACHINE_GUN);
        assertEquals(Weapon.MACHINE_GUN, car.getWeapon(1));
        // Each pass fires one tick and then cycles the mode. From (120, 120), the first pass
        // spends both slots, the second only slot 0, the third only slot 1, and the fourth both
        // again.
        int[][] want = {{119, 119}, {118, 119}, {118, 118}, {117, 117}};
        for (int[] w : want) {
            run(h, in(0, 0, FIRE | AIMING), 1);
            run(h, in(0, 0, AIMING), 3);
            assertArrayEquals(w, new int[]{car.getAmmo(0), car.getAmmo(1)}, car.getFireMode().name());
            h.action(CYCLE_MODE);
        }
    }

    /**
     * With pitch 30, MARK stores the block (0, 63, 1) in front of the car, and a second MARK
     * clears it. MISSILE_NO_TARGET allows a launch with no lock that does not chase. f_49990_ at
     * the car's block disarms the charge. With CHARGE_EXPLODE_ON_DESTROY, 100 damage destroys the
     * car, hurts a dummy 2 blocks away and drops no item.
     */
    @Test
    void markToggleUnguidedLaunchAndChargeRules() {
        Host h = Host.start();
        RcVehicleEntity car = armed(h, ModItems.RC_CAR, 0, 0, ModItems.MISSILE_LAUNCHER);
        use(h, car, ModItems.EXPLOSIVE_CHARGE);
        pilot(h, car);
        h.player.m_6034_(0.5, 64, -12.5);
        run(h, in(0, 30, AIMING), 1);
        h.action(MARK);
        assertEquals(new BlockPos(0, 63, 1), car.getTargetPos().orElseThrow());
        h.action(MARK);
        assertFalse(car.hasTarget());
        h.action(CYCLE_WEAPON);
        // The two config values are global, so the finally block resets them to false even when an
        // assertion fails.
        try {
            FpvConfig.MISSILE_NO_TARGET.set(true);
            FpvConfig.CHARGE_EXPLODE_ON_DESTROY.set(true);
            run(h, in(0, 0, FIRE | AIMING), 1);
            assertFalse(find(h, MissileEntity.class).isChasing());
            h.action(ARM);
            h.level.m_7731_(new BlockPos(0, 64, 0), Blocks.f_49990_.m_49966_(), 3);
            run(h, in(0, 0, AIMING), 1);
            assertFalse(car.isArmed(), "water disarms the charge");
            h.level.m_7731_(new BlockPos(0, 64, 0), Blocks.f_50016_.m_49966_(), 3);
            h.action(ARM);
            Dummy d = new Dummy(h, 2.5, 64, 0.5);
            car.m_6469_(new DamageSource("generic", null, null), 100f);
            assertTrue(car.m_213877_() && d.m_21223_() < 20f);
            assertNull(find(h, ItemEntity.class), "an exploding wreck drops nothing");
        } finally {
            FpvConfig.MISSILE_NO_TARGET.set(false);
            FpvConfig.CHARGE_EXPLODE_ON_DESTROY.set(false);
        }
    }
}
