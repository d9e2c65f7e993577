/*
 * Ammo item that stores which weapon it reloads and how many rounds it gives, both fixed at
 * construction and public for other code to read. Its tooltip is one gray line that names the
 * weapon's item through itemFor.
 */
package com.renmeza.fpvtoys.item;

import com.renmeza.fpvtoys.entity.Weapon;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An ammo item that reloads {@code amount} rounds of a weapon. */
public class AmmoItem extends Item {
    public final Weapon weapon;
    public final int amount;

    public AmmoItem(Weapon weapon, int amount, Properties props) {
        super(props);
        this.weapon = weapon;
        this.amount = amount;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // The weapon name is its own translatable component, built from "item.fpvtoys." plus the
        // id from itemFor, and it is nested inside the reload line.
        tips.add(Component.m_237110_("tooltip.fpvtoys.reload", amount,
                Component.m_237115_("item.fpvtoys." + itemFor(weapon))).m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Maps a weapon to an item id; any weapon without its own case falls back to explosive_charge.
     */
    public static String itemFor(Weapon w) {
        return switch (w) {
            case MACHINE_GUN -> "machine_gun";
            case MISSILE -> "missile_launcher";
            case TORPEDO -> "torpedo_launcher";
            case CANNON -> "tank_cannon";
            default -> "explosive_charge";
        };
    }
}
