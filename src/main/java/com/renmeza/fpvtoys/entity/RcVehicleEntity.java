/*
 * Keeps the synced state of a remote-controlled toy entity: orientation quaternion, battery,
 * health, signal, control values, three weapon slots with ammo, a target mark, packed add-ons and
 * paint. It also runs a server tick that drives all of this. Each server tick first drops a pilot
 * who is gone and computes signal from distance. It then picks pilot, idle or failsafe input and
 * caches it as lastInput. Next it runs weaponTick, which casts the aim ray and spawns projectiles,
 * and hands the input to the subclass's serverPhysics, whose returned power drains the battery. On
 * the client, clientTick eases the position toward targets stored by m_6453_ and slerps a separate
 * render orientation. Interactions link a remote, mount weapons, reload, unmount or pick the toy
 * up, and the NBT methods save and restore the same state.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.item.AmmoItem;
import com.renmeza.fpvtoys.item.RemoteControlItem;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.item.WeaponItem;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;
import com.renmeza.fpvtoys.server.FpvExplosions;
import com.renmeza.fpvtoys.server.PilotManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Common base for remote-controlled toys. Handles the orientation quaternion,
 * battery, signal loss, the pilot link, and the shared 3-slot weapon system.
 * Subclasses provide the flight/drive physics and geometry.
 */
