/*
 * Flies a small straight round that hits entities or blocks, damages entities when allowed and is
 * gone after at most about 31 server passes. Each pass of m_8119_ first checks for a hit and then
 * moves the round along v. It then scales v by 0.99 and turns the round to face it. The round ends
 * on any hit, after 31 passes or when m_20069_ is true. The id from setShooter, and the vehicle
 * that id points to, decide which entities a round can hit.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * A mini machine-gun round: a small fast projectile without gravity that
 * slows slightly each tick, hits whatever it touches with a small hit
 * effect, and does no block damage.
 */
public class MiniBulletEntity extends Projectile {

    /**
     * The shooter's id, used to skip the shooter and its friends in m_5603_; it stays -1 until
     * setShooter is called.
     */
    private int shooterId = -1;
    /**
     * Counts passes on the side where f_46443_ is false; the round is removed once it reaches 31.
     */
    private int life;

    public MiniBulletEntity(EntityType<? extends MiniBulletEntity> type, Level level) {
        super(type, level);
    }

    public void setShooter(Entity e) { shooterId = e.m_19879_(); }

    @Override
    protected void m_8097_() {
    }

    /** Nose the bullet in the direction of travel (pitch + yaw). */
    public void alignToVelocity() {
        // Yaw is atan2(-x, z) in degrees: a velocity of (0, 0, 1) gives 0 and (1, 0, 0) gives -90.
        // Pitch is minus the climb angle over the horizontal length h, so a rising round gets a
        // negative pitch.
        Vec3 v = m_20184_();
        double h = v.m_165924_();
        m_146922_((float) Math.toDegrees(Math.atan2(-v.f_82479_, v.f_82481_)));
        m_146926_((float) -Math.toDegrees(Math.atan2(v.f_82480_, h)));
        // Copies the values just set into these two fields so that both pairs hold the same
        // angles.
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The hit check runs before the move, against the position the round has not yet left.
        HitResult hr = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hr.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hr)) {
            m_6532_(hr);
        }

        Vec3 v = m_20184_();
        double nx = m_20185_() + v.f_82479_;
        double ny = m_20186_() + v.f_82480_;
        double nz = m_20189_() + v.f_82481_;
        m_6034_(nx, ny, nz);
        // Scaling by 0.99 each pass leaves about 0.99^30 ≈ 0.74 of the launch speed when the life
        // limit is reached.
        m_20256_(v.m_82490_(0.99));
        alignToVelocity();

        // The trail is skipped on the first pass, while f_19797_ is still 0 or 1.
        if (m_9236_().f_46443_ && f_19797_ > 1) {
            m_9236_().m_7106_(ParticleTypes.f_123762_, f_19854_, f_19855_, f_19856_, 0, 0, 0);
        }
        if (!m_9236_().f_46443_ && (++life > 30 || m_20069_())) {
            m_146870_();
        }
    }

    @Override
    protected boolean m_5603_(Entity e) {
        // The id test still works when the shooter is set only by id and m_19749_ gives nothing.
        if (e.m_19879_() == shooterId || e == m_19749_() || !super.m_5603_(e)) return false;
        // Rounds pass through anything the shooting vehicle counts as a friend.
        if (m_9236_().m_6815_(shooterId) instanceof RcVehicleEntity shooter && shooter.isFriend(e)) {
            return false;
        }
        return true;
    }

    @Override
    protected void m_5790_(EntityHitResult r) {
        super.m_5790_(r);
        if (m_9236_().f_46443_) return;
        float dmg = FpvConfig.MG_DAMAGE.get().floatValue();
        Entity hit = r.m_82443_();
        if (!(hit instanceof Player) || FpvConfig.WEAPONS_HURT_PLAYERS.get()) {
            if (dmg > 0f) {
                Entity owner = m_19749_();
                // Damage is applied only when the configured value is above zero, so a value of 0
                // leaves the hit entity untouched but still ends the round.
                hit.m_6469_(m_269291_().m_269390_(this, owner), dmg);
                // After damage, lowers f_19802_ to 2 if it was higher.
                if (hit instanceof LivingEntity le) le.f_19802_ = Math.min(le.f_19802_, 2);
            }
        }
        hitParticles();
        m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult r) {
        super.m_8060_(r);
        if (!m_9236_().f_46443_) {
            hitParticles();
            m_146870_();
        }
    }

    /**
     * Runs only on a ServerLevel: 4 particles with a spread of 0.05 and a speed of 0.1, plus the
     * hit sound at volume 0.5, its pitch raised from 0.85 by the random float times 0.3.
     */
    private void hitParticles() {
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_(), m_20189_(), 4, 0.05, 0.05, 0.05, 0.1);
            sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.BULLET_HIT.get(), SoundSource.NEUTRAL,
                    0.5f, 0.85f + f_19796_.m_188501_() * 0.3f);
        }
    }

    @Override
    public boolean m_20068_() { return true; }

    /**
     * dist is compared to 96 squared (9216), so it is a squared distance.
     */
    @Override
    public boolean m_6783_(double dist) { return dist < 96 * 96; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
