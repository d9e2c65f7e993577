// Stand-in for Minecraft's Projectile (host code, not served here): an entity with an owner; a hit is dispatched to the entity or block hook.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerId = owner != null ? owner.m_20148_() : null;
    }

    /** getOwner: the owner, looked up by UUID after a load. */
    @Nullable
    public Entity m_19749_() {
        if (owner == null && ownerId != null && m_9236_() instanceof ServerLevel sl) owner = sl.m_8791_(ownerId);
        return owner;
    }

    /** canHitEntity: living-world targets that can be picked. */
    protected boolean m_5603_(Entity target) {
        // Unlike Minecraft, nothing here stops a projectile hitting an entity riding with its
        // owner before it has left the owner.
        return !target.m_5833_() && target.m_6084_() && target.m_6087_();
    }

    /** onHit: to m_5790_ for an entity, m_8060_ for a block. */
    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    protected void m_8060_(BlockHitResult result) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerId = tag.m_128342_("Owner");
            owner = null;
        }
    }
}