public abstract class RcVehicleEntity extends Entity {
    /**
     * Synced orientation. setOrientation normalizes a copy before storing it, and getOrientation
     * hands out a fresh copy, so callers may transform the result without touching the synced
     * value.
     */
    private static final EntityDataAccessor<Quaternionf> ORIENT = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_268624_);
    /**
     * Battery as a fraction from 0 to 1, clamped by setBattery and drained by the server tick in
     * proportion to the power returned from serverPhysics.
     */
    private static final EntityDataAccessor<Float> BATTERY = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Power from serverPhysics clamped to 0..1, forced to 0 when the battery is empty; spinSpeed
     * on the client reads it.
     */
    private static final EntityDataAccessor<Float> THROTTLE = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Current health, kept within 0..effectiveMaxHealth by setHealth.
     */
    private static final EntityDataAccessor<Float> HEALTH = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Result of signalAt for the pilot's distance, or 1 while no pilot is linked.
     */
    private static final EntityDataAccessor<Float> SIGNAL = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Written every server tick as {turn, move, 0} from the effective input, so clients can render
     * stick movement.
     */
    private static final EntityDataAccessor<Vector3f> CONTROLS = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_268676_);

    /** Number of weapon slots. */
    public static final int MAX_SLOTS = 3;
    /**
     * One key per slot. The static block fills these arrays, and the slot index is used directly
     * as the array index.
     */
    @SuppressWarnings("unchecked")
    private static final EntityDataAccessor<Byte>[] WEAPONS = new EntityDataAccessor[MAX_SLOTS];
    @SuppressWarnings("unchecked")
    private static final EntityDataAccessor<Integer>[] AMMO = new EntityDataAccessor[MAX_SLOTS];
    /**
     * Active slot index as a byte. getActiveSlot clamps it into the slots this frame mounts, so a
     * stored value beyond them still reads as a valid slot.
     */
    private static final EntityDataAccessor<Byte> ACTIVE;
    /**
     * Ordinal of the current FireMode, read back through FireMode.byId.
     */
    private static final EntityDataAccessor<Byte> FIRE_MODE;
    /**
     * Charge armed flag. The client counts armedTicks while it is true, which drives the blink
     * rate.
     */
    private static final EntityDataAccessor<Boolean> ARMED;
    /** Marked target: entity id (-1 none) — missiles steer to it. */
    private static final EntityDataAccessor<Integer> TARGET_ID;
    /** Marked fixed point (world pos). */
    private static final EntityDataAccessor<Optional<BlockPos>> TARGET_POS;
    /** Installed add-ons — see {@link ToyParts}. */
    private static final EntityDataAccessor<Integer> PARTS;
    /** Paint colour as RGB, or -1 stock. */
    private static final EntityDataAccessor<Integer> PAINT;
    /**
     * UUID of the linked pilot; empty when nobody controls the toy.
     */
    private static final EntityDataAccessor<Optional<UUID>> PILOT;

    static {
        // Creates the per-slot keys interleaved, a weapon key and then an ammo key for each slot,
        // before the single keys below.
        for (int i = 0; i < MAX_SLOTS; i++) {
            WEAPONS[i] = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135027_);
            AMMO[i] = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135028_);
        }
        ACTIVE = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135027_);
        FIRE_MODE = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135027_);
        ARMED = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135035_);
        TARGET_ID = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135028_);
        TARGET_POS = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135039_);
        PARTS = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135028_);
        PAINT = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135028_);
        PILOT = SynchedEntityData.m_135353_(RcVehicleEntity.class, EntityDataSerializers.f_135041_);
    }

    /**
     * Latest input from the pilot. inputAge counts server ticks since it arrived and starts high,
     * so stale input counts as lost until setPilot or receiveInput resets it.
     */
    private ControlInput input = ControlInput.NEUTRAL;
    private int inputAge = 1000;
    /**
     * Recomputed at the start of every server tick. It is true only while a pilot is linked but
     * the signal is zero or input is older than 20 ticks.
     */
    protected boolean failsafe;

    /** Input + aim point cached each server tick (weapons need them). */
    private ControlInput lastInput = ControlInput.NEUTRAL;
    /**
     * Updated only on server ticks where the pilot holds the AIMING flag, and set directly by
     * fireAt. fireBullet and unlocked missiles aim from the muzzle toward it.
     */
    private Vec3 aimPoint = Vec3.f_82478_;
    /**
     * Trigger state of the previous tick. weaponTick compares against it so that edge is true only
     * on the first tick the trigger is held.
     */
    private boolean prevFire;
    /**
     * Per-slot ticks until the slot may fire again. weaponTick decrements them once per tick, and
     * each fire method sets its own delay: machine gun from config, missile 15, torpedo 20, cannon
     * from config.
     */
    private final int[] cooldowns = new int[MAX_SLOTS];
    /**
     * Entity id of the torpedo the pilot is steering, or -1. While it is set, the trigger and the
     * frame's own movement input are suspended.
     */
    private int controlledTorpedo = -1;

    /**
     * Last position received by m_6453_. sinceUpdate stays at -1 until the first update arrives
     * and then counts client ticks since the latest one.
     */
    private double lerpX, lerpY, lerpZ;
    private int sinceUpdate = -1;
    /** Client-smoothed orientation used only for rendering. */
    private final Quaternionf renderOrient = new Quaternionf();
    /**
     * Render orientation of the previous client tick, so getRenderOrientation can slerp between
     * two ticks by partialTicks.
     */
    private final Quaternionf renderOrientO = new Quaternionf();
    /**
     * False until the first clientTick, which snaps renderOrient to the synced value instead of
     * slerping from the identity rotation.
     */
    private boolean renderOrientInit;

    /**
     * Accumulated rotor or wheel angle; it grows by spinSpeed each client tick, and spinO keeps
     * the prior value for interpolation.
     */
    protected float spin;
    protected float spinO;
    /**
     * Client-side count of ticks the charge has been armed, reset to 0 when disarmed.
     */
    public int armedTicks;

    protected RcVehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
        f_19850_ = true;
    }

    /**
     * Starting synced values: full battery, zero throttle, health at the base maxHealth
     * (loadFromItem later raises it by the armor factor), no pilot, empty slots with no ammo, fire
     * mode BOTH, no entity mark (-1), no block mark, no add-ons and stock paint (-1).
     */
    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(ORIENT, new Quaternionf());
        f_19804_.m_135372_(BATTERY, 1f);
        f_19804_.m_135372_(THROTTLE, 0f);
        f_19804_.m_135372_(HEALTH, maxHealth());
        f_19804_.m_135372_(SIGNAL, 1f);
        f_19804_.m_135372_(PILOT, Optional.empty());
        f_19804_.m_135372_(CONTROLS, new Vector3f());
        for (int i = 0; i < MAX_SLOTS; i++) {
            f_19804_.m_135372_(WEAPONS[i], (byte) 0);
            f_19804_.m_135372_(AMMO[i], 0);
        }
        f_19804_.m_135372_(ACTIVE, (byte) 0);
        f_19804_.m_135372_(FIRE_MODE, (byte) FireMode.BOTH.ordinal());
        f_19804_.m_135372_(ARMED, false);
        f_19804_.m_135372_(TARGET_ID, -1);
        f_19804_.m_135372_(TARGET_POS, Optional.empty());
        f_19804_.m_135372_(PARTS, 0);
        f_19804_.m_135372_(PAINT, -1);
    }

    /** Level of one add-on slot. */
    public int upgrade(int part) {
        // PARTS packs every add-on into one integer; ToyParts.level extracts the level of the
        // requested part.
        return ToyParts.level(f_19804_.m_135370_(PARTS), part);
    }

    public int getUpgrades() {
        return f_19804_.m_135370_(PARTS);
    }

    /** RGB paint colour, or -1 for the stock look. */
    public int getPaint() {
        return f_19804_.m_135370_(PAINT);
    }

    /** Max health with the armor upgrade folded in. */
    public float effectiveMaxHealth() {
        // Multiplies the base health by the armor factor. For example, a base of 20 with a factor
        // of 1.5 gives 30, and setHealth then caps at that value.
        return maxHealth() * ToyParts.healthMult(getUpgrades());
    }

    // ------------------------------------------------------------------
    // Subclass contract
    // ------------------------------------------------------------------

    public abstract float maxHealth();

    /** The toy item this vehicle was spawned from / drops when picked up. */
    public abstract Item toyItem();

    public Quaternionf getOrientation() {
        // Returns a copy so callers can transform or normalize it without altering the synced
        // quaternion.
        return new Quaternionf(f_19804_.m_135370_(ORIENT));
    }

    public void setOrientation(Quaternionf q) {
        // Normalizes before storing so rounding from repeated rotations does not build up into
        // scale in the stored quaternion.
        f_19804_.m_135381_(ORIENT, new Quaternionf(q).normalize());
    }

    public float getBattery() {
        return f_19804_.m_135370_(BATTERY);
    }

    public void setBattery(float b) {
        // Clamped so that setBattery(1.2) stores 1 and a drain that overshoots, say to -0.003,
        // stores 0.
        f_19804_.m_135381_(BATTERY, Mth.m_14036_(b, 0f, 1f));
    }

    public float getThrottle() {
        return f_19804_.m_135370_(THROTTLE);
    }

    public float getHealth() {
        return f_19804_.m_135370_(HEALTH);
    }

    public void setHealth(float h) {
        // The upper bound is effectiveMaxHealth, so armor counts. hurtToy compares its own
        // unclamped result against 0 to decide destruction.
        f_19804_.m_135381_(HEALTH, Mth.m_14036_(h, 0f, effectiveMaxHealth()));
    }

    public float getSignal() {
        return f_19804_.m_135370_(SIGNAL);
    }

    /** Synced control values {turn, move, 0} for shared rendering. */
    public Vector3f getControls() {
        // Copy of the synced vector; mutating it has no effect on the entity.
        return new Vector3f(f_19804_.m_135370_(CONTROLS));
    }

    protected void setControls(float turn, float move, float roll) {
        f_19804_.m_135381_(CONTROLS, new Vector3f(turn, move, roll));
    }

    /** True when both input flags FOLLOW and AIMING are set while piloted and not in failsafe. */
    protected boolean followsAim(ControlInput in) {
        return in.has(ControlInput.FOLLOW) && in.has(ControlInput.AIMING) && getPilotId().isPresent() && !failsafe;
    }

    protected boolean isFailsafe() {
        return failsafe;
    }

    public Optional<UUID> getPilotId() {
        return f_19804_.m_135370_(PILOT);
    }

    public boolean isPilotedBy(Player p) {
        // False when no pilot is linked, because the empty Optional maps to nothing.
        return getPilotId().map(p.m_20148_()::equals).orElse(false);
    }

    /**
     * Input resets to neutral and inputAge to 0, so a freshly linked pilot gets 20 ticks to send
     * input before the server tick switches to failsafe.
     */
    public void setPilot(ServerPlayer p) {
        f_19804_.m_135381_(PILOT, Optional.of(p.m_20148_()));
        input = ControlInput.NEUTRAL;
        m_5496_(ModSounds.CONNECT.get(), 0.7f, 1f);
        inputAge = 0;
    }

    public void clearPilot() {
        f_19804_.m_135381_(PILOT, Optional.empty());
        // Neutral input discards the previous pilot's last command so it is not replayed to a new
        // pilot.
        input = ControlInput.NEUTRAL;
    }

    /**
     * Resetting inputAge here keeps the server tick out of failsafe; after more than 20 ticks
     * without a call, failsafe input takes over.
     */
    public void receiveInput(ControlInput in) {
        input = in;
        inputAge = 0;
    }

    /** How the client maps input for this toy. */
    public enum InputStyle { DRONE, PLANE, GROUND }

    public InputStyle inputStyle() {
        // Default mapping; subclasses return PLANE or GROUND to change how the client builds
        // input.
        return InputStyle.DRONE;
    }

    /** Language key for help hints, or null if simple enough. */
    public String helpKey() {
        return null;
    }

    /** Whether this toy works in water (an armed charge is not disarmed there). */
    public boolean worksInWater() {
        return false;
    }

    /** Whether arrow-key turning also steers the aim point. */
    public boolean turnRotatesAim() {
        return true;
    }

    // ------------------------------------------------------------------
    // Weapon system (3 slots)
    // ------------------------------------------------------------------

    /** How many of the 3 slots this toy actually mounts. */
    public int weaponSlots() {
        // Subclasses may lower this. Loops over mounted slots use this bound, while NBT save and
        // load cover all MAX_SLOTS keys.
        return MAX_SLOTS;
    }

    /** Mount order for a weapon: one-of-a-kind weapons try slot 2 first. */
    private static int[] slotOrder(Weapon w) { return onlyOne(w) ? new int[]{2, 0, 1} : new int[]{0, 1, 2}; }

    /** Only one of this weapon per toy. */
    private static boolean onlyOne(Weapon w) {
        // These three are limited to one per toy: weaponInteract refuses a second copy,
        // firingSlots ignores the fire mode for them, and slotOrder puts them in slot 2 first.
        return w == Weapon.CHARGE || w == Weapon.TORPEDO || w == Weapon.CANNON;
    }

    /** Which weapons this frame can mount; default is the machine gun only. */
    public boolean supports(Weapon w) {
        // A subclass widens this; weaponInteract refuses to mount anything it returns false for.
        return w == Weapon.MACHINE_GUN;
    }

    /** Muzzle/mount offset of a slot in the toy's local frame (in 1/16 blocks). */
    public float[] mount(int slot) {
        // The height is multiplied by 16 because mount offsets are in sixteenths of a block;
        // localToWorld divides by 16 again.
        return new float[]{0f, m_20206_() * 16f, 0f}; // default: top centre
    }

    public Weapon getWeapon(int slot) {
        // Out-of-range indices read as NONE, so callers may pass any slot number without a bounds
        // check.
        return (slot < 0 || slot >= MAX_SLOTS) ? Weapon.NONE : Weapon.byId(f_19804_.m_135370_(WEAPONS[slot]));
    }

    public int getAmmo(int slot) {
        // Out-of-range indices read as 0 ammo.
        return (slot < 0 || slot >= MAX_SLOTS) ? 0 : f_19804_.m_135370_(AMMO[slot]);
    }

    private void setWeapon(int slot, Weapon w, int ammo) {
        // Stored as the enum ordinal in a byte and decoded again by Weapon.byId in getWeapon.
        f_19804_.m_135381_(WEAPONS[slot], (byte) w.ordinal());
        setAmmo(slot, ammo);
    }

    private void setAmmo(int slot, int ammo) {
        // Negative counts are clamped to 0, so decrementing an empty slot cannot go below zero.
        f_19804_.m_135381_(AMMO[slot], Math.max(0, ammo));
    }

    public int getActiveSlot() {
        // Clamped on read. For example, a stored slot 2 on a frame with two slots reads as 1, and
        // a negative byte reads as 0.
        return Mth.m_14045_(f_19804_.m_135370_(ACTIVE), 0, weaponSlots() - 1);
    }

    public Weapon activeWeapon() {
        return getWeapon(getActiveSlot());
    }

    public boolean hasWeapon(Weapon w) {
        // Only mounted slots are checked; a weapon stored beyond weaponSlots() is not found.
        for (int i = 0; i < weaponSlots(); i++) {
            if (getWeapon(i) == w) return true;
        }
        return false;
    }

    /** Slots currently holding this weapon. */
    public List<Integer> slotsOf(Weapon w) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < weaponSlots(); i++) {
            // The NONE check means slotsOf(NONE) is empty, so an empty active slot has no firing
            // slots and hasFireModes stays false.
            if (w != Weapon.NONE && getWeapon(i) == w) out.add(i);
        }
        return out;
    }

    public FireMode getFireMode() {
        return FireMode.byId(f_19804_.m_135370_(FIRE_MODE));
    }

    /** Left/Right/Both options only matter when two-plus slots hold the weapon. */
    public boolean hasFireModes() {
        return slotsOf(activeWeapon()).size() >= 2;
    }

    /** The slots that actually shoot right now — honouring the fire mode. */
    public List<Integer> firingSlots() {
        List<Integer> all = slotsOf(activeWeapon());
        // With fewer than two matching slots, or a one-of-a-kind weapon, every matching slot fires
        // and the mode is ignored.
        if (all.size() < 2 || onlyOne(activeWeapon())) return all;
        // LEFT takes the lower slot index and RIGHT the second. For example, with machine guns in
        // slots 0 and 2, LEFT fires slot 0, RIGHT fires slot 2 and BOTH fires both.
        return switch (getFireMode()) {
            case LEFT -> List.of(all.get(0));
            case RIGHT -> List.of(all.get(1));
            default -> all;
        };
    }

    /** True when a marked target is within missile range. */
    public boolean targetInMissileRange() {
        Vec3 b = targetPoint();
        // Measured from the toy's position; a missing or dead target yields null and therefore
        // false.
        return b != null && b.m_82554_(m_20182_()) <= FpvConfig.MISSILE_RANGE.get();
    }

    public boolean isArmed() {
        return f_19804_.m_135370_(ARMED);
    }

    public int getTargetId() {
        return f_19804_.m_135370_(TARGET_ID);
    }

    public Optional<BlockPos> getTargetPos() {
        return f_19804_.m_135370_(TARGET_POS);
    }

    public boolean hasTarget() {
        // Marking sets either the entity id or the block position, and either one counts as a
        // target.
        return getTargetId() >= 0 || getTargetPos().isPresent();
    }

    /** World point of the marked target (entity centre or block centre). */
    public Vec3 targetPoint() {
        // An entity mark takes precedence. If that entity is gone or dead the result is null, with
        // no fallback to TARGET_POS.
        if (getTargetId() >= 0) {
            Entity e = m_9236_().m_6815_(getTargetId());
            return (e != null && e.m_6084_()) ? e.m_20191_().m_82399_() : null;
        }
        return getTargetPos().map(Vec3::m_82512_).orElse(null);
    }

    /** Armed-charge flash period in ticks: the blink speeds up the longer it stays armed. */
    public int blinkPeriod() {
        // The period starts at 20 ticks and shrinks by one every 10 armed ticks, with a floor of
        // 4. For example, at 0 ticks it is 20, at 100 ticks it is 10, and from 160 ticks on it is
        // 4.
        return Math.max(4, 20 - armedTicks / 10);
    }

    public boolean blinkOn() {
        // The light is on for the first half of each period; with a period of 10 it is on for
        // ticks 0-4 and off for 5-9.
        return (armedTicks % blinkPeriod()) < blinkPeriod() / 2;
    }

    public ControlInput getLastInput() {
        return lastInput;
    }

    /** Point the weapons aim at (end of the last aim ray). */
    public Vec3 getAimPoint() {
        return aimPoint;
    }

    /** World point of a toy-local offset (y up). */
    public Vec3 localToWorld(float lx, float ly, float lz) {
        // The offset is turned from sixteenths into blocks and shifted down by half the height, so
        // the rotation pivots about the box centre. z is negated before rotating, and the point is
        // lifted by h afterwards. For example, with height 0.5 and the default mount {0, 8, 0}, v
        // is (0, 0.25, 0); unrotated, this lands 0.5 above the position, at the top centre.
        float h = m_20206_() / 2f;
        Vector3f v = new Vector3f(lx / 16f, ly / 16f - h, -lz / 16f);
        getOrientation().transform(v);
        return m_20182_().m_82520_(v.x, h + v.y, v.z);
    }

    /** Mount point of a slot in world space. */
    public Vec3 mountWorld(int slot) {
        // Looks up the subclass's local mount offset for the slot and converts it with
        // localToWorld.
        float[] m = mount(slot);
        return localToWorld(m[0], m[1], m[2]);
    }

    /** Entities this toy's weapons spare; none by default. */
    public boolean isFriend(Entity e) { return false; }

    /** A crosshair ray from the pilot's camera: the first entity hit, otherwise the block hit. */
    private HitResult aimRay(ControlInput in, double range) {
        // The ray starts at the toy's position plus the pilot's camera offset carried in the
        // input, not at the toy's centre.
        Vec3 from = m_20182_().m_82520_(in.camX(), in.camY(), in.camZ());
        Vec3 to = from.m_82549_(in.aimDir().m_82490_(range));
        // Blocks are traced first so that the entity search below stops at the first solid block
        // and cannot hit through walls.
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = block.m_6662_() == HitResult.Type.MISS ? to : block.m_82450_();
        Entity pilot = getPilotPlayer();
        // Searches entities along the same segment within a box grown by 1 block, excluding this
        // toy, its pilot and projectiles.
        EntityHitResult ent = ProjectileUtil.m_37304_(
                m_9236_(), this, from, end, new AABB(from, end).m_82400_(1.0),
                e -> e != this && e != pilot && !e.m_5833_() && e.m_6087_()
                        && !(e instanceof Projectile));
        // Because the entity segment ends at the block hit, any entity found lies in front of it
        // and wins.
        return ent != null ? ent : block;
    }

    private void weaponTick(ControlInput in, ServerPlayer pilot, boolean powered) {
        // drop stale locks
        if (getTargetId() >= 0) {
            // Clears an entity lock once its entity is gone or dead, so missiles and torpedoes
            // stop receiving a dead id.
            Entity t = m_9236_().m_6815_(getTargetId());
            if (t == null || !t.m_6084_()) f_19804_.m_135381_(TARGET_ID, -1);
        }
        // a lost torpedo frees the camera
        if (controlledTorpedo >= 0 && !(m_9236_().m_6815_(controlledTorpedo) instanceof TorpedoEntity tt && (tt.m_6084_() && tt.isControlled()))) releaseTorpedo(pilot);
        // charges disarm in water
        if (isArmed() && FpvConfig.CHARGE_DISARM_IN_WATER.get() && m_20069_() && !worksInWater()) f_19804_.m_135381_(ARMED, false);
        // Runs before every early return, so cooldowns count down even while nobody is piloting or
        // aiming.
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) cooldowns[i]--;
        }
        // Firing needs a linked pilot, no failsafe and a non-empty battery as well as the FIRE
        // flag.
        boolean fire = in.has(ControlInput.FIRE) && pilot != null && !failsafe && powered;
        // Edge is true only on the first tick of a trigger press. Missiles, cannon and torpedo
        // fire only on the edge, while the machine gun fires every tick.
        boolean edge = fire && !prevFire;
        // Updated before the AIMING check so that releasing the trigger while not aiming still
        // re-arms the edge.
        prevFire = fire;
        // The AIMING flag is required for the aim ray. Without it aimPoint keeps its last value.
        if (pilot == null || !in.has(ControlInput.AIMING)) return; // no pilot or not aiming
        // The aim ray reaches 128 blocks; a miss yields the ray's far end as the aim point.
        HitResult ray = aimRay(in, 128.0);
        aimPoint = ray.m_82450_();

        // while a torpedo is steered the trigger does nothing here
        if (!fire || controlledTorpedo >= 0) return;
        // subclass trigger handlers come before the weapons
        if (onTrigger(pilot, edge)) return;

        // Weapons whose usesAmmo returns false stop here, so the trigger does nothing for them.
        Weapon w = activeWeapon();
        if (!w.usesAmmo()) return;
        List<Integer> firing = firingSlots();
        // The dry-fire click plays only on the edge, so holding the trigger with empty slots
        // clicks once.
        boolean any = firing.stream().anyMatch(s -> getAmmo(s) > 0);
        if (!any) {
            if (edge) m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 1f);
            return;
        }
        switch (w) {
            case MACHINE_GUN -> {
                // Each firing slot has its own cooldown, so two guns may alternate or fire
                // together depending on when they were last used.
                for (int slot : firing) if (cooldowns[slot] == 0 && getAmmo(slot) > 0) fireBullet(slot, pilot, in);
            }
            case MISSILE -> {
                // missiles need a lock unless the config allows firing without a target
                if (!edge) return;
                // Missiles fire only on the trigger edge, and only when a mark is within
                // MISSILE_RANGE unless MISSILE_NO_TARGET allows unguided shots.
                boolean locked = targetInMissileRange();
                if (!locked && !FpvConfig.MISSILE_NO_TARGET.get()) {
                    m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.8f);
                    return;
                }
                // Each firing slot with ammo and no cooldown launches one missile, so BOTH mode
                // launches a pair on one press.
                for (int slot : firing) if (cooldowns[slot] == 0 && getAmmo(slot) > 0) fireMissile(slot, pilot, locked);
            }
            case CANNON -> {
                // The cannon is one-of-a-kind, so firingSlots holds its single slot, and the
                // earlier ammo check guarantees the list is not empty.
                int slot = firing.get(0);
                if (edge && cooldowns[slot] == 0 && getAmmo(slot) > 0) fireCannon(slot, pilot);
            }
            case TORPEDO -> {
                int slot = firing.get(0);
                // Torpedoes launch only on the trigger edge, from a slot with ammo and no
                // cooldown.
                if (!edge || cooldowns[slot] > 0 || getAmmo(slot) <= 0) return;
                // drop just ahead and below the toy
                Vector3f fx = forwardVector();
                // Forward is flattened to the horizontal plane so a pitched toy still drops the
                // torpedo level ahead of itself.
                Vec3 fwd2 = new Vec3(fx.x, 0, fx.z).m_82541_();
                // The torpedo spawns 0.6 blocks ahead horizontally and 0.25 below the toy's
                // position.
                Vec3 spawn = m_20182_().m_82549_(fwd2.m_82490_(0.6)).m_82520_(0, -0.25, 0);
                // A marked target makes the torpedo home; otherwise the last argument of setup is
                // true and the pilot steers it.
                boolean marked = hasTarget();
                TorpedoEntity tp = new TorpedoEntity(ModEntities.TORPEDO.get(), m_9236_());
                tp.m_5602_(pilot);
                // The block point is passed only when there is no entity mark, mirroring how
                // missiles are set up.
                tp.setup(this, getTargetId(), getTargetId() < 0 ? getTargetPos().map(Vec3::m_82512_).orElse(null) : null, !marked);
                tp.m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
                // The torpedo starts slightly downward at 0.25 blocks per tick and does not
                // inherit the toy's motion, unlike bullets and missiles.
                tp.m_20256_(new Vec3(fwd2.f_82479_, -0.15, fwd2.f_82481_).m_82541_().m_82490_(0.25));
                MissileEntity.alignToVelocity(tp);
                m_9236_().m_7967_(tp);
                setAmmo(slot, getAmmo(slot) - 1);
                cooldowns[slot] = 20;
                m_9236_().m_6263_(null, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, ModSounds.TORPEDO_LAUNCH.get(), SoundSource.NEUTRAL, 0.9f, 1f);
                // unmarked torps steer by you: take the camera
                if (!marked) {
                    // The torpedo's id is remembered and sent to the pilot's client so the camera
                    // follows it. From the next tick the trigger is ignored and the frame receives
                    // failsafe input.
                    controlledTorpedo = tp.m_19879_();
                    ModNetwork.toPlayer(pilot, new ModNetwork.ProjectileCameraPacket(tp.m_19879_()));
                }
            }
            default -> {}
        }
    }

    /** Subclass hook to grab the trigger for something else. Return true to skip weapons. */
    protected boolean onTrigger(ServerPlayer pilot, boolean edge) {
        return false;
    }

    /** Drive this frame's weapons at a formation leader's aim point. */
    public void fireAt(ServerPlayer owner, Vec3 point, boolean edge, RcVehicleEntity leader) {
        // Copies the leader's marks so that targetInMissileRange and the missile setup home on the
        // leader's target.
        f_19804_.m_135381_(TARGET_ID, leader.getTargetId());
        f_19804_.m_135381_(TARGET_POS, leader.getTargetPos());
        aimPoint = point;
        Weapon w = activeWeapon();
        // Machine guns fire on every call once cooled down, missiles only on an edge with a target
        // in range, and other weapons are not fired here.
        for (int slot : firingSlots()) {
            if (cooldowns[slot] > 0 || getAmmo(slot) <= 0) continue;
            // lastInput supplies the fallback direction when the aim point coincides with the
            // muzzle.
            if (w == Weapon.MACHINE_GUN) fireBullet(slot, owner, lastInput);
            else if (w == Weapon.MISSILE && edge && targetInMissileRange()) fireMissile(slot, owner, true);
        }
    }

    private void fireBullet(int slot, ServerPlayer pilot, ControlInput in) {
        Vec3 muzzle = mountWorld(slot);
        Vec3 dir = aimPoint.m_82546_(muzzle);
        // When the aim point is practically at the muzzle, the pilot's aim direction is used
        // instead of normalizing a near-zero vector.
        dir = dir.m_82556_() < 1e-4 ? in.aimDir() : dir.m_82541_();
        MiniBulletEntity b = new MiniBulletEntity(ModEntities.MINI_BULLET.get(), m_9236_());
        b.m_5602_(pilot);
        b.setShooter(this);
        // Each axis gets a small Gaussian jitter scaled by 0.008 before the direction is
        // renormalized, giving a slight spread.
        Vec3 scatter = new Vec3(f_19796_.m_188583_(), f_19796_.m_188583_(), f_19796_.m_188583_()).m_82490_(0.008);
        b.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        // Bullet speed is 2.2 blocks per tick plus the toy's own motion, so shots fired while
        // moving carry its velocity.
        b.m_20256_(dir.m_82549_(scatter).m_82541_().m_82490_(2.2).m_82549_(m_20184_()));
        b.alignToVelocity();
        m_9236_().m_7967_(b);
        setAmmo(slot, getAmmo(slot) - 1);
        cooldowns[slot] = FpvConfig.MG_COOLDOWN.get();
        m_9236_().m_6263_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, ModSounds.SHOOT.get(), SoundSource.NEUTRAL, 0.6f, 0.9f + f_19796_.m_188501_() * 0.2f);
    }

    private void fireMissile(int slot, ServerPlayer pilot, boolean locked) {
        Vec3 muzzle = mountWorld(slot);
        Vec3 dir;
        // Locked missiles leave along the toy's nose and steer to the target; unlocked missiles
        // fly straight toward the aim point.
        if (locked) {
            Vector3f f = forwardVector();
            dir = new Vec3(f.x, f.y, f.z);
        } else {
            dir = aimPoint.m_82546_(muzzle);
        }
        dir = dir.m_82556_() < 1e-4 ? lastInput.aimDir() : dir.m_82541_();
        MissileEntity m = new MissileEntity(ModEntities.MISSILE.get(), m_9236_());
        m.m_5602_(pilot);
        // target may be an entity OR a marked block position
        if (locked) m.setup(this, getTargetId(), getTargetId() < 0 ? getTargetPos().map(Vec3::m_82512_).orElse(null) : null);
        else m.setup(this, -1, null); // unguided
        m.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        // Launch speed is 0.8 along dir plus the toy's motion.
        m.m_20256_(dir.m_82490_(0.8).m_82549_(m_20184_()));
        MissileEntity.alignToVelocity(m);
        m_9236_().m_7967_(m);
        setAmmo(slot, getAmmo(slot) - 1);
        cooldowns[slot] = 15;
        m_9236_().m_6263_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, ModSounds.MISSILE_LAUNCH.get(), SoundSource.NEUTRAL, 1f, 1f);
    }

    private void fireCannon(int slot, ServerPlayer pilot) {
        Vec3 dir = cannonDirection();
        // The spawn point is pushed 0.62 blocks along the shot from the mount so the shell starts
        // clear of the barrel.
        Vec3 muzzle = mountWorld(slot).m_82549_(dir.m_82490_(0.62));
        ShellEntity sh = new ShellEntity(ModEntities.TANK_SHELL.get(), m_9236_());
        sh.m_5602_(pilot);
        sh.setShooter(this);
        sh.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        // Speed comes from CANNON_SPEED and, unlike bullets, does not add the toy's motion.
        sh.m_20256_(dir.m_82490_(FpvConfig.CANNON_SPEED.get()));
        MissileEntity.alignToVelocity(sh);
        m_9236_().m_7967_(sh);
        setAmmo(slot, getAmmo(slot) - 1);
        cooldowns[slot] = FpvConfig.CANNON_COOLDOWN.get();
        m_9236_().m_6263_(null, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, ModSounds.CANNON_FIRE.get(), SoundSource.NEUTRAL, 1.3f, 0.9f + f_19796_.m_188501_() * 0.15f);
        // muzzle particles
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123755_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 6, 0.1, 0.1, 0.1, 0.02);
            sl.m_8767_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 4, 0.05, 0.05, 0.05, 0.03);
        }
        // Subclass hook that runs after the shell, sound and particles have been created.
        onCannonFired();
    }

    /** Direction the cannon shoots; defaults to the aim direction. */
    protected Vec3 cannonDirection() {
        // Subclasses override this, for example to shoot along a turret, and fireCannon uses the
        // result as both the offset and velocity direction.
        return lastInput.aimDir();
    }

    protected void onCannonFired() {}

    /** Handlers for the HOOK and GRAB actions; nothing by default. */
    protected void onHook(ServerPlayer pilot) {}
    protected void onGrab(ServerPlayer pilot) {}

    /** True while the pilot steers a launched torpedo. */
    public boolean isControllingTorpedo() {
        return controlledTorpedo >= 0;
    }

    /** Hand the camera back to the frame. */
    private void releaseTorpedo(ServerPlayer pilot) {
        // Releases the torpedo only if the id still resolves to one; the id is cleared and the
        // camera reset is sent either way.
        if (m_9236_().m_6815_(controlledTorpedo) instanceof TorpedoEntity tt) tt.release();
        controlledTorpedo = -1;
        // Sending -1 tells the pilot's client to return the camera to the frame.
        if (pilot != null) ModNetwork.toPlayer(pilot, new ModNetwork.ProjectileCameraPacket(-1));
    }

    /** Weapon extras triggered from the control bar (server side). */
    public void onAction(ServerPlayer pilot, ModNetwork.Action action) {
        switch (action) {
            case MARK -> {
                // While a torpedo is steered, MARK releases it instead of marking anything.
                if (controlledTorpedo >= 0) {
                    releaseTorpedo(pilot); // marking while steering a torpedo releases it
                    break;
                }
                // MARK toggles: with a target set it clears both kinds, otherwise it marks
                // whatever the aim ray hits.
                if (hasTarget()) {
                    f_19804_.m_135381_(TARGET_ID, -1);
                    f_19804_.m_135381_(TARGET_POS, Optional.empty());
                } else {
                    // Uses the input cached on the last server tick and the configured mark range
                    // rather than the 128-block weapon ray.
                    HitResult r = aimRay(lastInput, FpvConfig.MARK_RANGE.get());
                    if (r instanceof EntityHitResult eh) {
                        f_19804_.m_135381_(TARGET_ID, eh.m_82443_().m_19879_());
                    } else if (r instanceof BlockHitResult bh && bh.m_6662_() == HitResult.Type.BLOCK) {
                        f_19804_.m_135381_(TARGET_POS, Optional.of(bh.m_82425_()));
                    }
                    // The lock-on sound plays only when the ray actually set a mark.
                    if (hasTarget()) m_5496_(ModSounds.LOCK_ON.get(), 0.7f, 1f);
                }
            }
            case CYCLE_WEAPON -> {
                // Scans forward from the active slot with wraparound, skipping empty slots and
                // slots holding the current weapon type. For example, with MG, MG, MISSILE and
                // slot 0 active, slot 1 is skipped and slot 2 becomes active; if every slot holds
                // the same weapon, nothing changes.
                int n = weaponSlots();
                Weapon cur = activeWeapon();
                for (int i = 1; i <= n; i++) {
                    int s = (getActiveSlot() + i) % n;
                    if (getWeapon(s) != Weapon.NONE && getWeapon(s) != cur) {
                        f_19804_.m_135381_(ACTIVE, (byte) s);
                        m_5496_(ModSounds.WEAPON_SWITCH.get(), 0.6f, 1f);
                        break;
                    }
                }
            }
            case CYCLE_MODE -> {
                // Only toggles when at least two slots hold the active weapon, matching what
                // firingSlots honours.
                if (hasFireModes()) {
                    f_19804_.m_135381_(FIRE_MODE, (byte) getFireMode().next().ordinal());
                    m_5496_(ModSounds.WEAPON_SWITCH.get(), 0.6f, 1.25f);
                }
            }
            case ARM -> {
                // By default arming needs a mounted charge; each press toggles the flag.
                if (canArm()) {
                    f_19804_.m_135381_(ARMED, !isArmed());
                    // isArmed is read after the toggle, so arming beeps at pitch 1.6 and disarming
                    // at 0.8.
                    m_5496_(ModSounds.ARM_BEEP.get(), 0.8f, isArmed() ? 1.6f : 0.8f);
                }
            }
            case DETONATE -> {
                // A steered torpedo is detonated in preference to the charge; the charge goes off
                // only when no torpedo is controlled.
                if (controlledTorpedo >= 0 && m_9236_().m_6815_(controlledTorpedo) instanceof TorpedoEntity tt) {
                    tt.detonate();
                    releaseTorpedo(pilot);
                } else if (isArmed()) detonateCharge(pilot);
            }
            case RELEASE -> {
                if (controlledTorpedo >= 0) releaseTorpedo(pilot);
            }
            case HOOK -> onHook(pilot);
            case GRAB -> onGrab(pilot);
            default -> {}
        }
    }

    // ---- explosive charge ----

    protected boolean canArm() {
        // Subclasses may widen this; ARM is ignored when it returns false.
        return hasWeapon(Weapon.CHARGE);
    }

    protected void setArmed(boolean armed) {
        f_19804_.m_135381_(ARMED, armed);
    }

    /** {radius, damage} for the charge detonation. */
    protected float[] chargeBlast() {
        // Subclasses can override this pair to scale the blast; element 0 is the radius and
        // element 1 the damage.
        return new float[]{FpvConfig.CHARGE_RADIUS.get().floatValue(), FpvConfig.CHARGE_DAMAGE.get().floatValue()};
    }

    protected void detonateCharge(ServerPlayer pilot) {
        // The pilot is detached before the toy is removed and the explosion runs, so the camera
        // leaves the toy first.
        if (pilot != null) PilotManager.stop(pilot, false);
        if (m_9236_() instanceof ServerLevel sl) {
            // The blast centre is taken at half height before the toy is removed.
            Vec3 c = m_20182_().m_82520_(0, m_20206_() / 2f, 0);
            m_146870_();
            float[] b = chargeBlast();
            FpvExplosions.explode(sl, this, pilot, c, b[0], b[1]);
        }
    }

    // ---- weapon loading interactions ----

    /** @return null if the interaction isn't handled here. */
    private InteractionResult weaponInteract(Player player, ItemStack stack) {
        // The client only reports the result; the weapon and ammo changes and messages happen on
        // the server.
        boolean client = m_9236_().f_46443_;
        // Mounting a weapon needs a sneak-click with a weapon item; without sneaking the item
        // falls through to the later checks.
        if (stack.m_41720_() instanceof WeaponItem wi && player.m_36341_()) {
            if (!client) {
                Weapon w = wi.weapon;
                int free = -1;
                // Takes the first empty slot in slotOrder that this frame mounts. For example, a
                // two-slot frame mounting a cannon tries 2 (skipped, not mounted), then 0, then 1.
                for (int i : slotOrder(w)) {
                    if (i < weaponSlots() && getWeapon(i) == Weapon.NONE) { free = i; break; }
                }
                // Checks run in order: frame support, one-of-a-kind duplicate, then free slot, and
                // each failure shows its own message.
                if (!supports(w)) {
                    player.m_5661_(Component.m_237115_("msg.fpvtoys.weapon_incompatible"), true);
                } else if (onlyOne(w) && hasWeapon(w)) {
                    player.m_5661_(Component.m_237115_("msg.fpvtoys.only_one"), true);
                } else if (free < 0) {
                    player.m_5661_(Component.m_237115_("msg.fpvtoys.slots_full"), true);
                } else {
                    // Starting ammo comes from the item but is capped at the weapon's maximum, and
                    // the new weapon becomes the active slot.
                    setWeapon(free, w, Math.min(w.maxAmmo(), WeaponItem.ammo(stack, w)));
                    f_19804_.m_135381_(ACTIVE, (byte) free);
                    // The item is consumed unless the player's f_35937_ ability flag is set.
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    m_5496_(ModSounds.WEAPON_EQUIP.get(), 0.8f, 1f);
                }
            }
            return InteractionResult.m_19078_(client);
        }
        // Ammo needs no sneaking and goes to the first slot with that weapon that is not full.
        if (stack.m_41720_() instanceof AmmoItem ai) {
            if (!client) {
                boolean done = false;
                for (int i = 0; i < weaponSlots() && !done; i++) {
                    if (getWeapon(i) == ai.weapon && getAmmo(i) < ai.weapon.maxAmmo()) {
                        // Capped at maxAmmo. For example, with max 100, current 90 and an item
                        // amount of 32, the slot ends at 100 and the rest is lost.
                        setAmmo(i, Math.min(ai.weapon.maxAmmo(), getAmmo(i) + ai.amount));
                        done = true;
                    }
                }
                if (done) {
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    m_5496_(ModSounds.RELOAD.get(), 0.8f, 1f);
                } else {
                    player.m_5661_(Component.m_237115_("msg.fpvtoys.no_reload"), true);
                }
            }
            return InteractionResult.m_19078_(client);
        }
        if (stack.m_41619_() && player.m_36341_()) {
            // empty-hand sneak-click removes one mounted weapon
            for (int i = weaponSlots() - 1; i >= 0; i--) { // highest slot first
                Weapon w = getWeapon(i);
                if (w != Weapon.NONE) {
                    if (!client) {
                        // The stack is built before the slot is cleared, so it still carries that
                        // slot's ammo.
                        ItemStack out = weaponStack(i);
                        setWeapon(i, Weapon.NONE, 0);
                        // Removing a charge also disarms it so no armed flag stays without a
                        // charge.
                        if (w == Weapon.CHARGE) f_19804_.m_135381_(ARMED, false);
                        // If the inventory has no room, the weapon drops at the toy.
                        if (!player.m_36356_(out)) m_19983_(out);
                        m_5496_(ModSounds.WEAPON_EQUIP.get(), 0.8f, 0.8f);
                    }
                    return InteractionResult.m_19078_(client);
                }
            }
        }
        // Null tells m_6096_ to go on to the pickup check.
        return null;
    }

    private ItemStack weaponStack(int slot) {
        Item item = switch (getWeapon(slot)) {
            case MACHINE_GUN -> ModItems.MACHINE_GUN.get();
            case MISSILE -> ModItems.MISSILE_LAUNCHER.get();
            case CANNON -> ModItems.TANK_CANNON.get();
            case TORPEDO -> ModItems.TORPEDO_LAUNCHER.get();
            case CHARGE -> ModItems.EXPLOSIVE_CHARGE.get();
            default -> null;
        };
        // An empty slot yields the empty stack, which destroyToy checks before dropping.
        return item == null ? ItemStack.f_41583_ : WeaponItem.withAmmo(new ItemStack(item), getAmmo(slot));
    }

    // ------------------------------------------------------------------
    // Tick (server authoritative; clients follow synced data)
    // ------------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Clients only smooth and animate; all state changes below happen on the server.
        if (m_9236_().f_46443_) {
            clientTick();
            return;
        }

        ServerPlayer pilot = getPilotPlayer();
        // Unlinks the pilot when that player is offline, dead, or registered with PilotManager for
        // another vehicle.
        if (getPilotId().isPresent() && (pilot == null || !pilot.m_6084_() || PilotManager.vehicleOf(pilot) != this)) {
            clearPilot();
            pilot = null;
        }

        // Distance is divided by the signal add-on multiplier, so it extends range. For example,
        // 120 blocks with a multiplier of 2 is treated as 60.
        float signal = pilot == null ? 1f : signalAt(m_20270_(pilot) / ToyParts.signalMult(getUpgrades()));
        f_19804_.m_135381_(SIGNAL, signal);

        inputAge++;
        failsafe = false;
        ControlInput eff;
        if (pilot == null) {
            eff = idleInput();
        } else if (signal <= 0f || inputAge > 20) {
            failsafe = true;
            eff = failsafeInput();
        } else {
            eff = input;
        }
        // Cached for the fire helpers, fireAt and MARK, which run outside this tick.
        lastInput = eff;

        float battery = getBattery();
        boolean powered = battery > 0f;

        // Weapons see the chosen input before the torpedo override below replaces it.
        weaponTick(eff, pilot, powered);

        // while a torpedo is steered the frame gets failsafe input
        if (controlledTorpedo >= 0) eff = failsafeInput();
        f_19804_.m_135381_(CONTROLS, new Vector3f(eff.turn(), eff.move(), 0f));
        // Clamped so a subclass returning values outside 0..1 cannot distort the drain or the
        // synced throttle.
        float power = Mth.m_14036_(serverPhysics(eff, powered), 0f, 1f);

        if (!powered) {
            power = 0f;
        } else if (pilot != null || power > 0.01f) {
            // Drain per tick is a base of 0.25 plus 1.5 times power, over the battery life in
            // ticks. For example, with BATTERY_SECONDS 600, full power drains 1.75/12000 per tick,
            // lasting about 343 seconds, and idle piloting lasts 2400 seconds.
            float drain = (0.25f + 1.5f * power) / (FpvConfig.BATTERY_SECONDS.get() * 20f);
            // upgrades scale the drain
            drain *= ToyParts.motorDrain(getUpgrades()) / ToyParts.batteryMult(getUpgrades());
            setBattery(battery - drain);
        }
        f_19804_.m_135381_(THROTTLE, power);

        // A toy that falls more than 32 blocks below the value returned by m_141937_ is removed.
        if (m_20186_() < m_9236_().m_141937_() - 32) m_146870_();
    }

    /** Signal strength [0..1] at a distance: solid, then a fade band to zero at max. */
    public static float signalAt(double dist) {
        double max = FpvConfig.SIGNAL_RANGE.get();
        // The fade start is capped at one block below the range so the divisor below stays
        // positive.
        double start = Math.min(FpvConfig.SIGNAL_FADE_START.get(), max - 1);
        if (dist <= start) return 1f;
        // Linear fade. For example, with range 100 and fade start 60, a distance of 80 gives 0.5
        // and 100 or more gives 0.
        return (float) Mth.m_14008_(1.0 - (dist - start) / (max - start), 0.0, 1.0);
    }

    protected ControlInput idleInput() {
        return ControlInput.NEUTRAL;
    }

    protected ControlInput failsafeInput() {
        return ControlInput.NEUTRAL;
    }

    /** Apply physics for this tick and return effective power in [0..1]. */
    protected abstract float serverPhysics(ControlInput in, boolean powered);

    /**
     * Move with collision response and a crash check. The speed upgrade
     * scales only this tick's horizontal displacement, not the stored motion.
     */
    protected Vec3 moveAndCollide(Vec3 v) {
        // The unscaled velocity is stored, so the speed add-on does not compound from tick to
        // tick.
        m_20256_(v);
        double sm = ToyParts.speedMult(getUpgrades());
        // Only horizontal components are scaled, and only when the multiplier exceeds 1.
        m_6478_(MoverType.SELF, sm > 1.0 ? v.m_82542_(sm, 1.0, sm) : v);
        Vec3 after = m_20184_();
        // Impact is how much the collision changed the velocity. For example, flying 0.8 into a
        // wall and stopping gives 0.8.
        double impact = v.m_82546_(after).m_82553_();
        double limit = FpvConfig.CRASH_SPEED.get();
        if (impact > limit) {
            onCrash(impact);
            // Damage grows with the speed above the limit, then is scaled by the crash add-on
            // factor.
            float dmg = (float) ((impact - limit) * FpvConfig.CRASH_DAMAGE.get());
            hurtToy(dmg * ToyParts.crashMult(getUpgrades()), null);
        }
        return after;
    }

    protected void onCrash(double impactSpeed) {
        // Louder for harder hits, capped at full volume, with a slightly random pitch.
        m_5496_(ModSounds.CRASH.get(), (float) Math.min(1.0, 0.4 + impactSpeed), 0.9f + f_19796_.m_188501_() * 0.25f);
    }

    private void clientTick() {
        // Skipped until the first position update arrives.
        if (sinceUpdate >= 0) {
            // soft extrapolation behind the network updates, with forward
            // collision prediction so the frame doesn't move into walls
            Vec3 v = m_20184_();
            double hm = ToyParts.speedMult(getUpgrades()); // mirror the server's speed upgrade
            // Predicts up to three ticks ahead from the last update, so a late update does not
            // send the toy far off.
            double k = Math.min(sinceUpdate, 3);
            Vec3 ahead = Vec3.f_82478_;
            if (k > 0) {
                // The toy's box is moved to the last received position so collision is tested from
                // there.
                AABB box = m_20191_().m_82386_(lerpX - m_20185_(), lerpY - m_20186_(), lerpZ - m_20189_());
                // The predicted displacement is limited by collisions, so extrapolation stops at
                // walls instead of passing through.
                ahead = Entity.m_198894_(this,
                        new Vec3(v.f_82479_ * hm * k, v.f_82480_ * k, v.f_82481_ * hm * k), box, m_9236_(), List.of());
            }
            double px = lerpX + ahead.f_82479_, py = lerpY + ahead.f_82480_, pz = lerpZ + ahead.f_82481_;
            // Moves 70% of the way toward the predicted point each tick.
            m_6034_(m_20185_() + (px - m_20185_()) * 0.7,
                    m_20186_() + (py - m_20186_()) * 0.7,
                    m_20189_() + (pz - m_20189_()) * 0.7);
            sinceUpdate++;
        }
        // smooth the rendered orientation independently of the server tick
        Quaternionf target = getOrientation();
        if (!renderOrientInit) {
            renderOrient.set(target);
            renderOrientInit = true;
        }
        renderOrientO.set(renderOrient);
        // Moves 60% of the way toward the synced orientation each client tick, giving smooth turns
        // between network updates.
        renderOrient.slerp(target, 0.6f);

        spinO = spin;
        spin += spinSpeed();

        // Resets to 0 when disarmed so the blink pattern restarts on the next arming.
        armedTicks = isArmed() ? armedTicks + 1 : 0;
        clientEffects();
    }

    /** Subclass hook for client-side effects each tick. */
    protected void clientEffects() {}

    protected float spinSpeed() {
        // With battery left, the speed is 0.15 plus 2.4 times throttle, so throttle 0.5 gives 1.35
        // per tick; an empty battery stops it.
        return getBattery() > 0f ? 0.15f + getThrottle() * 2.4f : 0f;
    }

    public float getSpin(float partialTicks) {
        return Mth.m_14179_(partialTicks, spinO, spin);
    }

    public Quaternionf getRenderOrientation(float partialTicks) {
        // Before the first clientTick, the synced orientation is used directly.
        if (!renderOrientInit) return getOrientation();
        return new Quaternionf(renderOrientO).slerp(renderOrient, partialTicks);
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        sinceUpdate = 0;
        // Teleports and jumps where m_20275_ exceeds 64 snap immediately; other updates are only
        // stored for clientTick to ease toward.
        if (teleport || m_20275_(x, y, z) > 64.0) {
            m_6034_(x, y, z);
        }
        m_146922_(yaw);
        m_146926_(pitch);
    }

    // ------------------------------------------------------------------
    // Interaction (pickup / weapons)
    // ------------------------------------------------------------------

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A remote control in either hand links the toy and starts piloting, before any weapon or
        // pickup handling.
        if (stack.m_41720_() instanceof RemoteControlItem) {
            if (!m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
                RemoteControlItem.link(stack, this);
                PilotManager.start(sp, this);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        // Weapon changes happen only in the main hand and only when the toy is unpiloted or
        // piloted by this player.
        if (hand == InteractionHand.MAIN_HAND && (!getPilotId().isPresent() || isPilotedBy(player))) {
            InteractionResult r = weaponInteract(player, stack);
            if (r != null) return r;
        }
        if (hand == InteractionHand.MAIN_HAND && stack.m_41619_() && player.m_36341_()) {
            if (!m_9236_().f_46443_) {
                // A toy piloted by someone else cannot be picked up.
                if (getPilotId().isPresent() && !isPilotedBy(player)) {
                    player.m_5661_(Component.m_237115_("msg.fpvtoys.busy"), true);
                    return InteractionResult.FAIL;
                }
                // Battery, add-ons and paint travel with the item; it drops at the toy if the
                // inventory is full.
                ItemStack item = toItemStack();
                if (!player.m_36356_(item)) m_19983_(item);
                m_5496_(SoundEvents.f_12019_, 0.6f, 1.2f);
                m_146870_();
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    /** Pack this toy (battery, upgrades, paint) back into its item. */
    public ItemStack toItemStack() {
        // The Battery entry is written into the stack's tag, and ToyParts stores upgrades and
        // paint on the same stack.
        ItemStack stack = new ItemStack(toyItem());
        CompoundTag tag = stack.m_41784_();
        tag.m_128350_("Battery", getBattery());
        ToyParts.setUpgrades(stack, getUpgrades());
        ToyParts.setPaint(stack, getPaint());
        // Hook for subclasses to add their own fields to the same tag.
        saveToItem(tag);
        return stack;
    }

    protected void saveToItem(CompoundTag tag) {}

    /** Restore battery, parts and paint from a toy item. */
    public void loadFromItem(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Battery is only overwritten when the tag has it; otherwise the starting full battery
        // stays.
        if (tag != null && tag.m_128441_("Battery")) setBattery(tag.m_128457_("Battery"));
        f_19804_.m_135381_(PARTS, ToyParts.upgrades(stack));
        f_19804_.m_135381_(PAINT, ToyParts.paint(stack));
        // Health is set after PARTS so the armor add-on from the item is counted.
        setHealth(effectiveMaxHealth()); // full health, counting the armor upgrade
    }

    @Override
    public ItemStack m_142340_() {
        return new ItemStack(toyItem());
    }

    // ------------------------------------------------------------------
    // Damage
    // ------------------------------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources this entity is immune to are rejected before anything else.
        if (m_6673_(source)) return false;
        // Clients and removed toys report the hit as handled without applying damage.
        if (m_9236_().f_46443_ || m_213877_()) return true;
        // A creative player's direct hit removes the toy without drops, weapon drops or a charge
        // explosion.
        if (source.m_7639_() instanceof Player p && p.m_150110_().f_35937_ && source.m_7640_() == p) {
            m_146870_(); // a direct hit from a creative player removes the toy
            return true;
        }
        // Direct hits from a player deal double damage.
        hurtToy(source.m_7640_() instanceof Player ? amount * 2f : amount, source);
        return true;
    }

    /** Server-side damage application. */
    protected void hurtToy(float amount, DamageSource source) {
        // Zero or negative amounts and already-removed toys are ignored.
        if (amount <= 0f || m_213877_()) return;
        float h = getHealth() - amount;
        setHealth(h);
        // Uses the unclamped result, so any hit reaching zero or below destroys the toy.
        if (h <= 0f) destroyToy();
    }

    protected void destroyToy() {
        // An armed charge explodes instead of the normal wreck when CHARGE_EXPLODE_ON_DESTROY is
        // on, and nothing is dropped then.
        if (isArmed() && FpvConfig.CHARGE_EXPLODE_ON_DESTROY.get()) {
            detonateCharge(getPilotPlayer());
            return;
        }
        // weapons drop with the wreck
        for (int i = 0; i < weaponSlots(); i++) {
            ItemStack w = weaponStack(i);
            if (!w.m_41619_()) m_19983_(w);
        }
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + m_20206_() / 2f, m_20189_(), 1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + m_20206_() / 2f, m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
        }
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.DESTROYED.get(), SoundSource.NEUTRAL, 1f, 1f);
        if (FpvConfig.DROP_ON_DESTROY.get()) {
            ItemStack item = toItemStack();
            // The dropped toy has its battery set to zero.
            item.m_41784_().m_128350_("Battery", 0f);
            m_19983_(item);
        }
        m_146870_();
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        if (!m_9236_().f_46443_) {
            ServerPlayer p = getPilotPlayer();
            // The pilot is detached whenever the toy is removed; the flag is true for the KILLED
            // and DISCARDED reasons.
            if (p != null) PilotManager.stop(p, reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED);
        }
        super.m_142687_(reason);
    }

    public ServerPlayer getPilotPlayer() {
        if (m_9236_() instanceof ServerLevel sl) {
            // Resolves the UUID through the server's player list; on the client it yields null.
            return getPilotId().map(id -> sl.m_7654_().m_6846_().m_11259_(id)).orElse(null);
        }
        return null;
    }

    @Override
    public boolean m_6087_() {
        // Stays targetable until removed.
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false; // crashes are handled by the toy itself
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dims) {
        return dims.f_20378_ * 0.6f; // eyes at 60% of the height
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is a squared distance, so comparing it with 128*128 allows rendering up to
        // 128 blocks away.
        return distance < 128 * 128; // render up to 128 blocks away
    }

    // ------------------------------------------------------------------
    // Orientation helpers
    // ------------------------------------------------------------------

    public Vector3f upVector() {
        return getOrientation().transform(new Vector3f(0, 1, 0));
    }

    public Vector3f forwardVector() {
        return getOrientation().transform(new Vector3f(0, 0, 1));
    }

    /** Yaw in degrees (-180..180, Minecraft convention) from an orientation's forward axis. */
    public static float headingOf(Quaternionf q) {
        // Yaw from the forward axis. For example, forward (0,0,1) gives 0 degrees and forward
        // (-1,0,0) gives 90.
        Vector3f f = q.transform(new Vector3f(0, 0, 1));
        if (Math.abs(f.x) < 1e-4 && Math.abs(f.z) < 1e-4) {
            // nose-up/down: fall back to the up axis
            f = q.transform(new Vector3f(0, 1, 0)).negate();
        }
        return (float) Math.toDegrees(Math.atan2(-f.x, f.z));
    }

    /** Extract {yaw, pitch, roll} degrees (Minecraft-style conventions) from an orientation. */
    public static Vector3f eulerOf(Quaternionf q) {
        Vector3f f = q.transform(new Vector3f(0, 0, 1));
        Vector3f x = q.transform(new Vector3f(1, 0, 0));
        Vector3f u = q.transform(new Vector3f(0, 1, 0));
        // Clamped before asin so rounding cannot produce NaN; a nose pointing down (negative f.y)
        // gives positive pitch.
        float pitch = (float) Math.asin(Mth.m_14036_(-f.y, -1f, 1f));
        float yaw = (float) Math.atan2(f.x, f.z);
        // Roll is measured from how far the right axis tips upward relative to the up axis.
        float roll = (float) Math.atan2(x.y, u.y);
        return new Vector3f(-(float) Math.toDegrees(yaw), (float) Math.toDegrees(pitch), (float) Math.toDegrees(roll));
    }

    /** Build an orientation from {yaw, pitch, roll} degrees in the same conventions. */
    public static Quaternionf fromEuler(float yawDeg, float pitchDeg, float rollDeg) {
        // Yaw is negated before rotating, the inverse of the negation in eulerOf, so
        // fromEuler(eulerOf(q)) gives back the same orientation.
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yawDeg), (float) Math.toRadians(pitchDeg), (float) Math.toRadians(rollDeg));
    }

    // ------------------------------------------------------------------
    // NBT
    // ------------------------------------------------------------------

    @Override
    protected void m_7378_(CompoundTag tag) {
        for (int i = 0; i < MAX_SLOTS; i++) {
            // All MAX_SLOTS slots are read, and setWeapon clamps any negative ammo to 0.
            setWeapon(i, Weapon.byId(tag.m_128445_("Weapon" + i)), tag.m_128451_("Ammo" + i));
        }
        f_19804_.m_135381_(ACTIVE, tag.m_128445_("ActiveSlot"));
        // FireMode is only read when present; without it the starting BOTH remains.
        if (tag.m_128441_("FireMode")) f_19804_.m_135381_(FIRE_MODE, tag.m_128445_("FireMode"));
        setBattery(tag.m_128457_("Battery"));
        // The newer Upg integer is preferred; without it, a legacy Parts byte is converted through
        // ToyParts.fromLegacy.
        f_19804_.m_135381_(PARTS, tag.m_128441_("Upg") ? tag.m_128451_("Upg") : ToyParts.fromLegacy(tag.m_128445_("Parts")));
        f_19804_.m_135381_(PAINT, tag.m_128441_("Paint") ? tag.m_128451_("Paint") : -1);
        // saves without a Health entry keep the default health
        if (tag.m_128441_("Health")) setHealth(tag.m_128457_("Health"));
        if (tag.m_128441_("Orient")) {
            float[] o = new float[4];
            // Reads a list of float tags and copies up to four entries, leaving any missing ones
            // at 0.
            ListTag list = tag.m_128437_("Orient", 5);
            for (int i = 0; i < 4 && i < list.size(); i++) o[i] = list.m_128775_(i);
            // setOrientation normalizes, so stored values that lost precision still give a unit
            // quaternion.
            setOrientation(new Quaternionf(o[0], o[1], o[2], o[3]));
        } else {
            // Without a stored quaternion, the orientation is rebuilt from the entity's yaw with
            // zero pitch and roll.
            setOrientation(fromEuler(m_146908_(), 0, 0));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        for (int i = 0; i < MAX_SLOTS; i++) {
            tag.m_128344_("Weapon" + i, (byte) getWeapon(i).ordinal());
            tag.m_128405_("Ammo" + i, getAmmo(i));
        }
        // The clamped slot is saved, so an out-of-range stored index is corrected on the next
        // save.
        tag.m_128344_("ActiveSlot", (byte) getActiveSlot());
        tag.m_128344_("FireMode", (byte) getFireMode().ordinal());
        tag.m_128350_("Battery", getBattery());
        tag.m_128350_("Health", getHealth());
        tag.m_128405_("Upg", getUpgrades());
        tag.m_128405_("Paint", getPaint());
        Quaternionf q = getOrientation();
        ListTag list = new ListTag();
        // Written in x, y, z, w order, which the load code reads back by index.
        for (float f : new float[]{q.x, q.y, q.z, q.w}) list.add(FloatTag.m_128566_(f));
        tag.m_128365_("Orient", list);
    }
}
