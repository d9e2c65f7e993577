/*
 * Remote control item whose link method writes the vehicle's identifier under Linked and its
 * type's name key under LinkedName. On use, the server side looks that entity up and, if it is a
 * live RcVehicleEntity with signal left at the scaled distance, hands the player to
 * PilotManager.start. The tooltip reads the same two tag keys, so link must have run before the
 * remote does anything but report not_linked.
 */
package com.renmeza.fpvtoys.item;

import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.server.PilotManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Holds a link to a vehicle; right-click the item to start piloting it. */
public class RemoteControlItem extends Item {
    public RemoteControlItem(Properties props) { super(props); }

    /**
     * Replaces any earlier link on the stack and creates the tag if needed; LinkedName is later
     * used as a translation key in the tooltip.
     */
    public static void link(ItemStack stack, RcVehicleEntity vehicle) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_("Linked", vehicle.m_20148_());
        tag.m_128359_("LinkedName", vehicle.m_6095_().m_20675_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or no Linked key fails the use, and the message is only sent when
        // f_46443_ is false.
        if (tag == null || !tag.m_128403_("Linked")) {
            if (!level.f_46443_) player.m_5661_(Component.m_237115_("msg.fpvtoys.not_linked"), true);
            return InteractionResultHolder.m_19098_(stack);
        }
        // The lookup casts the level to ServerLevel, so it only runs in the branch where f_46443_
        // is false and the player is a ServerPlayer.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            Entity e = ((ServerLevel) level).m_8791_(tag.m_128342_("Linked"));
            // Distance is divided by the receiver's signalMult before signalAt. With a level 2
            // receiver (1.5), a vehicle 30 units away is tested as 20, and a signal of zero or
            // less refuses piloting.
            if (e instanceof RcVehicleEntity v && v.m_6084_()) {
                // Upgraded receivers reach farther.
                if (RcVehicleEntity.signalAt(v.m_20270_(player) / ToyParts.signalMult(v.getUpgrades())) <= 0f) {
                    player.m_5661_(Component.m_237115_("msg.fpvtoys.out_of_range"), true);
                } else {
                    PilotManager.start(sp, v);
                }
            } else {
                player.m_5661_(Component.m_237115_("msg.fpvtoys.not_found"), true);
            }
        }
        // Every linked branch, including out_of_range and not_found, returns this same result,
        // with f_46443_ as the second argument.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        // Uses the same Linked check as use; LinkedName is shown translated in green.
        if (tag != null && tag.m_128403_("Linked")) {
            tips.add(Component.m_237110_("tooltip.fpvtoys.linked",
                Component.m_237115_(tag.m_128461_("LinkedName"))).m_130940_(ChatFormatting.GREEN));
        } else {
            tips.add(Component.m_237115_("tooltip.fpvtoys.unlinked").m_130940_(ChatFormatting.GRAY));
        }
        tips.add(Component.m_237115_("tooltip.fpvtoys.remote_help").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
