package com.renmeza.fpvtoys.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Shared base for the toy boats: they float just below the water surface,
 * steer by the turn axis or toward the aim, and bounce back off shores.
 * Out of the water they fall and lose speed.
 */
public abstract class RcBoatEntity extends RcVehicleEntity {

    /** How far below the water surface the hull floats. */
    private static final double DRAFT = 0.12;

    /**
     * bodyPitch and bodyRoll are smoothed display attitudes; turning is the yaw change on the last
     * tick, which bodyAttitude reads for its lean.
     */
    protected float bodyPitch, bodyRoll, turning;

    public RcBoatEntity(EntityType<? extends RcBoatEntity> type, Level level) {
        super(type, level);
    }

    @Override public float maxHealth() { return 16f; }
    @Override public InputStyle inputStyle() { return InputStyle.GROUND; }

    protected abstract double maxSpeed();
    /** {forward accel under throttle, forward accel while coasting}. */
    protected double[] accel() { return new double[] { 0.010, 0.006 }; }
    /**
     * {base turn in degrees per tick, extra per block per tick of forward speed} while steering by
     * the axis.
     */
    protected float[] turnRates() { return new float[] { 2.5f, 6.0f }; }
    /** New heading: toward the aim when following it, otherwise from the
     *  steering axis, turning faster with forward speed. */
    protected float steerBoat(ControlInput ci, float yaw, double forwardSpeed, float steerAxis) {
        if (followsAim(ci)) {
            float rate = ci.turnRate() / 20f;
            // It turns by 30% of the wrapped error, limited to the per-tick rate (turnRate is in
            // degrees per second).
            return yaw + Mth.m_14036_(Mth.m_14177_(ci.aimYaw() - yaw) * 0.3f, -rate, rate);
        }
        float[] r = turnRates();
        return yaw + steerAxis * (r[0] + (float) Math.abs(forwardSpeed) * r[1]);
    }
    /** Fraction of forward speed lost per degree turned in a tick. */
    protected double turnDrag() { return 0; }
    /** Blend the fresh steering velocity into the old one; by default the
     *  fresh one wins outright. */
    protected Vec3 blendVelocity(Vec3 old, Vec3 next) { return next; }
    /** What a shore hit does to the horizontal velocity: by default a small
     *  bounce back. */
    protected Vec3 shoreBounce(Vec3 horiz) {
        return horiz.m_82490_(-0.2);
    }

    /** {pitch, roll} of the hull: a gentle sway, a lean into turns and a squat
     *  under throttle, all scaled by {@code wave}. */
    protected float[] bodyAttitude(float trim, double forwardSpeed, float wave, float t) {
        float roll = (Mth.m_14031_(t) * 2.5f + Mth.m_14036_(turning * 1.5f, -6f, 6f)) * wave;
        float pitch = (Mth.m_14089_(t * 0.77f) * 1.8f - trim * 2f) * wave;
        return new float[] { pitch, roll };
    }

    /** The water surface y under this point, or NaN if there's none. */
    protected double waterSurface(double x, double y, double z) {
        BlockPos base = BlockPos.m_274561_(x, y, z);
        // Check the block above, at and below the point, top first, and answer
        // with the real surface height of the first water found.
        for (int dy = 1; dy >= -1; dy--) {
            BlockPos p = base.m_6630_(dy);
            FluidState fs = m_9236_().m_6425_(p);
            if (fs.m_205070_(FluidTags.f_13131_)) {
                // Block y plus the fluid height gives the real surface, so a partly filled water
                // block sits lower.
                return p.m_123342_() + fs.m_76155_(m_9236_(), p);
            }
        }
        return Double.NaN;
    }

    @Override public boolean worksInWater() { return true; }
    @Override public boolean supports(Weapon w) {
        return w == Weapon.MACHINE_GUN || w == Weapon.MISSILE || w == Weapon.CHARGE
                || w == Weapon.TORPEDO;
    }

    @Override
    public float[] mount(int slot) {
        // Slots 0 and 1 on either side toward the stern, any other slot
        // forward on the centreline.
        return switch (slot) {
            case 0 -> new float[] { 5.2f, 6.2f, -2.6f };
            case 1 -> new float[] { -5.2f, 6.2f, -2.6f };
            default -> new float[] { 0f, 7.2f, 4.4f };
        };
    }

