/*
 * Flies a self-propelled missile that steers toward an entity or a fixed point and explodes on
 * contact, at the end of its range or after 1200 passes. Steering, hit checks and explosions run
 * only on the side where f_46443_ is false; the other side only draws trail particles. setup
 * stores the shooter and the target, and CHASING and SHOOTER are set so that both sides can read
 * them. On each pass, speed ramps toward the configured maximum and turnToward bends the heading
 * by at most the turn rate. The round then checks for a hit, moves and adds its speed to the
 * distance flown.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.server.FpvExplosions;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

/**
 * A rocket that can home on an entity or a fixed point: it explodes on
 * contact or once it has flown its full range.
 */
public class MissileEntity extends Projectile {

    /**
     * Defined as synced entity data so that getShooterId and isChasing give the same answer on
     * both sides. It starts at -1 and false.
     */
    private static final EntityDataAccessor<Integer> SHOOTER =
            SynchedEntityData.m_135353_(MissileEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> CHASING =
            SynchedEntityData.m_135353_(MissileEntity.class, EntityDataSerializers.f_135035_);

    /**
     * -1 means no entity target; it is also reset to -1 when the target is gone.
     */
    private int targetId = -1;
    private Vec3 targetPos;
    /**
     * Sums the speed of each pass rather than measured motion, so collisions that shorten a move
     * still count fully.
     */
    private double traveled;

    public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
        super(type, level);
    }

    /** {@code targetEntity} seeks a live entity; otherwise {@code targetPos} is a dumb point. */
    public void setup(RcVehicleEntity shooter, int targetEntity, @Nullable Vec3 targetPos) {
        f_19804_.m_135381_(SHOOTER, shooter.m_19879_());
        this.targetId = targetEntity;
        this.targetPos = targetPos;
        // CHASING is true if either an entity id of 0 or more or a point was given.
        f_19804_.m_135381_(CHASING, targetId >= 0 || targetPos != null);
    }

    public int getShooterId() { return f_19804_.m_135370_(SHOOTER); }
    public boolean isChasing() { return f_19804_.m_135370_(CHASING); }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(SHOOTER, -1);
        f_19804_.m_135372_(CHASING, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Returns after drawing two particles, so no steering, hit or range logic runs on this
        // side.
        if (m_9236_().f_46443_) {
            m_9236_().m_7106_(ParticleTypes.f_123744_, f_19854_, f_19855_, f_19856_, 0, 0, 0);
            m_9236_().m_7106_(ParticleTypes.f_123762_, f_19854_, f_19855_, f_19856_, 0, 0.01, 0);
            return;
        }
        Vec3 v = m_20184_();
        // Speed grows by 0.06 per pass until it reaches MISSILE_SPEED; with a cap of 0.3, a
        // missile launched at rest gets there after five passes.
        double speed = Math.min(FpvConfig.MISSILE_SPEED.get(), v.m_82553_() + 0.06);

        Vec3 toTarget = null;
        if (targetId >= 0) {
            Entity t = m_9236_().m_6815_(targetId);
            if (t != null && t.m_6084_()) {
                // Aim at the centre of its bounding box.
                toTarget = t.m_20191_().m_82399_().m_82546_(m_20182_());
            } else {
                // Clearing CHASING tells both sides it no longer homes. The heading is kept, and a
                // targetPos from setup is not used while targetId stays -1.
                targetId = -1; // lost it — cruise the last way it was pointed
                f_19804_.m_135381_(CHASING, false);
            }
        } else if (targetPos != null) {
            toTarget = targetPos.m_82546_(m_20182_());
        }

        // A near-zero velocity falls back to +z so that normalising never divides by zero.
        Vec3 dir = v.m_82556_() > 1.0e-6 ? v.m_82541_() : new Vec3(0, 0, 1);
        // A squared distance of 1e-4 means within 0.01 blocks, where the direction to the target
        // is too unstable to steer by.
        if (toTarget != null && toTarget.m_82556_() > 1e-4) {
            // MISSILE_TURN_RATE is in degrees and is converted to radians per pass.
            dir = turnToward(dir, toTarget.m_82541_(), Math.toRadians(FpvConfig.MISSILE_TURN_RATE.get()));
        }
        m_20256_(dir.m_82490_(speed));

        // The hit check runs after the new velocity is set, so it sweeps along the heading just
        // chosen.
        HitResult hr = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hr.m_6662_() != HitResult.Type.MISS
                && !ForgeEventFactory.onProjectileImpact(this, hr)) {
            // Explodes at the hit point, and the return skips the move into the obstacle.
            boom(hr.m_82450_());
            return;
        }
        Vec3 nv = m_20184_();
        m_6034_(m_20185_() + nv.f_82479_, m_20186_() + nv.f_82480_, m_20189_() + nv.f_82481_);
        alignToVelocity(this);
        traveled += speed;
        // Pops at the end of its range, or after a minute, rather than
        // flying off forever.
        if (traveled > FpvConfig.MISSILE_RANGE.get() || f_19797_ > 1200) boom(m_20182_());
    }

    /**
     * The explosion needs a ServerLevel, but the missile is removed on every call.
     */
    private void boom(Vec3 at) {
        if (m_9236_() instanceof ServerLevel sl) {
            FpvExplosions.explode(sl, this, m_19749_(), at,
                    FpvConfig.MISSILE_RADIUS.get().floatValue(),
                    FpvConfig.MISSILE_DAMAGE.get().floatValue());
        }
        m_146870_();
    }

    @Override
    protected boolean m_5603_(Entity e) {
        // Other projectiles are excluded, so bullets and missiles fly through each other.
        return e.m_19879_() != getShooterId() && e != m_19749_() && !(e instanceof Projectile) && super.m_5603_(e);
    }

    /** Slerp direction {@code cur} toward {@code desired}, rotating at most {@code maxRad} radians. */
    public static Vec3 turnToward(Vec3 cur, Vec3 desired, double maxRad) {
        // Clamping keeps acos from giving NaN when rounding pushes the dot product of the unit
        // vectors just past ±1.
        double dot = Math.max(-1.0, Math.min(1.0, cur.m_82526_(desired)));
        double ang = Math.acos(dot);
        // Within one step of the target, it snaps straight to desired.
        if (ang < 1.0e-5 || ang <= maxRad) return desired;
        // t is the fraction of the angle to turn. For a 90° gap with a 30° limit, t = 1/3, so a =
        // sin 60° ≈ 0.866 and b = sin 30° = 0.5. From (1, 0, 0) toward (0, 1, 0) this gives
        // (0.866, 0.5, 0), exactly 30° of turn.
        double t = maxRad / ang, s = Math.sin(ang);
        // With ang over the limit but sin near zero, the vectors are close to opposite.
        if (s < 1.0e-5) return cur; // 180° turn — impossible to pick a plane; hold course
        double a = Math.sin((1 - t) * ang) / s, b = Math.sin(t * ang) / s;
        return cur.m_82490_(a).m_82549_(desired.m_82490_(b)).m_82541_();
    }

    public static void alignToVelocity(Entity e) {
        Vec3 v = e.m_20184_();
        // A velocity of almost zero has no heading, so yaw and pitch are left unchanged.
        if (v.m_82556_() < 1.0e-8) return;
        e.m_146922_((float) Math.toDegrees(Math.atan2(-v.f_82479_, v.f_82481_)));
        e.m_146926_((float) -Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_())));
    }

    @Override
    public boolean m_20068_() { return true; }

    /**
     * Compared against 128 squared (16384), so dist is a squared distance.
     */
    @Override
    public boolean m_6783_(double dist) { return dist < 128 * 128; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
