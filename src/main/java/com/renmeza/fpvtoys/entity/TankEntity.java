package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Tracked tank. The turret traverses independently of the hull and the barrel elevates on
 * its own; mounted weapons ride the turret. With a cannon fitted, the barrel elevation is
 * solved ballistically for the aim point.
 */
public class TankEntity extends RcVehicleEntity {

    private static final EntityDataAccessor<Float> TURRET =
            SynchedEntityData.m_135353_(TankEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BARREL =
            SynchedEntityData.m_135353_(TankEntity.class, EntityDataSerializers.f_135029_);
    /** Bumped on every shot so the client can spot discrete recoil events. */
    private static final EntityDataAccessor<Integer> RECOIL =
            SynchedEntityData.m_135353_(TankEntity.class, EntityDataSerializers.f_135028_);

    /** Turret ring height (model units, entity-local). */
    public static final float TURRET_Y = 6.0f;
    /** Turret depth offset (model units). */
    public static final float TURRET_Z = 0.6f;
    /** Barrel pivot height. */
    public static final float BARREL_Y = 6.2f;
    /** Barrel mount depth offset (model units). */
    public static final float BARREL_Z = -2.6f;

    /** Barrel elevation limits relative to the hull (degrees). */
    private static final float MAX_ELEVATION = 30f;
    private static final float MAX_DEPRESSION = 8f;

    /** Hull pitch and roll (degrees). */
    private float bodyPitch, bodyRoll;
    /** Drive input last tick, for the acceleration kick. */
    private float prevDrive;
    /** Render-side turret/barrel swing. */
    private float turretO, turret, barrelO, barrel;
    /** Track scroll per side. */
    private float treadL, treadLO, treadR, treadRO;
    /** Recoil animation state. */
    private int recoilSeen, recoilTicks;

    public TankEntity(EntityType<? extends TankEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(TURRET, 0f);
        f_19804_.m_135372_(BARREL, 0f);
        f_19804_.m_135372_(RECOIL, 0);
    }

    @Override public float maxHealth() { return 24.0f; }
    @Override public Item toyItem() { return ModItems.TANK.get(); }
    @Override public InputStyle inputStyle() { return InputStyle.GROUND; }
    /** Turning the hull doesn't swing the aim; the turret traverses on its own. */
    @Override public boolean turnRotatesAim() { return false; }
    @Override public String helpKey() { return "osd.fpvtoys.help_tank"; }

    @Override
    public boolean supports(Weapon w) {
        return w == Weapon.MACHINE_GUN || w == Weapon.MISSILE || w == Weapon.CHARGE
                || w == Weapon.CANNON;
    }

    /** Slots 0 and 1 sit either side of the turret; any other slot is on the barrel. */
    @Override
    public float[] mount(int slot) {
        return switch (slot) {
            case 0 -> new float[]{3.8f, 6.6f, TURRET_Z};
            case 1 -> new float[]{-3.8f, 6.6f, TURRET_Z};
            default -> new float[]{0f, BARREL_Y, BARREL_Z};
        };
    }

    // ---- turret yaw: hull-relative degrees, interpolated for rendering ----

    public float getTurret(float partial) {
        // Wraps the turret delta into -180..180 before scaling, so a swing across the seam takes
        // the short way, e.g. 170 to -170 moves 20 degrees, not 340.
        return turretO + Mth.m_14177_(turret - turretO) * partial;
    }

    public float getBarrel(float partial) {
        return Mth.m_14179_(partial, barrelO, barrel);
    }

    /** Recoil slide, 0 (rest) → 1 (just fired), decaying over six ticks. */
    public float getRecoil(float partial) {
        return recoilTicks <= 0 ? 0 : Math.max(0, (recoilTicks - partial) / 6f);
    }

    /** Track scroll; each side accumulates by its own ground speed. */
    public float getTread(boolean left, float partial) {
        return left ? Mth.m_14179_(partial, treadLO, treadL) : Mth.m_14179_(partial, treadRO, treadR);
    }

    /**
     * Mount position in world space: mounts turn with the turret about its ring pivot, then
     * follow the hull orientation about the entity's centre.
     */
    @Override
    public Vec3 mountWorld(int slot) {
        float[] m = mount(slot); // (x, y, -z) in px
        float h = m_20206_();
        Vector3f off = new Vector3f(m[0] / 16f, m[1] / 16f, -m[2] / 16f);
        Vector3f piv = new Vector3f(0f, 0.375f, -0.0375f);
        // Mount offsets are turned about the turret pivot (6/16 up, 0.6/16 back) by the negated
        // hull-relative turret yaw, then about the entity centre by the hull orientation.
        off.sub(piv).rotateY((float) Math.toRadians(-f_19804_.m_135370_(TURRET)));
        off.add(piv);
        // Shifted to be centre-relative before the hull rotation, and added back afterwards.
        off.y -= h / 2f;
        getOrientation().transform(off);
        return m_20182_().m_82520_(off.x, h / 2f + off.y, off.z);
    }

    /** Turret and barrel give the shot direction, not the camera. */
    @Override
    protected Vec3 cannonDirection() {
        float yaw = headingOf(getOrientation()) + f_19804_.m_135370_(TURRET);
        float elev = f_19804_.m_135370_(BARREL) + bodyPitch;
        return ControlInput.dirOf(yaw, elev);
    }

    @Override
    protected void onCannonFired() {
        // A counter rather than a flag, so each shot changes the synced value even if two land
        // before the client checks.
        f_19804_.m_135381_(RECOIL, f_19804_.m_135370_(RECOIL) + 1);
        // Kicks the hull nose up; the physics tick then eases it back.
        bodyPitch -= 5f;
        // Recoil shoves the hull back against the shot.
        Vec3 d = cannonDirection();
        m_20256_(m_20184_().m_82492_(d.f_82479_ * 0.08, 0, d.f_82481_ * 0.08));
    }

    @Override
    protected ControlInput failsafeInput() {
        // ACTION: brake.
        return ControlInput.of(0, 0, 0, 0, ControlInput.ACTION);
    }

    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        double max = FpvConfig.TANK_SPEED.get();
        float drive = powered ? in.move() : 0f;
        float steer = powered ? in.turn() : 0f;
        boolean brake = in.has(ControlInput.ACTION);

        float yaw = headingOf(getOrientation());
        double yr = Math.toRadians(yaw);
        Vec3 fwd = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        Vec3 right = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));

        Vec3 v = m_20184_();
        double vf = v.m_82526_(fwd);
        double vl = v.m_82526_(right);

        boolean ground = m_20096_();
        if (ground) {
            if (brake) {
                vf = RcCarEntity.approach(vf, 0, 0.04);
            } else if (Math.abs(drive) > 0.02f) {
                // Reverse is capped at 60% of the configured top speed.
                double target = max * drive * (drive < 0 ? 0.6 : 1.0);
                vf = RcCarEntity.approach(vf, target, 0.012);
            } else {
                vf = RcCarEntity.approach(vf, 0, 0.02);
            }
            // Tracks pivot: turn rate shrinks with speed and reverses when backing up.
            float turnRate = (3.2f - (float) (Math.abs(vf) / max) * 1.2f) * (vf < -0.02 ? -1 : 1);
            yaw += steer * turnRate;
            vl *= 0.15; // tracks won't slide
        } else {
            vf *= 0.99;
            vl *= 0.99;
        }
        if (m_20069_()) {
            vf *= 0.7;
            vl *= 0.7;
        }

        // The axes are rebuilt from the new yaw so this tick's velocity already follows the turn.
        yr = Math.toRadians(yaw);
        fwd = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        right = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
        // Gravity of 0.08 per tick with 2% vertical drag, the same per-tick values as vanilla
        // entities use.
        double vy = (v.f_82480_ - 0.08) * 0.98;
        m_274367_(1.05f);
        moveAndCollide(fwd.m_82490_(vf).m_82549_(right.m_82490_(vl)).m_82520_(0, vy, 0));

        // Hull pitches with drive and throttle changes while on the ground and rolls with the
        // turn; both ease toward their targets.
        float accel = drive - prevDrive;
        prevDrive = drive;
        // Airborne, the target equals the current pitch, so the hull holds whatever pitch it had
        // on leaving the ground.
        float pitchTarget = ground ? -drive * 1.5f - accel * 12f : bodyPitch;
        bodyPitch += (pitchTarget - bodyPitch) * 0.15f;
        bodyRoll += ((ground ? steer * (float) Math.abs(vf) * 6f : 0f) - bodyRoll) * 0.15f;
        setOrientation(fromEuler(yaw, bodyPitch, bodyRoll));
        m_146922_(yaw);
        aimTurret(in, yaw);

        setControls(steer, (float) (vf / max), 0);
        // Returned effort is the larger of the input demand and the fraction of top speed actually
        // reached.
        return (float) Math.max(Math.max(Math.abs(drive), Math.abs(steer) * 0.6) * 0.5, Math.abs(vf) / max);
    }

    /** The traverse and elevation drives. */
    private void aimTurret(ControlInput in, float hullYaw) {
        // Without a pilot, in failsafe, or without the AIMING flag, the turret and barrel stay
        // where they are.
        if (getPilotId().isEmpty() || isFailsafe() || !in.has(ControlInput.AIMING)) return;
        // Configured rate is per second; dividing by 20 gives degrees per tick.
        float rate = (float) (FpvConfig.TANK_TURRET_RATE.get() / 20.0);
        // Traverse is in hull-relative degrees so it survives the chassis turning under it.
        float t = f_19804_.m_135370_(TURRET);
        float want = Mth.m_14177_(in.aimYaw() - hullYaw);
        // Steps toward the wanted yaw by at most rate each tick, taking the shorter direction
        // round and rewrapping the result.
        t = Mth.m_14177_(t + Mth.m_14036_(Mth.m_14177_(want - t), -rate, rate));
        f_19804_.m_135381_(TURRET, t);

        // Barrel elevation is kept relative to the hull, so the hull pitch is taken out. With a
        // cannon fitted, the ballistic solution replaces the aim pitch whenever one exists.
        float wantElev = in.aimPitch();
        if (hasWeapon(Weapon.CANNON)) {
            Float solved = ballisticPitch(getAimPoint());
            if (solved != null) wantElev = solved;
        }
        // Upward is negative, so elevation is clamped to -30 and depression to +8, after hull
        // pitch is subtracted to keep the angle hull-relative.
        wantElev = Mth.m_14036_(wantElev - bodyPitch, -MAX_ELEVATION, MAX_DEPRESSION);
        float b = f_19804_.m_135370_(BARREL);
        // Elevation slews at 60% of the traverse rate per tick.
        f_19804_.m_135381_(BARREL, b + Mth.m_14036_(wantElev - b, -rate * 0.6f, rate * 0.6f));
    }

    /**
     * The barrel pitch (degrees, negative is up) that makes a cannon round pass through
     * {@code target}, or null inside the minimum range or beyond 120 blocks.
     */
    private Float ballisticPitch(Vec3 target) {
        // Reads the first cannon slot, so this must only run once hasWeapon(CANNON) has been
        // checked.
        int slot = slotsOf(Weapon.CANNON).get(0);
        Vec3 from = mountWorld(slot);
        Vec3 d = target.m_82546_(from);
        double dh = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        double dy = d.f_82480_;
        // Closer than half a block horizontally the atan would divide by a near-zero dh, so the
        // caller keeps the pilot's aim pitch instead.
        if (dh < 0.5 || d.m_82553_() > 120) return null;
        double v = FpvConfig.CANNON_SPEED.get();
        double g = ShellEntity.GRAVITY;
        // Discriminant of the launch-angle equation v^4 - g(g·dh² + 2·dy·v²); it goes negative
        // when the target lies beyond reach at this muzzle speed.
        double inner = v * v * v * v - g * (g * dh * dh + 2 * dy * v * v);
        // No arc reaches the target, so the barrel is sent to its highest elevation, which is the
        // farthest it can throw.
        if (inner < 0) return -MAX_ELEVATION; // out of range: point as high as possible
        // Low-angle solution.
        double theta = Math.atan((v * v - Math.sqrt(inner)) / (g * dh));
        // Negated because the barrel uses negative pitch for upward.
        return (float) -Math.toDegrees(theta);
    }

    @Override
    protected void clientEffects() {
        turretO = turret;
        barrelO = barrel;
        turret = f_19804_.m_135370_(TURRET);
        barrel = f_19804_.m_135370_(BARREL);
        // Any change in the counter, not its value, starts the six-tick recoil animation.
        if (f_19804_.m_135370_(RECOIL) != recoilSeen) {
            recoilSeen = f_19804_.m_135370_(RECOIL);
            recoilTicks = 6;
        } else if (recoilTicks > 0) recoilTicks--;
        // Tracks: forward speed rolls both the same way; turning adds to one side and takes
        // from the other.
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        double yr = Math.toRadians(headingOf(getOrientation()));
        // Forward speed is taken from the actual position change since last tick, so it also
        // covers pushes and collisions.
        double vf = dx * -Math.sin(yr) + dz * Math.cos(yr);
        float turn = getControls().x * 0.08f;
        treadLO = treadL;
        treadRO = treadR;
        treadL += (float) vf + turn;
        treadR += (float) vf - turn;
        // Dust: block particles kicked up behind the tank while it moves on the ground.
        if (m_20096_() && Math.abs(vf) > 0.05 && f_19796_.m_188501_() < 0.5f) {
            BlockState below = m_9236_().m_8055_(m_20099_());
            if (!below.m_60795_()) {
                Vector3f f = forwardVector();
                m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, below),
                        m_20185_() - f.x * 0.45, m_20186_() + 0.05, m_20189_() - f.z * 0.45, 0, 0.05, 0);
            }
        }
    }

    @Override protected float spinSpeed() { return 0; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only the turret is saved; barrel elevation restarts at zero.
        f_19804_.m_135381_(TURRET, tag.m_128457_("Turret"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Turret", f_19804_.m_135370_(TURRET));
    }
}