    @Override
    protected ControlInput failsafeInput() {
        // The failsafe is neutral input with the ACTION flag set, which brakes the boat to a stop.
        return ControlInput.of(0, 0, 0, 0, ControlInput.ACTION);
    }

    @Override
    protected float serverPhysics(ControlInput ci, boolean active) {
        double maxSpeed = maxSpeed();
        float throttle = active ? ci.move() : 0f;
        float steer = ci.turn();
        // The ACTION flag brakes toward zero speed at 0.03 per tick, faster than the default accelerations.
        boolean braking = ci.has(ControlInput.ACTION);

        float yaw = headingOf(getOrientation());
        // The absolute water-surface y; NaN means the boat is on land.
        double surfaceY = waterSurface(m_20185_(), m_20186_(), m_20189_());
        boolean afloat = !Double.isNaN(surfaceY);

        Vec3 vel = m_20184_();
        double yr = Math.toRadians(yaw);
        Vec3 fwd = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        // The right vector is fwd rotated so the sideways slip can be split out and damped apart
        // from forward speed.
        Vec3 right = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
        double vF = vel.m_82526_(fwd);
        double vR = vel.m_82526_(right);
        double vUp = vel.f_82480_;

        if (afloat) {
            // Reverse is limited to 40% of maximum speed.
            double target = braking ? 0 : (throttle >= 0 ? maxSpeed * throttle : maxSpeed * 0.4 * throttle);
            double[] ac = accel();
            vF = RcCarEntity.approach(vF, target, braking ? 0.03 : throttle == 0f ? ac[1] : ac[0]);
            vR *= 0.60; // damp sideways slip
            float before = yaw;
            yaw = steerBoat(ci, yaw, vF, steer);
            turning = Mth.m_14177_(yaw - before);
            // The turn-drag loss per tick is capped at 50% however sharp the turn.
            vF *= 1.0 - Math.min(0.5, Math.abs(turning) * turnDrag());
            // Damped spring toward floating just below the surface.
            vUp += (surfaceY - DRAFT - m_20186_()) * 0.18;
            vUp *= 0.70;
        } else {
            vF *= 0.60;
            vR *= 0.60;
            vUp -= 0.06;               // out of the water it falls
            vUp *= 0.98;
        }

        // The axes are recomputed from the new yaw so the kept forward speed follows the turned
        // heading.
        yr = Math.toRadians(yaw);
        fwd = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        right = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
        Vec3 horiz = fwd.m_82490_(vF).m_82549_(right.m_82490_(vR));
        if (afloat) {
            horiz = blendVelocity(new Vec3(vel.f_82479_, 0, vel.f_82481_), horiz);
        }
        if (afloat && horiz.m_82556_() > 1.0e-6) {
            // Probe a little ahead of the hull; with no water there, the
            // shore bounces the boat instead.
            Vec3 dir = horiz.m_82541_();
            // The probe is 0.45 blocks ahead along the motion plus one tick of travel, checked at
            // the current height.
            double ex = m_20185_() + dir.f_82479_ * 0.45 + horiz.f_82479_, ez = m_20189_() + dir.f_82481_ * 0.45 + horiz.f_82481_;
            if (Double.isNaN(waterSurface(ex, m_20186_(), ez))) horiz = shoreBounce(horiz);
        }
        moveAndCollide(new Vec3(horiz.f_82479_, vUp, horiz.f_82481_));

        // Sway with the waves while afloat; out of the water the hull settles level.
        float t = f_19797_ * 0.09f + m_19879_() * 1.7f;
        float wave = afloat ? 1f : 0f;
        float[] ba = bodyAttitude(throttle, vF, wave, t);
        float targetPitch = ba[0], targetRoll = ba[1];
        bodyRoll += (targetRoll - bodyRoll) * 0.2f;
        bodyPitch += (targetPitch - bodyPitch) * 0.2f;

        setOrientation(fromEuler(yaw, bodyPitch, bodyRoll));
        m_146922_(yaw);
        // The return is at least half the throttle, so propellers read as busy even before the
        // boat gets moving.
        return (float) Math.max(Math.abs(throttle) * 0.5, Math.abs(vF) / maxSpeed);
    }

    @Override
    protected float spinSpeed() {
        // Nothing spins when the battery is empty; otherwise there is an idle spin of 0.1.
        return getBattery() > 0 ? 0.1f + getThrottle() * 1.6f : 0f;
    }

    public boolean m_6063_() { return false; }
}
