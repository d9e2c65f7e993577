/*
 * Weapon module item tied to one Weapon, with its remaining ammo kept in the stack's Ammo tag. The
 * ammo read falls back to the weapon's startAmmo, and the tooltip shows the count only for weapons
 * where usesAmmo is true.
 */
package com.renmeza.fpvtoys.item;

import com.renmeza.fpvtoys.entity.Weapon;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An equippable weapon module for the toys. */
public class WeaponItem extends Item {
    public final Weapon weapon;

    public WeaponItem(Weapon weapon, Properties props) {
        super(props);
        this.weapon = weapon;
    }

    /** Remaining ammo carried on this weapon item (defaults to the weapon's starting load). */
    public static int ammo(ItemStack stack, Weapon w) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or no Ammo key reports startAmmo, so a fresh item counts as fully
        // loaded without a tag being written.
        return tag != null && tag.m_128441_("Ammo") ? tag.m_128451_("Ammo") : w.startAmmo;
    }

    /**
     * Stores the count as given, creating the tag if needed, and returns the same stack so a call
     * can be chained.
     */
    public static ItemStack withAmmo(ItemStack stack, int ammo) {
        stack.m_41784_().m_128405_("Ammo", ammo);
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        if (weapon.usesAmmo()) {
            tips.add(Component.m_237110_("tooltip.fpvtoys.ammo", ammo(stack, weapon)).m_130940_(ChatFormatting.YELLOW));
        }
        // The description key is built from weapon.id() and is added for every weapon, whether or
        // not it uses ammo.
        tips.add(Component.m_237115_("tooltip.fpvtoys.weapon." + weapon.id()).m_130940_(ChatFormatting.GRAY));
        tips.add(Component.m_237115_("tooltip.fpvtoys.equip").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
