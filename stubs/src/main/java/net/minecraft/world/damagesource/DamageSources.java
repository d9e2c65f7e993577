// Stand-in for Minecraft's DamageSources (host code, not served here): makes the damage sources the mod uses.
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    /** explosion caused by a source entity, credited to an attacker. */
    public DamageSource m_269036_(@Nullable Entity source, @Nullable Entity attacker) {
        // Made with no tags, so every tag test answers false, unlike Minecraft's explosion type.
        return new DamageSource("explosion", source, attacker);
    }

    /** thrown: a projectile hit, credited to its owner. */
    public DamageSource m_269390_(Entity projectile, @Nullable Entity owner) {
        return new DamageSource("thrown", projectile, owner);
    }
}
