// Stand-in for Minecraft's Player (host code, not served here): a named living entity with an inventory (hand items come from it), abilities, and its last action-bar message.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    /** The open menu (containerMenu), or null. */
    public AbstractContainerMenu f_36096_;
    /** The last message shown above the hotbar (m_5661_ with actionBar true); tests read it. */
    public Component lastActionBarMessage;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.inventory = new Inventory(this);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.f_35974_.set(inventory.f_35977_, stack);
        } else {
            inventory.f_35976_.set(0, stack);
        }
    }

    /** addItem: into the inventory; false when it did not all fit. */
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    /** drop: throws a stack as an item entity at the player. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        // throwRandomly is ignored here; Minecraft uses it to throw the stack in a random
        // direction.
        return m_19983_(stack);
    }

    /** openMenu: only a server player opens menus. */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** closeContainer: the open menu is told it was closed (m_6877_) and forgotten. */
    public void m_6915_() {
        AbstractContainerMenu menu = f_36096_;
        // Minecraft resets this to the player's inventory menu; this stub leaves null.
        f_36096_ = null;
        if (menu != null) menu.m_6877_(this);
    }

    /** displayClientMessage: an action-bar message is kept in lastActionBarMessage. */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) lastActionBarMessage = message;
    }
}
