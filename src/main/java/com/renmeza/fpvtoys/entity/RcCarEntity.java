package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * RC car: with the manual stick it only steers while moving (a stationary car can't turn),
 * keeps some momentum in the air, and handles badly on slippery blocks such as ice.
 */
public class RcCarEntity extends RcVehicleEntity {

    /**
     * Upper bound in degrees for steering; not read by the shown physics, which limits turning
     * through the speed factor instead.
     */
    public static final float MAX_STEER = 32.0F;

    protected float bodyPitch, bodyRoll;

    public RcCarEntity(EntityType<? extends RcCarEntity> type, Level level) {
        super(type, level);
    }

    protected double maxSpeed()    { return FpvConfig.CAR_SPEED.get(); }
    protected double accelFactor() { return 1.0; }

    @Override public float maxHealth()  { return 14.0F; }
    @Override public Item toyItem()     { return ModItems.RC_CAR.get(); }
    @Override public InputStyle inputStyle() { return InputStyle.GROUND; }

    @Override public boolean supports(Weapon w) {
        return w == Weapon.MACHINE_GUN || w == Weapon.MISSILE || w == Weapon.CHARGE;
    }

    @Override public float[] mount(int slot) {
        // Weapon mount offsets: two side pods and a top mount.
        return switch (slot) {
            case 0 -> new float[]{ 4.6F,  5.6F, -3.4F };
            case 1 -> new float[]{-4.6F,  5.6F, -3.4F };
            default -> new float[]{ 0.0F,  7.9F,  0.4F };
        };
    }

    /** Fallback input when the car has no pilot: brake held. */
    @Override protected ControlInput failsafeInput() {
        return ControlInput.of(0F, 0F, 0F, 0F, ControlInput.ACTION);
    }

    /**
     * A car only turns with the manual stick while moving; a followed aim lets it turn towards
     * the aim direction within a rate limit.
     */
    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        double max = maxSpeed();
        // Without power the stick gives no throttle, but steering and brake still act, so an
        // unpowered car can coast and turn.
        float forward = powered ? in.move() : 0F;
        float steer   = in.turn();
        boolean brake = in.has(ControlInput.ACTION);
        float yaw = headingOf(getOrientation());
        double yr = Math.toRadians(yaw);
        // Forward is (-sin, cos) of yaw and lateral is its perpendicular; velocity is split onto
        // these two axes so each can be damped on its own.
        Vec3 fwdDir = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        Vec3 latDir = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
        Vec3 v = m_20184_();
        double fwdSpeed = v.m_82526_(fwdDir);
        double latSpeed = v.m_82526_(latDir);

        boolean grounded = m_20096_();
        if (grounded) {
            // accel/brake (reverse is weaker)
            double grip = (slippery() ? 0.15 : 1.0) * accelFactor();
            if (brake) {
                fwdSpeed = approach(fwdSpeed, 0, 0.05);
            } else if (forward > 0.02F) {
                // Stick forward while still rolling backwards uses the stronger 0.05 step as a
                // brake; plain acceleration uses 0.018, scaled by grip.
                fwdSpeed = approach(fwdSpeed, max * forward, (fwdSpeed < -0.01 ? 0.05 : 0.018) * grip);
            } else if (forward < -0.02F) {
                // Reverse tops out at 40% of max speed, e.g. full back stick with max 0.5 targets
                // -0.2.
                fwdSpeed = approach(fwdSpeed, -max * 0.4 * (-forward), (fwdSpeed > 0.01 ? 0.05 : 0.012) * grip);
            } else {
                fwdSpeed = approach(fwdSpeed, 0, 0.01);
            }
            // steering: followed aim → rate-limited auto-heading; manual stick → needs motion
            if (followsAim(in)) {
                // Turn rate shrinks with speed: at full speed it is 65% of the base rate, and
                // below 0.03 it is fixed at 45%.
                double ratio = Math.min(1.0, Math.abs(fwdSpeed) / max);
                // fixed reduced turn rate at very low speed
                double rate = in.turnRate() / 20.0 * (Math.abs(fwdSpeed) < 0.03 ? 0.45 : 1.0 - 0.35 * ratio);
                double err = Mth.m_14177_(in.aimYaw() - yaw);
                yaw += (float) Mth.m_14008_(err * 0.35, -rate, rate);
            } else {
                // Stick steering needs motion: the factor is 0 when stopped, peaks near 0.12
                // (0.12/0.12 / 1.3 ≈ 0.77) and falls off above that.
                double speedFactor = Mth.m_14008_(Math.abs(fwdSpeed) / 0.12, 0.0, 1.0)
                        / (1.0 + Math.abs(fwdSpeed) * 2.5);
                // Sign of the forward speed flips steering when reversing, like a real car.
                yaw += (float) (steer * 7.0 * speedFactor * Math.signum(fwdSpeed));
            }
            // sideways grip: damp lateral slide
            latSpeed *= (slippery() ? 0.9 : sideSlip());
        } else {
            // light air drag, no steering
            fwdSpeed *= 0.995;
            latSpeed *= 0.995;
        }

        // Water slows both axes each tick, airborne or not.
        if (m_20069_()) {
            fwdSpeed *= 0.8; latSpeed *= 0.8;
        }

        // Directions are rebuilt from the new yaw so the kept speeds carry along the turned
        // heading.
        yr = Math.toRadians(yaw);
        fwdDir = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        latDir = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
        // gravity
        double vy = (v.f_82480_ - 0.08) * 0.98;

        // Faster cars get a taller step so they can hop full blocks at speed.
        m_274367_(stepHeight(fwdSpeed));
        Vec3 after = moveAndCollide(fwdDir.m_82490_(fwdSpeed).m_82549_(latDir.m_82490_(latSpeed)).m_82520_(0, vy, 0));

        // body attitude: grounded → drive tilt plus terrain tilt; airborne → follow the velocity
        float targetPitch = grounded ? -forward * 2.5F
                : (float) Mth.m_14008_(-Math.toDegrees(Math.atan2(after.f_82480_, Math.max(0.05, Math.abs(fwdSpeed)))) * 0.6, -30, 30);
        // In the air the roll target is the current roll, so roll holds steady instead of easing
        // back.
        float targetRoll  = grounded ? (float) Mth.m_14008_(fwdSpeed * steer * 20.0, -8, 8) : bodyRoll;
        float[] tilt = grounded ? terrainTilt(yaw) : null;
        if (tilt != null) {
            targetPitch += tilt[0];
            targetRoll  += tilt[1];
        }
        // Eases 25% of the way to the target each tick to smooth pitch and roll.
        bodyPitch += (targetPitch - bodyPitch) * 0.25F;
        bodyRoll  += (targetRoll  - bodyRoll)  * 0.25F;
        setOrientation(fromEuler(yaw, bodyPitch, bodyRoll));
        m_146922_(yaw);
        // Returned throttle level: the larger of half the stick and the speed ratio.
        return (float) Math.max(Math.abs(forward) * 0.5, Math.abs(fwdSpeed) / max);
    }

    protected float stepHeight(double fwdSpeed) { return Math.abs(fwdSpeed) > 0.18 ? 1.05F : 0.6F; }

    /**
     * Default adds no terrain tilt; subclasses may return {pitch, roll} offsets.
     */
    protected float[] terrainTilt(float yaw) { return null; }

    protected double sideSlip() { return 0.45; }

    /**
     * Moves cur toward target by at most step and never overshoots.
     */
    static double approach(double cur, double target, double step) {
        return cur < target ? Math.min(target, cur + step) : Math.max(target, cur - step);
    }

    private boolean slippery() {
        BlockPos below = m_20099_();
        // Friction above 0.8 counts as slippery and cuts grip to 15%.
        return m_9236_().m_8055_(below).getFriction(m_9236_(), below, this) > 0.8F;
    }

    @Override
    protected float spinSpeed() {
        double dx = m_20185_() - f_19854_;
        double dz = m_20189_() - f_19856_;
        double yr = Math.toRadians(headingOf(getOrientation()));
        // movement projected onto the forward axis
        double fwd = dx * -Math.sin(yr) + dz * Math.cos(yr);
        // Forward distance moved this tick divided by 0.11875 gives the wheel spin rate.
        return (float) (fwd / 0.11875);
    }
}
