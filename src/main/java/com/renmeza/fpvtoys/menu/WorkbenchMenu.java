/*
 * Runs the workbench screen's server and client logic, where a toy's stored upgrades and paint are
 * edited through item slots. Menu slot 0 holds the toy, menu slots 1 to 5 show the five-slot parts
 * container, and the 36 player-inventory slots follow. When a toy is placed, onToyChanged fills
 * the part slots from the toy's data. When a part slot is edited, onPartsChanged writes the
 * combined upgrade value and paint back into the toy. The shared syncing flag stops each listener
 * from reacting to the other's writes.
 */
package com.renmeza.fpvtoys.menu;

import com.renmeza.fpvtoys.item.PartItem;
import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.registry.ModBlocks;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;

/**
 * Menu slots 0 to 5 are the toy and parts containers. Slots 6 to 41 are the player inventory,
 * first three rows of nine and then the hotbar.
 */
public class WorkbenchMenu extends AbstractContainerMenu {
    // visual slots: 0 = toy, 1-4 = parts, 5 = paint
    public static final int TOY = 0;
    public static final int PAINT = 5;
    /**
     * Boundary between menu slots and player slots. The shift-click handler uses it to decide
     * which direction an item moves.
     */
    public static final int SLOTS = 6;
    // slot positions for the GUI background (x, y)
    public static final int[][] POS = {
            {20, 35}, {50, 26}, {68, 26}, {50, 44}, {68, 44}, {94, 35}
    };

    private final ContainerLevelAccess access;
    /**
     * Holds the single toy stack that every part and paint edit reads from and writes into.
     */
    private final SimpleContainer toy = new SimpleContainer(1);
    /**
     * Indices below ToyParts.TYPES mirror upgrade levels. Index 4 mirrors the paint as a dye item.
     */
    private final SimpleContainer parts = new SimpleContainer(5);
    /**
     * Set while one listener writes into a container, so the listener that write fires returns at
     * once and the two cannot loop.
     */
    private boolean syncing;

    /**
     * Delegates with a fixed ContainerLevelAccess constant, so the closing step and the validity
     * check use that constant.
     */
    public WorkbenchMenu(int id, Inventory inv) {
        this(id, inv, ContainerLevelAccess.f_39287_);
    }

    public WorkbenchMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(ModMenus.WORKBENCH.get(), id);
        this.access = access;

