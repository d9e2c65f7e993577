// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (host code, not served here): a block entity's position and update tag; an empty tag is carried as no tag at all, as on the wire.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    @Nullable
    private final CompoundTag tag;

    /**
     * Carries no block entity type, unlike Minecraft's packet, which also stores it.
     */
    public ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag.m_128456_() ? null : tag;
    }

    /** Host-only (getTag): the update tag, or null when it was empty. */
    @Nullable
    public CompoundTag getTag() {
        return tag;
    }

    /** create(blockEntity): its position and its update tag (m_5995_) */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.m_58899_(), blockEntity.m_5995_());
    }
}
