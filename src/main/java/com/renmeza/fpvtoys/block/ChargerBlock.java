package com.renmeza.fpvtoys.block;

import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Charging pad for one toy item. Right-click with a toy to put it on, with an empty hand to take it
 * back; the toy's battery fills while it sits there (see {@link ChargerBlockEntity}).
 */
public class ChargerBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * 0 = empty, 1 = charging, 2 = full. It lives in the block state rather than only in the block
     * entity because the light level in ModBlocks is a function of the state alone.
     */
    public static final IntegerProperty STATE = IntegerProperty.m_61631_("state", 0, 2);

    public ChargerBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new charger starts empty (STATE 0); its facing is set when it is placed.
        m_49959_(m_49966_().m_61124_(STATE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property the state uses is declared here, and STATE must be among them for the
        // default set in the constructor.
        builder.m_61104_(f_54117_, STATE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The front turns toward the player who places it, so the toy on it is seen from the front.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Without a charger block entity at pos, the click passes on.
        if (!(level.m_7702_(pos) instanceof ChargerBlockEntity charger)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        // An empty charger takes a toy, and a loaded one gives its toy back.
        if (charger.getStack().m_41619_()) {
            // Only toys carry a battery, so anything else falls through to the item's own use.
            if (!(held.m_41720_() instanceof ToyItem)) return InteractionResult.PASS;
            // Split off one toy so a stack in the hand (not the case for stack size 1) keeps the rest.
            if (!level.f_46443_) charger.setStack(held.m_41620_(1));
            // Only the server changes the stack, while both sides report the click as handled; the
            // client sees the change through the block entity's sync.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Taking the toy back needs a free hand, so a held item is never swapped or lost.
        if (!held.m_41619_()) return InteractionResult.PASS;
        // The toy goes back into the same hand that clicked.
        if (!level.f_46443_) player.m_21008_(hand, charger.takeStack());
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A STATE change keeps the same block and must keep the toy; only a real removal drops it.
        if (!newState.m_60713_(this) && level.m_7702_(pos) instanceof ChargerBlockEntity charger) {
            // The toy drops here, before super runs, while the block entity can still be read.
            Block.m_49840_(level, pos, charger.getStack());
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChargerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Charging runs on the server only; clients get the stack and STATE through the sync.
        if (level.f_46443_ || type != ModBlocks.CHARGER_BE.get()) return null;
        // The type check above makes this cast hold.
        return (lvl, pos, st, be) -> ((ChargerBlockEntity) be).serverTick();
    }
}
