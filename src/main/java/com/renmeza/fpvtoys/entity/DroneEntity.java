package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Multirotor with weapon pods. The airframe yaw follows the aim at a limited
 * rate and the chassis leans into its direction of travel.
 */
public class DroneEntity extends RcVehicleEntity {

    private static final double ACCEL = 0.07;
    private static final double SOFT_FALL = 0.32;

    /** Airframe yaw, lagging behind the aim; NaN until first initialised. */
    private float bodyYaw = Float.NaN;
    /** Pitch/roll the chassis leans into. */
    protected float tiltPitch;
    protected float tiltRoll;

    public DroneEntity(EntityType<? extends DroneEntity> type, Level level) {
        super(type, level);
    }

    // === subclass contract =====================================================

    @Override public float maxHealth() { return 8f; }
    @Override public Item toyItem() { return ModItems.DRONE.get(); }
    @Override public boolean supports(Weapon weapon) {
        return weapon == Weapon.MACHINE_GUN || weapon == Weapon.MISSILE || weapon == Weapon.CHARGE;
    }

    /** Weapon mount offsets per slot. */
    @Override public float[] mount(int slot) {
        return switch (slot) {
            case 0 -> new float[]{2.9f, -0.3f, -1.2f};
            case 1 -> new float[]{-2.9f, -0.3f, -1.2f};
            default -> new float[]{0.0f, -0.2f, 0.3f};
        };
    }

    @Override
    protected ControlInput failsafeInput() {
        return ControlInput.of(0, 0, bodyYaw(), 0, ControlInput.REVERSE);
    }

    @Override
    protected ControlInput idleInput() {
        return ControlInput.of(0, 0, bodyYaw(), 0, 0);
    }

    /** Turn input strafes sideways instead of rotating the aim. */
    @Override
    public boolean turnRotatesAim() {
        return false;
    }

    private float bodyYaw() {
        return Float.isNaN(bodyYaw) ? m_146908_() : bodyYaw;
    }

    // === flight tuning hooks (subclass overrides) ==============================

    protected double flySpeed() { return FpvConfig.DRONE_SPEED.get(); }
    protected double climbSpeed() { return FpvConfig.DRONE_CLIMB.get(); }
    protected double accel() { return ACCEL; }
    /** Airframe turn rate toward the aim, deg/tick. */
    protected float bodyTurnRate() { return 15f; }
    /** {lean per unit speed, max lean, response} for velocity-derived lean. */
    protected float[] tilt() { return new float[]{30f, 25f, 0.2f}; }

    // === flight ================================================================

    /**
     * Movement is relative to the aim yaw: forward/right come from the aim, while
     * the airframe yaw follows the aim at a limited rate.
     */
    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        if (Float.isNaN(bodyYaw)) bodyYaw = headingOf(getOrientation());
        Vec3 v = m_20184_();
        boolean piloted = getPilotId().isPresent() && !isFailsafe();
        boolean landed = m_20096_() && !in.has(ControlInput.ACTION)
                && Math.abs(in.move()) <= 0.01f && Math.abs(in.turn()) <= 0.01f;

        double speed = flySpeed();
        double climb = climbSpeed();

