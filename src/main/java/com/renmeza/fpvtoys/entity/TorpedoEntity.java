/*
 * Underwater projectile that, on the server, steers each tick, moves itself by its velocity and
 * explodes on a hit, after a spell out of water or at the end of its life; the client only spawns
 * a particle trail while it is in water. Callers construct it, then call setup to record the
 * shooter, an optional target entity id, a fallback point and whether the pilot steers it. release
 * drops pilot steering, and detonate forces the explosion early. Steering and the surface clamp
 * apply only while in water.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.server.FpvExplosions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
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
 * A torpedo: accelerates and steers only while in water; out of water it falls and
 * detonates after a short while.
 */
public class TorpedoEntity extends Projectile {

    /**
     * Entity ids, with -1 meaning none; targetId is looked up only when it is zero or more.
     */
    private int shooterId = -1;
    private int targetId = -1;
    /** Designated point to home on when there is no live target entity. */
    private Vec3 targetPos;
    private boolean controlled;
    /**
     * Ticks alive; once past 400 (twenty seconds at twenty ticks a second) the torpedo detonates
     * wherever it is.
     */
    private int life;
    /**
     * Consecutive ticks out of water, reset on every wet tick; the 61st dry tick detonates it.
     */
    private int dryTicks;

    public TorpedoEntity(EntityType<? extends TorpedoEntity> type, Level level) {
        super(type, level);
    }

    public void setup(RcVehicleEntity shooter, int targetEntity, @Nullable Vec3 targetPoint, boolean controlled) {
        this.shooterId = shooter.m_19879_();
        this.targetId = targetEntity;
        this.targetPos = targetPoint;
        this.controlled = controlled;
    }

    /** Stops following the pilot's aim; the torpedo homes on its own from now on. */
    public void release() { controlled = false; }

    public boolean isControlled() { return controlled; }

    @Override
    protected void m_8097_() {}

    private boolean inWaterAt(Vec3 p) {
        return m_9236_().m_6425_(BlockPos.m_274446_(p)).m_205070_(FluidTags.f_13131_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        boolean wet = inWaterAt(m_20182_());

        if (m_9236_().f_46443_) {
            if (wet) {
                m_9236_().m_7106_(ParticleTypes.f_123795_, f_19854_, f_19855_, f_19856_, 0, 0.02, 0);
            }
            return;
        }

        // The heading is the normalised velocity; a torpedo that is nearly still (squared speed at
        // most 1.0e-6) heads along +Z so it still has a direction to steer from.
        Vec3 dir = m_20184_().m_82556_() > 1.0e-6
                ? m_20184_().m_82541_() : new Vec3(0, 0, 1);
        double speed = m_20184_().m_82553_();

        if (wet) {
            dryTicks = 0;
            // Speed grows by 0.03 per wet tick up to 0.5 blocks a tick; starting from 0.2, it
            // takes ten ticks to reach the cap.
            speed = Math.min(0.5, speed + 0.03);
            // Steering: the pilot's aim for a controlled run, else the target entity, else the
            // designated point, else straight on.
            Vec3 desired = null;
            Entity target = targetId >= 0 ? m_9236_().m_6815_(targetId) : null;
            RcVehicleEntity shooter = m_9236_().m_6815_(shooterId) instanceof RcVehicleEntity r ? r : null;
            // Pilot steering needs the shooter still loaded and piloted; otherwise the live
            // target, then the point, takes over.
            if (controlled && shooter != null && !shooter.getPilotId().isEmpty()) {
                desired = shooter.getLastInput().aimDir();
            } else if (target != null && target.m_6084_()) {
                desired = target.m_20191_().m_82399_().m_82546_(m_20182_());
            } else if (targetPos != null) {
                desired = targetPos.m_82546_(m_20182_());
            }
            if (desired != null && desired.m_82556_() > 1.0e-4) {
                // Turning is capped at 5 degrees a tick under pilot control and 3 when homing.
                dir = MissileEntity.turnToward(dir, desired.m_82541_(),
                        Math.toRadians(controlled ? 5.0 : 3.0));
            }
            // Torpedoes cannot leap: a pull-up that would break the surface is flattened out.
            if (dir.f_82480_ > 0 && !inWaterAt(m_20182_().m_82520_(0, 0.35, 0))) {
                // Only the climb is removed and the rest renormalised, so (0.6, 0.8, 0) becomes
                // (1, 0, 0).
                dir = new Vec3(dir.f_82479_, Math.min(0, dir.f_82480_), dir.f_82481_).m_82541_();
            }
            m_20256_(dir.m_82490_(speed));
        } else {
            // Out of water: drag and gravity, and it detonates after three seconds.
            m_20256_(m_20184_().m_82490_(0.9).m_82520_(0, -0.04, 0));
            dryTicks++;
            if (dryTicks > 60) {
                boom(m_20182_());
                return;
            }
        }

        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        // A Forge handler that cancels the impact lets the torpedo keep moving this tick.
        if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) {
            boom(hit.m_82450_());
            return;
        }

        Vec3 nv = m_20184_();
        // Position is advanced by hand from the velocity set above.
        m_6034_(m_20185_() + nv.f_82479_, m_20186_() + nv.f_82480_, m_20189_() + nv.f_82481_);
        MissileEntity.alignToVelocity(this);
        if (++life > 20 * 20) boom(m_20182_());
    }

    /** Explodes where it is now. */
    public void detonate() { boom(m_20182_()); }

    private void boom(Vec3 at) {
        // The removal check stops a second boom on an already discarded torpedo from exploding
        // again; discarding happens on either side regardless.
        if (m_9236_() instanceof ServerLevel sl && !m_213877_()) {
            FpvExplosions.explode(sl, this, m_19749_(), at,
                    FpvConfig.TORPEDO_RADIUS.get().floatValue(),
                    FpvConfig.TORPEDO_DAMAGE.get().floatValue());
        }
        m_146870_();
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // The shooter is skipped by id as well as by owner, and other projectiles never count as
        // hits.
        return target.m_19879_() != shooterId && target != m_19749_()
                && !(target instanceof Projectile) && super.m_5603_(target);
    }

    @Override
    public boolean m_20068_() { return true; }

    @Override
    public boolean m_6063_() { return false; }

    /**
     * Distance is squared, so the torpedo renders within 128 blocks.
     */
    @Override
    public boolean m_6783_(double distance) { return distance < 128 * 128; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
