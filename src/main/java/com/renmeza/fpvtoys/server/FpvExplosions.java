/*
 * Runs weapon explosions in two steps linked by the static pending field: explode stores the blast
 * parameters, then calls the level's explosion, during which Forge fires ExplosionEvent.Detonate.
 * onDetonate reads pending, empties the entity list and applies its own distance-scaled damage and
 * push, crediting source and owner. pending is set only while explode's call is running, so
 * explosions from anything else pass onDetonate untouched.
 */
package com.renmeza.fpvtoys.server;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Weapon explosions: a vanilla explosion handles the blocks (per config),
 * while the Detonate handler takes over entity damage and knockback so that
 * the damage source credits the shooter.
 */
@Mod.EventBusSubscriber(modid = "fpvtoys")
public final class FpvExplosions {
    private FpvExplosions() {
    }

    /**
     * Snapshot of one blast for the handler: centre, radius, full damage and the two entities the
     * damage source credits.
     */
    private record Pending(
            Vec3 pos, float radius, float damage,
            @Nullable Entity source, @Nullable Entity owner
    ) {
    }

    private static Pending pending;

    public static void explode(
            ServerLevel level,
            @Nullable Entity source,
            @Nullable Entity owner,
            Vec3 pos,
            float radius,
            float damage
    ) {
        // Must be set before the explosion call, because the Detonate handler reads it during that
        // call.
        pending = new Pending(pos, radius, damage, source, owner);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModSounds.BLAST.get(), SoundSource.NEUTRAL, 1.4F,
                0.9F + level.f_46441_.m_188501_() * 0.2F);
        try {
            // blocks break without fire
            level.m_254849_(source, pos.f_82479_, pos.f_82480_, pos.f_82481_, radius,
                    FpvConfig.EXPLOSIONS_BREAK_BLOCKS.get() ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        } finally {
            // Cleared in finally so that, even if the explosion throws, a later unrelated
            // explosion is not handled with this blast's numbers.
            pending = null;
        }
    }

    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        Pending p = pending;
        // Returns for explosions not started by explode and whenever the event's level has
        // f_46443_ set.
        if (p == null || event.getLevel().f_46443_) {
            return;
        }
        // take over entity damage entirely: vanilla no longer hurts the cleared entities
        List<Entity> hit = new ArrayList<>(event.getAffectedEntities());
        event.getAffectedEntities().clear();
        boolean hurtPlayers = FpvConfig.WEAPONS_HURT_PLAYERS.get();
        for (Entity entity : hit) {
            // The entity passed as source is never hurt or pushed by its own blast; owner is not
            // excluded.
            if (entity == p.source) {
                continue;
            }
            if (entity instanceof Player && !hurtPlayers) {
                continue;
            }
            // Only living entities and RC vehicles take damage here; everything else in the list
            // is dropped and gets no vanilla damage either.
            if (!(entity instanceof LivingEntity) && !(entity instanceof RcVehicleEntity)) {
                continue;
            }
            double dist = entity.m_20191_().m_82399_().m_82554_(p.pos);
            // Falls off linearly to zero at twice the radius; with radius 3, damage 8 and dist
            // 1.5, factor = 1 - 1.5/6 = 0.75 and 6 damage is dealt, while dist 6 or more is
            // skipped.
            double factor = 1.0 - dist / (p.radius * 2.0);
            if (factor <= 0.0) {
                continue;
            }
            entity.m_6469_(entity.m_269291_().m_269036_(p.source, p.owner), (float) (p.damage * factor));
            Vec3 push = entity.m_20191_().m_82399_().m_82546_(p.pos);
            // Vehicles are damaged but never pushed, and the near-zero check leaves alone an
            // entity sitting right on pos; the push scales with 0.8 * factor.
            if (push.m_82556_() > 1.0E-4 && entity instanceof LivingEntity) {
                entity.m_20256_(entity.m_20184_().m_82549_(push.m_82541_().m_82490_(0.8 * factor)));
                entity.f_19864_ = true;
            }
        }
    }
}
