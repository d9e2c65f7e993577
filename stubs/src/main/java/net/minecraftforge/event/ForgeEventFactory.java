// Stand-in for Forge's ForgeEventFactory (host code, not served here): the hooks the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

public class ForgeEventFactory {
    protected ForgeEventFactory() {
    }

    /** True when a listener cancelled the projectile's impact; no impact listeners exist here, so always false. */
    public static boolean onProjectileImpact(Projectile projectile, HitResult hit) {
        return false;
    }
}
