// Stand-in for Minecraft's BlockEntity (host code, not served here): data kept at a block position,
// with its level, state, NBT save/load and the client update tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * setChanged is empty here; Minecraft's tells the level the chunk changed and updates nearby
 * comparators.
 */
public class BlockEntity {
    private final BlockEntityType<?> type;
    /** level; null until the level adds the block entity */
    @Nullable
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    /** remove */
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** getLevel */
    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** setLevel: called by the level that holds it. */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState: the level keeps it in step with the block at the position. */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** setChanged: marks the data as needing a save; nothing is saved to disk here. */
    public void m_6596_() {
    }

    /** load: reads the block entity's own data. */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional: writes the block entity's own data. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the own data only, without id and position. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag: the data sent to clients when the chunk is sent; nothing by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket: the message sent to clients on a block update; none by default. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge's onDataPacket (host-only, no connection here): the client loads the packet's tag when there is one. */
    public void onDataPacket(ClientboundBlockEntityDataPacket packet) {
        if (packet.getTag() != null) m_142466_(packet.getTag());
    }

    /** setRemoved: the level dropped it. */
    public void m_7651_() {
        this.f_58859_ = true;
    }
}
