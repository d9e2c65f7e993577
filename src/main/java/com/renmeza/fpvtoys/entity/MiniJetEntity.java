package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Toy jet: flies where its nose points and banks into turns. */
public class MiniJetEntity extends RcVehicleEntity {

    /**
     * NaN marks the attitude as not yet read from the synced orientation; the first physics tick
     * seeds yaw, pitch and roll from it.
     */
    private float yaw = Float.NaN;
    private float pitch;
    private float roll;
    private float speed; // blocks/tick forward
    /**
     * NaN means no throttle target is held; it is reset whenever the jet is not actively piloted,
     * so taking control again starts at cruise speed.
     */
    private double targetSpeed = Double.NaN;
    private int groundTime;

    public MiniJetEntity(EntityType<? extends MiniJetEntity> type, Level level) {
        super(type, level);
    }

    @Override public float maxHealth() { return 10f; }
    @Override public Item toyItem() { return ModItems.MINI_JET.get(); }
    @Override public InputStyle inputStyle() { return InputStyle.PLANE; }
    @Override public boolean supports(Weapon w) {
        return w == Weapon.MACHINE_GUN || w == Weapon.MISSILE || w == Weapon.CHARGE;
    }

    @Override
    public float[] mount(int slot) {
        // slots 0 and 1 out on either side, any other slot under the centreline
        return switch (slot) {
            // The mount offsets are {x, y, z} triples in the vehicle's local frame.
            case 0 -> new float[] { 3.4f, 0.6f, -0.3f };
            case 1 -> new float[] { -3.4f, 0.6f, -0.3f };
            default -> new float[] { 0f, -0.3f, -1.5f };
        };
    }

    /** Maps err/full into [-1, 1] with a softer response near zero. */
    private static float shape(float err, float full) {
        float x = Mth.m_14036_(err / full, -1f, 1f);
        float a = Math.abs(x);
        // The response is a*(0.6+0.4a), so 0.5 maps to 0.4 and 1 maps to 1; small errors are
        // turned gently, and the sign of the error is kept.
        return Math.copySign(a * (0.6f + 0.4f * a), x);
    }

    @Override
    protected ControlInput failsafeInput() {
        ServerPlayer p = getPilotPlayer();
        if (p == null) return ControlInput.NEUTRAL;
        // Head back toward the pilot.
        float yawTo = (float) Math.toDegrees(Math.atan2(-(p.m_20185_() - m_20185_()), p.m_20189_() - m_20189_()));
        // The failsafe aims toward the pilot at a 160°/s yaw rate and a 60°/s pitch rate, with
        // the AIMING flag set so the input counts as piloted.
        return new ControlInput(0, 0, yawTo, 0, 0, 0, 0, 160f, 60f, ControlInput.AIMING);
    }

    @Override
    protected float serverPhysics(ControlInput ci, boolean active) {
        if (Float.isNaN(yaw)) {
            Vector3f e = eulerOf(getOrientation());
            yaw = e.x;
            pitch = e.y;
            roll = e.z;
        }
        // The AIMING flag on the input marks real steering; without it the jet glides as if unpiloted even
        // while it has a pilot.
        boolean piloted = getPilotId().isPresent() && ci.has(ControlInput.AIMING);

        // Count as grounded for a few ticks after the last ground contact.
        groundTime = m_20096_() ? 5 : Math.max(0, groundTime - 1);
        boolean onGround = groundTime > 0;
        boolean stalled = onGround && speed < FpvConfig.JET_MIN_SPEED.get();

        // --- speed
        double minS = FpvConfig.JET_MIN_SPEED.get();
        double cSpeed = FpvConfig.JET_CRUISE_SPEED.get();
        // The maximum is clamped to be no lower than the minimum, so the clamp range below is
        // never inverted.
        double mSpeed = Math.max(minS, FpvConfig.JET_MAX_SPEED.get());

        if (piloted && active) {
            if (Double.isNaN(targetSpeed)) targetSpeed = cSpeed;
            // move() changes the target by 0.012 per tick at full stick; on the ground the target
            // may fall to 0, but in the air it stays at or above minimum speed.
            targetSpeed = Mth.m_14008_(targetSpeed + ci.move() * 0.012, onGround ? 0.0 : minS, mSpeed);
            speed = (float) RcCarEntity.approach(speed, targetSpeed, 0.012);
        } else {
            targetSpeed = Double.NaN;
            speed *= onGround ? 0.93f : 0.99f; // drift to a stop, with drag on the ground
        }

        // --- attitude: reach toward the commanded direction, capped by the
        //     input's turn rates
        float yawTarget, pitchTarget;
        if (piloted) {
            yawTarget = ci.aimYaw();
            pitchTarget = ci.aimPitch();
        } else {
            yawTarget = yaw;
            pitchTarget = 8f; // slow glide when no one is flying
        }
        // Pitch commands within ±4° snap to level, as a dead zone for holding altitude.
        if (piloted && Math.abs(pitchTarget) < 4f) pitchTarget = 0f;

        // Rates are given in degrees per second and are divided by 20 ticks to get per-tick
        // limits.
        float yawMax = ci.turnRate() / 20f;
        float pitchMax = ci.pitchRate() / 20f;
        // Yaw error is wrapped to ±180° so the jet takes the short way round; the full rate is
        // reached at 25° of error, and pitch reaches it at 20°.
        float yawStep = yawMax * shape(Mth.m_14177_(yawTarget - yaw), 25f);
        float pStep = pitchMax * shape(pitchTarget - pitch, 20f);
        yaw += yawStep + ci.turn() * 1.5f;
        pitch += pStep;
        // On the ground the nose can't point down, and below take-off speed
        // it can't point up either.
        if ((onGround && pitch > 0) || (stalled && pitch < 0)) pitch = 0;

        // Bank into the turn
        float targetRoll = onGround ? 0 : Mth.m_14036_(yawStep / Math.max(0.1f, yawMax) * 50f + ci.turn() * 15f, -50f, 50f);
        roll += (targetRoll - roll) * 0.12f;

        // Keep pitch within ±75°.
        pitch = Mth.m_14036_(pitch, -75f, 75f);

        Quaternionf o = fromEuler(yaw, pitch, roll);
        setOrientation(o);
        m_146922_(yaw);
        m_146926_(pitch);

        // Fly always where the body points, plus a sink when slow.
        Vector3f f = o.transform(new Vector3f(0, 0, 1));
        Vec3 vel = new Vec3(f.x, f.y, f.z).m_82490_(speed);
        // A small sink that only kicks in once you're actually slow — and on
        // the ground a dead wing stays dead, so it slides instead of taking off.
        double stall = speed >= minS * 0.9 ? 0 : (minS * 0.9 - speed) / (minS * 0.9) * 0.3;
        vel = vel.m_82520_(0, -stall, 0);
        // On the ground, any downward motion, and any motion while stalled, is replaced by a fixed
        // 0.04 settle, so the jet slides instead of digging in or lifting off.
        if ((onGround && vel.f_82480_ < 0) || stalled) vel = new Vec3(vel.f_82479_, -0.04, vel.f_82481_);
        m_274367_(onGround ? 0.6f : 0f);
        moveAndCollide(vel);

        setControls(ci.turn(), -pStep / Math.max(0.1f, pitchMax), (targetRoll - roll) / 50f);
        // The return value is the throttle fraction sent back to the vehicle, here speed over
        // maximum speed.
        return (float) (speed / mSpeed);
    }
}
