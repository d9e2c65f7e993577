/*
 * Upgrade part item that holds a ToyParts type index and a level. The level sets the item's
 * rarity, and the tooltip reads the stat bonus from ToyParts.bonus, adding a side-effect line for
 * motors and armor.
 */
package com.renmeza.fpvtoys.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An upgrade part (battery / motor / armor / receiver) at level 1-3. */
public class PartItem extends Item {
    public final int type;
    public final int level;

    public PartItem(int type, int level, Properties props) {
        // Level 3 gives epic rarity, level 2 rare, and any other level common.
        super(props.m_41497_(level == 3 ? Rarity.EPIC : level == 2 ? Rarity.RARE : Rarity.COMMON));
        this.type = type;
        this.level = level;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // Example: level 2 gives bonus 0.5, which rounds to 50 and shows as +50%.
        int pct = Math.round(ToyParts.bonus(this.level) * 100f);
        tips.add(Component.m_237110_("tooltip.fpvtoys.part_" + ToyParts.NAMES[type], "+" + pct + "%")
                .m_130940_(ChatFormatting.GRAY));
        // The 15% per level matches ToyParts.motorDrain, so a level 3 motor reads +45% drain.
        if (type == ToyParts.MOTOR) tips.add(Component.m_237110_("tooltip.fpvtoys.part_motor_drain",
                "+" + (15 * this.level) + "%").m_130940_(ChatFormatting.DARK_RED));
        // Likewise the armor line uses the 15% per level of ToyParts.crashMult, so level 2 reads
        // -30%.
        if (type == ToyParts.ARMOR) tips.add(Component.m_237110_("tooltip.fpvtoys.part_armor_crash",
                "-" + (15 * this.level) + "%").m_130940_(ChatFormatting.GRAY));
        tips.add(Component.m_237115_("tooltip.fpvtoys.part_use").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
