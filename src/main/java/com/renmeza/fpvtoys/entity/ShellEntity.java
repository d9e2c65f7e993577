/*
 * A custom-arced projectile that moves itself each tick and explodes on the server at the first
 * hit that is not a miss and not cancelled by the Forge impact event. It also explodes when
 * m_20069_() is true or after 300 ticks. The hit test is filtered by m_5603_, so it skips the
 * shooter, the owner and other projectiles.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.server.FpvExplosions;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

public class ShellEntity extends Projectile {

    public static final double GRAVITY = 0.035;

    /**
     * Stays -1 until setShooter is called.
     */
    private int shooterId = -1;

    public ShellEntity(EntityType<? extends ShellEntity> type, Level level) {
        super(type, level);
    }

    public void setShooter(Entity e) { this.shooterId = e.m_19879_(); }

    @Override protected void m_8097_() { }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            m_9236_().m_7106_(ParticleTypes.f_123762_, f_19854_, f_19855_, f_19856_, 0, 0.01, 0);
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        // onProjectileImpact returns true when the impact is cancelled, so a cancelled hit lets
        // the shell fly on.
        if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) {
            if (!m_9236_().f_46443_) boom(hit.m_82450_());
            // Returning here skips the movement step, so the shell never passes its hit point, on
            // the client too.
            return;
        }
        Vec3 v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        // Only horizontal speed decays; vertical speed just loses GRAVITY each tick. For example,
        // (1, 0, 0) becomes (0.999, -0.035, 0).
        m_20334_(v.f_82479_ * 0.999, v.f_82480_ - GRAVITY, v.f_82481_ * 0.999);
        MissileEntity.alignToVelocity(this);
        if (!m_9236_().f_46443_ && (m_20069_() || f_19797_ > 300)) {
            boom(m_20182_());
        }
    }

    private void boom(Vec3 at) {
        // Only the server calls boom, so the explosion runs once.
        if (m_9236_() instanceof ServerLevel sl) {
            FpvExplosions.explode(sl, this, m_19749_(), at,
                    FpvConfig.CANNON_RADIUS.get().floatValue(),
                    FpvConfig.CANNON_DAMAGE.get().floatValue());
        }
        m_146870_();
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // The shooter is matched by id and the owner by reference.
        return target.m_19879_() != shooterId && target != m_19749_()
                && !(target instanceof Projectile) && super.m_5603_(target);
    }

    @Override public boolean m_20068_() { return true; }

    @Override public boolean m_6783_(double d) { return d < 16384.0; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
