// Stand-in for Minecraft's AbstractContainerMenu (host code, not served here): an open menu's slot
// list, with the stack-moving helpers menus use for shift-clicks.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    /** Players farther than 8 blocks from the menu's block can no longer use it. */
    private static final double MAX_DISTANCE_SQR = 64.0;

    @Nullable
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    /** The stack held on the mouse cursor while this menu is open. */
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** addSlot: appends the slot and gives it its menu index. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getCarried: the stack on the mouse cursor. */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    /** quickMoveStack: shift-click on a slot; returns what moved, empty to stop. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid: whether the player may keep using the menu. */
    public abstract boolean m_6875_(Player player);

    /** removed: the menu was closed. */
    public void m_6877_(Player player) {
    }

    /** broadcastChanges: would send changed slots to the client; one process here, so nothing. */
    public void m_38946_() {
    }

    /**
     * stillValid helper: true while the block at the access position is still that block and the
     * player is within 8 blocks of its centre; true when there is no level (client side).
     */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                <= MAX_DISTANCE_SQR, true);
    }

    /**
     * clearContainer: gives every stack of the container back to the player (dropping what does
     * not fit), emptying it without change notifications.
     */
    protected void m_150411_(Player player, Container container) {
        // Always returns the stacks; Minecraft drops them instead when the player is dead or has
        // disconnected.
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_()) player.m_150109_().m_150079_(stack);
        }
    }

    /**
     * moveItemStackTo: moves the stack into the slots start..end-1 (from the end when reverse),
     * first onto matching stacks, then the rest into the first empty slot that accepts it. The stack shrinks by what
     * moved; true when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.m_150942_(stack, there)) continue;
                int max = slot.m_5866_(there);
                int room = max - there.m_41613_();
                if (room <= 0) continue;
                int amount = Math.min(room, stack.m_41613_());
                there.m_41769_(amount);
                stack.m_41774_(amount);
                slot.m_6654_();
                moved = true;
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
            int amount = Math.min(slot.m_5866_(stack), stack.m_41613_());
            slot.m_5852_(stack.m_41620_(amount));
            moved = true;
            break;
        }
        return moved;
    }
}