        // The toy slot admits only ToyItem stacks and caps its stack size at 1.
        m_38897_(new Slot(toy, 0, POS[0][0], POS[0][1]) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof ToyItem;
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });
        for (int i = 0; i < 5; i++) {
            // Each anonymous slot captures its own container index for the fits check.
            final int part = i;
            m_38897_(new Slot(parts, i, POS[i + 1][0], POS[i + 1][1]) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Parts are refused while no toy is present, because onPartsChanged returns
                    // early without a toy and the edit would be lost.
                    return !toy.m_8020_(0).m_41619_() && fits(part, stack);
                }

                @Override
                public int m_6641_() {
                    return 1;
                }
            });
        }
        // player inventory + hotbar
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        // Hotbar inventory indices 0 to 8 sit in their own row at y 142. The loop above maps
        // indices 9 to 35 into three rows.
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 142));

        // Listeners are attached after the slots exist. From here on, every change to either
        // container runs the matching sync method.
        toy.m_19164_(container -> onToyChanged());
        parts.m_19164_(container -> onPartsChanged());
    }

    /**
     * Index 4 takes any dye. Other indices take a PartItem whose type equals the index, so fits(2,
     * a type-2 part) is true and fits(4, any part) is false.
     */
    public static boolean fits(int part, ItemStack stack) {
        if (part == 4) return stack.m_41720_() instanceof DyeItem;
        return stack.m_41720_() instanceof PartItem p && p.type == part;
    }

    public ItemStack getToy() {
        return toy.m_8020_(0);
    }

    // ---- sync between the toy and the visual slots ----

    private void onToyChanged() {
        if (syncing) return;
        syncing = true;
        ItemStack t = toy.m_8020_(0);
        // An empty toy yields 0, so every level reads as 0 and all part slots are cleared.
        int up = t.m_41619_() ? 0 : ToyParts.upgrades(t);
        for (int i = 0; i < ToyParts.TYPES; i++) {
            int lvl = ToyParts.level(up, i);
            // Each part slot gets a fresh item built from the type and stored level, or an empty
            // stack when the level is 0.
            parts.m_6836_(i, lvl > 0 ? new ItemStack(ModItems.part(i, lvl)) : ItemStack.f_41583_);
        }
        // A paint of -1 means none. Otherwise the value is turned into a DyeColor and then into
        // that color's dye item for slot 4.
        int paint = t.m_41619_() ? -1 : ToyParts.paint(t);
        parts.m_6836_(4, paint >= 0 ? new ItemStack(DyeItem.m_41082_(DyeColor.m_41053_(paint))) : ItemStack.f_41583_);
        syncing = false;
    }

    private void onPartsChanged() {
        // Writes made by onToyChanged land here with syncing set and are ignored.
        if (syncing) return;
        ItemStack t = toy.m_8020_(0);
        if (t.m_41619_()) return;
        // The value is rebuilt from zero, so a part removed from its slot drops that type's level.
        // For example, a level-2 part in slot index 1 gives ToyParts.with(0, 1, 2).
        int up = 0;
        for (int i = 0; i < ToyParts.TYPES; i++) {
            if (parts.m_8020_(i).m_41720_() instanceof PartItem p) up = ToyParts.with(up, i, p.level);
        }
        ItemStack dye = parts.m_8020_(4);
        // Set before writing into the toy, so the toy container's listener does not reload the
        // part slots mid-edit.
        syncing = true;
        ToyParts.setUpgrades(t, up);
        // The dye's color value is stored, mirroring the conversion in onToyChanged. An empty or
        // non-dye slot stores -1.
        ToyParts.setPaint(t, dye.m_41720_() instanceof DyeItem d ? d.m_41089_().m_41060_() : -1);
        // The toy stack was edited in place, so a change is signalled on the toy container while
        // syncing still blocks its listener.
        toy.m_6596_();
        syncing = false;
        m_38946_();
    }

    // ---- shift-click: toy <-> inventory, parts <-> inventory ----

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // The source slot decides the target. Menu slots go to the player slots from the end,
        // inventory toys go to slot 0, and other inventory items try slots 1 to 5, where each
        // slot's placement test applies.
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack st = slot.m_7993_();
        ItemStack copy = st.m_41777_();
        if (index < SLOTS) {
            if (!m_38903_(st, SLOTS, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (st.m_41720_() instanceof ToyItem) {
            if (!m_38903_(st, TOY, TOY + 1, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(st, TOY + 1, SLOTS, false)) {
            return ItemStack.f_41583_;
        }
        // A fully moved stack leaves an empty slot. A partial move keeps the reduced stack and
        // marks the slot changed.
        if (st.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // An unchanged count means nothing moved, so an empty stack is returned instead of the
        // copy.
        if (st.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, st);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Validity is checked through the inherited static helper against the workbench block at
        // the access position.
        return AbstractContainerMenu.m_38889_(access, player, ModBlocks.WORKBENCH.get());
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // The body runs only when the access carries a level and position.
        access.m_39292_((level, pos) -> {
            // Left set, so clearing the parts below does not write empty upgrades and paint into
            // the toy.
            syncing = true;
            // The part and dye items are only views of the toy's data, so they are discarded. Only
            // the toy container goes to the inherited handler with the player.
            for (int i = 0; i < 5; i++) parts.m_6836_(i, ItemStack.f_41583_);
            m_150411_(player, toy);
        });
    }

    /**
     * Exposes the live toy container itself rather than a copy of its stack.
     */
    public Container toyContainer() {
        return toy;
    }
}
