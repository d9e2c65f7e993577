package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Racing boat: fast, with low acceleration and loose grip so it drifts through turns.
 */
public class SpeedboatEntity extends RcBoatEntity {

    public SpeedboatEntity(EntityType<? extends SpeedboatEntity> type, Level level) {
        super(type, level);
    }

    @Override public float maxHealth() { return 9.0F; }
    @Override public Item toyItem()    { return ModItems.SPEEDBOAT.get(); }

    @Override public float[] mount(int slot) {
        // Weapon mount offsets: two at the hull sides and a top mount.
        return switch (slot) {
            case 0 -> new float[]{ 2.6F, 4.0F, -1.0F };
            case 1 -> new float[]{-2.6F, 4.0F, -1.0F };
            default -> new float[]{ 0.0F, 4.2F,  4.2F };
        };
    }

    @Override protected double maxSpeed() { return FpvConfig.SPEEDBOAT_SPEED.get(); }

    /**
     * Acceleration steps; lower than other boats for a slow build-up.
     */
    @Override protected double[] accel() { return new double[]{0.020, 0.008}; }

    @Override protected float[] turnRates() { return new float[]{2.5F, 9.0F}; }

    @Override
    protected float steerBoat(ControlInput in, float yaw, double speed, float steer) {
        // turning agility depends on the speed ratio and peaks below full speed
        float ratio = (float) Mth.m_14008_(Math.abs(speed) / maxSpeed(), 0.0, 1.0);
        // Agility rises from 0.45 at rest to a peak of about 1.15 near 80% speed, then is 1.11 at
        // full speed.
        float agility = 0.45F + 1.1F * ratio * (1.6F - ratio);
        if (followsAim(in)) {
            float rate = 7.5F * agility + Math.abs(steer) * 2.0F;
            // the stick adds up to a 25° bias to the aim direction
            float err = Mth.m_14177_(in.aimYaw() + steer * 25.0F - yaw) * 0.45F;
            return yaw + Mth.m_14036_(err, -rate, rate);
        }
        return yaw + steer * 6.5F * agility;
    }

    @Override protected double turnDrag() { return 0.006; }

    @Override
    protected Vec3 blendVelocity(Vec3 old, Vec3 wanted) {
        // Blending only 30% toward the wanted velocity keeps old momentum, which makes the boat
        // drift.
        Vec3 out = old.m_165921_(wanted, 0.3);
        // never exceed the wanted speed
        double max = Math.max(wanted.m_82553_(), 0.001);
        // Caps the blended speed at the wanted speed; the 0.001 floor keeps the cap from being
        // zero.
        return out.m_82553_() > max ? out.m_82541_().m_82490_(max) : out;
    }

    // no bounce off the shore
    @Override protected Vec3 shoreBounce(Vec3 horiz) {
        // Returns zero so hitting the shore gives no rebound.
        return Vec3.f_82478_;
    }

    /** Bow rises towards planing at lower speed, then drops back somewhat at higher speed;
     *  wave chop grows with speed. */
    @Override
    protected float[] bodyAttitude(float forward, double speed, float wave, float t) {
        float ratio = (float) Mth.m_14008_(speed / maxSpeed(), 0.0, 1.0);
        // Planing rises to full at 40% speed, then drops to 0.64 at full speed.
        float plane = ratio < 0.4F ? ratio / 0.4F : 1.0F - (ratio - 0.4F) * 0.6F;
        float chop = 1.0F + ratio * 1.5F;
        float pitch = (Mth.m_14089_(t * 1.6F) * 0.8F * chop - plane * 9.0F - forward * 1.5F) * wave;
        float roll  = (Mth.m_14031_(t * 1.3F) * 1.2F * chop
                + Mth.m_14036_(turning * 3.5F, -16F, 16F)) * wave;
        return new float[]{pitch, roll};
    }

    /** Wake particles at both sides of the stern, spray at the bow and a trail behind —
     *  more of them the faster it goes. */
    @Override protected void clientEffects() {
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        double sp = Math.sqrt(dx * dx + dz * dz);
        // No effects when slow or when neither in water nor over a water surface.
        if (sp < 0.08 || (!m_20069_() && Double.isNaN(waterSurface(m_20185_(), m_20186_(), m_20189_()))))
            return;
        Vector3f f = forwardVector();
        Vector3f r = getOrientation().transform(new Vector3f(1, 0, 0));
        double y = m_20186_() + 0.05;
        // Above 0.35 blocks per tick, three wake pairs each tick instead of one.
        int wakePairs = sp > 0.35 ? 3 : 1; // fast → heavier wake
        for (int i = 0; i < wakePairs; i++) {
            for (int side = -1; side <= 1; side += 2) {
                double bx = m_20185_() - f.x * 0.55 + r.x * 0.3 * side;
                double bz = m_20189_() - f.z * 0.55 + r.z * 0.3 * side;
                m_9236_().m_7106_(ParticleTypes.f_123816_, bx, y, bz,
                        r.x * 0.05 * side, 0.02, r.z * 0.05 * side);
            }
        }
        // spray at the bow
        if (sp > 0.25 && f_19796_.m_188501_() < 0.7F) {
            m_9236_().m_7106_(ParticleTypes.f_123769_, m_20185_() + f.x * 0.45, y + 0.1,
                    m_20189_() + f.z * 0.45, 0, 0.1, 0);
        }
        if (sp > 0.4) {
            m_9236_().m_7106_(ParticleTypes.f_123796_, m_20185_() - f.x * 0.7, y + 0.05,
                    m_20189_() - f.z * 0.7, 0, 0.01, 0);
        }
    }
}