        float power;
        if (!powered) {
            // Unpowered: horizontal speed decays by 10% per tick and gravity adds 0.04 per tick,
            // but the fall is capped at SOFT_FALL, so a dead drone drifts down rather than
            // dropping.
            v = new Vec3(v.f_82479_ * 0.90, Math.max(v.f_82480_ - 0.04, -SOFT_FALL), v.f_82481_ * 0.90);
            power = 0f;
        } else if (!piloted && m_20096_()) {
            // Unpiloted on the ground: stay parked.
            v = new Vec3(0, Math.min(0, v.f_82480_ - 0.04), 0);
            power = 0f;
        } else {
            double cy = Math.toRadians(in.aimYaw());
            Vec3 fwd = new Vec3(-Math.sin(cy), 0, Math.cos(cy));
            // Right is fwd rotated a quarter turn. At aimYaw 0, fwd is (0,0,1) and right is
            // (-1,0,0), matching the game's yaw convention.
            Vec3 right = new Vec3(-Math.cos(cy), 0, -Math.sin(cy));
            // Reverse runs at 60% of flySpeed and strafe at 70%. At speed 0.5, full back gives 0.3
            // and full strafe gives 0.35.
            Vec3 target = fwd.m_82490_(in.move() * speed * (in.move() < 0 ? 0.6 : 1.0))
                    .m_82549_(right.m_82490_(in.turn() * speed * 0.7));
            double up = (in.has(ControlInput.ACTION) ? 1 : 0) - (in.has(ControlInput.REVERSE) ? 1 : 0);
            // In failsafe, climb and descend run at 35% strength.
            target = target.m_82520_(0, up * climb * (isFailsafe() ? 0.35 : 1.0), 0);
            // When landed with no input, a small downward target keeps the drone pressed to the
            // ground instead of hovering.
            if (landed) target = new Vec3(0, -0.05, 0);
            // The velocity closes a fraction accel() of the gap to the target each tick. With
            // ACCEL 0.07, about 7% of the error is removed per tick.
            v = v.m_82549_(target.m_82546_(v).m_82490_(accel()));

            if (piloted) {
                // The airframe turns 30% of the wrapped yaw error per tick, capped at
                // bodyTurnRate. A 90 degree error gives 27, clamped to 15 for the base drone.
                bodyYaw += Mth.m_14036_(Mth.m_14177_(in.aimYaw() - bodyYaw) * 0.30f, -bodyTurnRate(), bodyTurnRate());
            }
            // Power is the motor load reported to the caller. It is 0.35 at a hover, plus up to
            // 0.5 scaled by speed relative to flySpeed, plus 0.15 while climbing or descending.
            // The max(0.05) guards against a zero speed setting.
            power = landed ? 0.05f
                    : (float) (0.35 + 0.5 * v.m_82553_() / Math.max(0.05, speed) + 0.15 * Math.abs(up));
        }
        // In water the drone is pulled down by 0.02 and loses 30% of its velocity, after the
        // flight step.
        if (m_20069_()) v = v.m_82520_(0, -0.02, 0).m_82490_(0.7);

        Vec3 after = moveAndCollide(v);
        settle(after);
        return power;
    }

    /**
     * Autopilot toward a point at a capped airspeed, facing {@code faceYaw}.
     */
    protected float autoFly(Vec3 dest, float faceYaw, double maxSpeed) {
        if (Float.isNaN(bodyYaw)) bodyYaw = headingOf(getOrientation());
        // The target velocity is a quarter of the remaining distance, so the drone slows as it
        // nears dest, then is capped at maxSpeed.
        Vec3 to = dest.m_82546_(m_20182_()).m_82490_(0.25);
        if (to.m_82553_() > maxSpeed) to = to.m_82541_().m_82490_(maxSpeed);
        Vec3 v = m_20184_();
        // Autopilot responds 2.5 times faster than manual control, capped at 1 so it never
        // overshoots the target velocity.
        v = v.m_82549_(to.m_82546_(v).m_82490_(Math.min(1.0, accel() * 2.5)));
        bodyYaw += Mth.m_14036_(Mth.m_14177_(faceYaw - bodyYaw) * 0.30f, -bodyTurnRate(), bodyTurnRate());
        // Unlike manual flight, autopilot is pushed up in water.
        if (m_20069_()) v = v.m_82520_(0, 0.03, 0);
        settle(moveAndCollide(v));
        return (float) (0.35 + 0.5 * v.m_82553_() / Math.max(0.05, maxSpeed));
    }

    /** Velocity-derived lean and orientation update shared by powered/autofly paths. */
    private void settle(Vec3 after) {
        double yr = Math.toRadians(bodyYaw);
        // The actual velocity is projected onto the airframe's forward and side axes, so lean
        // follows travel relative to bodyYaw, not relative to the aim.
        double vf = after.f_82479_ * -Math.sin(yr) + after.f_82481_ * Math.cos(yr);
        double vs = after.f_82479_ * -Math.cos(yr) + after.f_82481_ * -Math.sin(yr);
        float[] t = tilt();
        float tp = Mth.m_14036_((float) vf * t[0], -t[1], t[1]);
        float tr = Mth.m_14036_((float) vs * t[0], -t[1], t[1]);
        // Lean eases toward its target by the response factor each tick. This is a first-order
        // lag, not a snap.
        tiltPitch += (tp - tiltPitch) * t[2];
        tiltRoll += (tr - tiltRoll) * t[2];
        setOrientation(fromEuler(bodyYaw, tiltPitch, tiltRoll));
        // Entity yaw is set to the airframe yaw, not the aim, so others see the body heading.
        m_146922_(bodyYaw);
    }
}
