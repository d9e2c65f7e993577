// Stand-in for Minecraft's DamageSource (host code, not served here): what caused damage: its kind, the direct entity, the responsible entity and its tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Set<TagKey<DamageType>> tags;

    @SafeVarargs
    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity, TagKey<DamageType>... tags) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.tags = Set.of(tags);
    }

    /** getEntity: the responsible entity (owner, shooter). */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that hit (projectile, attacker). */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** is: whether the damage type is in a tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }
}
