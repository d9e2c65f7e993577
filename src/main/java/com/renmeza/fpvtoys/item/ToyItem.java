/*
 * Item form of an RC vehicle that stores battery charge, reads upgrades and paint through
 * ToyParts, and spawns an entity from its supplied type. Land toys place through the block-use
 * override and water toys through the plain use override with a source-only fluid ray. Each
 * override passes on the other kind, and both end in place, which checks space, sets the ground
 * flag, copies the stack's data with loadFromItem and consumes one item. The tooltip and the
 * durability-style bar both read battery.
 */
package com.renmeza.fpvtoys.item;

import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.registry.ModItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Carries a vehicle type + battery charge + installed upgrades + paint. Right-click a block to place
 * (land); for water items right-click while pointing at a fluid source. NBT: Battery (float), Upg (int,
 * {@link ToyParts} packed levels), Paint (dye id, -1 = stock).
 */
public class ToyItem extends Item {
    /**
     * Resolved in place each time a toy is spawned, not at construction.
     */
    private final Supplier<? extends EntityType<? extends RcVehicleEntity>> type;
    /**
     * Decides which of the two placement overrides acts; the other one returns without placing.
     */
    private final boolean water;

    public ToyItem(Supplier<? extends EntityType<? extends RcVehicleEntity>> type, boolean water, Properties props) {
        super(props);
        this.type = type;
        this.water = water;
    }

    /** Current stored battery 0..1 (defaults to full for a pristine item). */
    public static float battery(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag or no Battery key counts as full, 1.
        return tag != null && tag.m_128441_("Battery") ? tag.m_128457_("Battery") : 1f;
    }

    public static void setBattery(ItemStack stack, float b) {
        // Clamps to 0..1, so 1.3 stores 1 and -0.2 stores 0.
        stack.m_41784_().m_128350_("Battery", Math.max(0f, Math.min(1f, b)));
    }

    // ---- Land placement ----
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Water toys pass here so that only the plain use override places them.
        if (water) return InteractionResult.PASS;
        Vec3 pos = ctx.m_43720_();
        Direction face = ctx.m_43719_();
        // For any face but UP, the point moves 0.45 times the face's x and z components, and also
        // 0.5 down for DOWN.
        if (face != Direction.UP) pos = pos.m_82520_(face.m_122429_() * 0.45, face == Direction.DOWN ? -0.5 : 0, face.m_122431_() * 0.45);
        boolean ok = place(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43722_(), pos);
        // A failed placement fails the use instead of passing it on.
        return ok ? InteractionResult.m_19078_(ctx.m_43725_().f_46443_) : InteractionResult.FAIL;
    }

    // ---- Water placement ----
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!water) return InteractionResultHolder.m_19098_(stack);
        // SOURCE_ONLY lets the ray stop on fluid sources, so flowing fluid is not a target.
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        // A miss, or a hit whose fluid state check fails, reports needs_water and places nothing.
        if (hit.m_6662_() != HitResult.Type.BLOCK
                || !level.m_6425_(hit.m_82425_()).m_76170_()) {
            if (!level.f_46443_) player.m_5661_(Component.m_237115_("msg.fpvtoys.needs_water"), true);
            return InteractionResultHolder.m_19098_(stack);
        }
        Vec3 v = hit.m_82450_();
        // Keeps the hit's x and z but sets y to 0.75 above the hit block's base, not to the hit
        // point's own y.
        boolean ok = place(level, player, stack, new Vec3(v.f_82479_, hit.m_82425_().m_123342_() + 0.75, v.f_82481_));
        return ok ? InteractionResultHolder.m_19092_(stack, level.f_46443_)
                : InteractionResultHolder.m_19100_(stack);
    }

    private boolean place(Level level, @Nullable Player player, ItemStack stack, Vec3 pos) {
        // A null entity from the type fails placement before any position or side checks.
        RcVehicleEntity entity = type.get().m_20615_(level);
        if (entity == null) return false;
        // With no player the toy faces yaw 0; the same yaw sets both the entity rotation and the
        // fromEuler orientation.
        float yaw = player != null ? player.m_146908_() : 0f;
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0f);
        entity.setOrientation(RcVehicleEntity.fromEuler(yaw, 0f, 0f));
        // The box test must pass at the spawn point or nothing is spawned; the line below repeats
        // it 0.01 lower to decide the ground flag.
        if (!level.m_45756_(entity, entity.m_20191_())) return false;
        // A toy standing on a block is on the ground from the start: the flag is otherwise set only
        // by a stopped downward move, and an unpiloted drone would hover and drain its battery.
        entity.m_6853_(!level.m_45756_(entity, entity.m_20191_().m_82386_(0, -0.01, 0)));
        // Loading, spawning, the game event and shrinking the stack run only when f_46443_ is
        // false, and place still returns true on the other side.
        if (!level.f_46443_) {
            entity.loadFromItem(stack);
            level.m_7967_(entity);
            level.m_220400_(player, GameEvent.f_157810_, entity.m_20182_());
            // With no player the stack always shrinks by one; with a player it shrinks unless
            // their abilities flag f_35937_ is set.
            if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tips, TooltipFlag flag) {
        // Rounded percent colored green above 50, yellow above 20, otherwise red; 0.35 gives 35,
        // which shows yellow.
        int pct = Math.round(battery(stack) * 100f);
        ChatFormatting color = pct > 50 ? ChatFormatting.GREEN : pct > 20 ? ChatFormatting.YELLOW : ChatFormatting.RED;
        tips.add(Component.m_237110_("tooltip.fpvtoys.battery", pct).m_130940_(color));
        // List installed parts and their current level.
        int upg = ToyParts.upgrades(stack);
        // Each of the TYPES slots with a level above zero adds that part item's name in aqua,
        // taken from ModItems.part.
        for (int t = 0; t < ToyParts.TYPES; t++) {
            int lvl = ToyParts.level(upg, t);
            if (lvl > 0) tips.add(ModItems.part(t, lvl)
                    .m_41466_().m_6881_().m_130940_(ChatFormatting.AQUA));
        }
        // Paint -1, meaning no Paint key, adds no line; otherwise the dye id becomes a color
        // translation key.
        int paint = ToyParts.paint(stack);
        if (paint >= 0) tips.add(Component.m_237110_("tooltip.fpvtoys.paint",
                Component.m_237115_("color.minecraft." + DyeColor.m_41053_(paint).m_41065_()))
                .m_130940_(ChatFormatting.AQUA));
        tips.add(Component.m_237115_(water ? "tooltip.fpvtoys.place_water" : "tooltip.fpvtoys.place")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    // ---- Durability-style battery bar ----
    @Override
    public boolean m_142522_(ItemStack stack) { return battery(stack) < 1f; }

    /**
     * The bar shows only below full charge, and its width is 13 times the charge, rounded; 0.5
     * gives 7, since 6.5 rounds up.
     */
    @Override
    public int m_142158_(ItemStack stack) { return Math.round(13f * battery(stack)); }

    /**
     * Same thresholds as the tooltip but on the raw fraction, so 0.504 is green here while the
     * tooltip rounds it to 50 and shows yellow.
     */
    @Override
    public int m_142159_(ItemStack stack) {
        float b = battery(stack);
        return b > 0.5f ? 0x55FF55 : b > 0.2f ? 0xFFDD33 : 0xFF4444;
    }
}
