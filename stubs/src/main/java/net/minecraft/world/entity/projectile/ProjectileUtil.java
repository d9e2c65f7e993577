// Stand-in for Minecraft's ProjectileUtil (host code, not served here): finds the first block or entity along a move.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** Targets count as hit within this margin around their box. */
    private static final double MARGIN = 0.3;

    /** The hit along this tick's velocity: the first entity before the first block, else the block result. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 v = projectile.m_20184_();
        Vec3 to = from.m_82549_(v);
        BlockHitResult block = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
        AABB b = projectile.m_20191_();
        AABB area = new AABB(Math.min(b.f_82288_, b.f_82288_ + v.f_82479_) - 1, Math.min(b.f_82289_, b.f_82289_ + v.f_82480_) - 1,
                Math.min(b.f_82290_, b.f_82290_ + v.f_82481_) - 1, Math.max(b.f_82291_, b.f_82291_ + v.f_82479_) + 1,
                Math.max(b.f_82292_, b.f_82292_ + v.f_82480_) + 1, Math.max(b.f_82293_, b.f_82293_ + v.f_82481_) + 1);
        EntityHitResult entity = m_37304_(level, projectile, from, to, area, filter);
        return entity != null ? entity : block;
    }

    /** The nearest entity (other than the shooter, passing the filter) whose box the segment crosses, or null. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.POSITIVE_INFINITY;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : level.m_6249_(shooter, area, filter)) {
            AABB b = e.m_20191_();
            double[] box = {b.f_82288_ - MARGIN, b.f_82289_ - MARGIN, b.f_82290_ - MARGIN,
                    b.f_82291_ + MARGIN, b.f_82292_ + MARGIN, b.f_82293_ + MARGIN};
            double t = enter(from, to, box);
            if (t >= 0 && t < best) {
                best = t;
                found = e;
                foundAt = from.m_82549_(to.m_82546_(from).m_82490_(t));
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }

    /** Segment parameter (0..1) where it enters the box (0 when it starts inside), or -1. */
    private static double enter(Vec3 from, Vec3 to, double[] box) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double tEnter = 0, tExit = 1;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) < 1.0e-12) {
                if (o[a] < box[a] || o[a] > box[a + 3]) return -1;
                continue;
            }
            double t1 = (box[a] - o[a]) / d[a];
            double t2 = (box[a + 3] - o[a]) / d[a];
            tEnter = Math.max(tEnter, Math.min(t1, t2));
            tExit = Math.min(tExit, Math.max(t1, t2));
            if (tEnter > tExit) return -1;
        }
        return tEnter;
    }
}
