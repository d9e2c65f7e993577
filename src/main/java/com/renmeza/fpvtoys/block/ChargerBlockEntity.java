package com.renmeza.fpvtoys.block;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the toy on a charger and fills its battery each server tick. NBT: Item (the toy stack,
 * saved as air when empty).
 */
public class ChargerBlockEntity extends BlockEntity {
    /**
     * The stack is never null; empty means the empty stack, which load also falls back to.
     */
    private ItemStack stack = ItemStack.f_41583_;

    public ChargerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CHARGER_BE.get(), pos, state);
    }

    /** The toy on the charger, or the empty stack; ChargerRenderer draws it. */
    public ItemStack getStack() {
        return stack;
    }

    public void setStack(ItemStack toy) {
        // The stack is kept as given, not copied; ChargerBlock hands over one split-off toy.
        stack = toy;
        changed();
    }

    /** Removes and returns the toy, leaving the charger empty. */
    public ItemStack takeStack() {
        ItemStack out = stack;
        stack = ItemStack.f_41583_;
        changed();
        return out;
    }

    void serverTick() {
        if (!stack.m_41619_()) {
            float b = ToyItem.battery(stack);
            if (b < 1f) {
                // One empty-to-full charge spans CHARGER_SECONDS at 20 ticks per second.
                float step = 1f / (20f * FpvConfig.CHARGER_SECONDS.get());
                float next = b + step;
                // Float sums of the step drift, so a charge within half a step of full counts as
                // full; that way an empty toy is full on exactly the last tick.
                if (next >= 1f - step * 0.5f) next = 1f;
                ToyItem.setBattery(stack, next);
                // The charger is marked for saving on every tick that it charges, though clients
                // hear only about the full charge.
                m_6596_();
                // Only the full transition is pushed to clients; the bar between is not worth a
                // packet every tick.
                if (next >= 1f) sync();
            }
        }
        // This runs every tick, charging or not, so STATE catches up with any stack change.
        updateState();
    }

    /** Keeps STATE in step with the toy: 0 empty, 1 charging, 2 full. */
    private void updateState() {
        // Clients never set STATE themselves; they get it with the block from the server.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // A toy counts as full only at 1f or more, which the snap in serverTick makes reachable.
        int want = stack.m_41619_() ? 0 : ToyItem.battery(stack) >= 1f ? 2 : 1;
        // Read from the level rather than the cached state, so a stale cache cannot cause a block
        // update every tick.
        BlockState current = f_58857_.m_8055_(f_58858_);
        if (current.m_60713_(ModBlocks.CHARGER.get()) && current.m_61143_(ChargerBlock.STATE) != want) {
            // Flag 3 both updates neighbours and sends the new state to clients.
            f_58857_.m_7731_(f_58858_, current.m_61124_(ChargerBlock.STATE, want), 3);
        }
    }

    private void changed() {
        // STATE is fixed before sync, so the block update that follows comes after the state
        // change.
        m_6596_();
        updateState();
        sync();
    }

    /** Sends the stack to clients with a block update, which carries getUpdatePacket. */
    private void sync() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            BlockState st = m_58900_();
            f_58857_.m_7260_(f_58858_, st, st, 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Written even when empty: an empty update tag is not sent at all, so the client copy of an
        // emptied charger would keep drawing its toy.
        tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // An empty stack reads back as empty; a missing key (older saves) means empty too.
        stack = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
    }

    @Override
    public CompoundTag m_5995_() {
        // Clients need the stack to draw it, and that is all this block entity saves.
        return m_187482_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
