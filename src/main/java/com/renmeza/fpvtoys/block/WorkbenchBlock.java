package com.renmeza.fpvtoys.block;

import com.renmeza.fpvtoys.menu.WorkbenchMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Opens the {@link WorkbenchMenu} where a toy's parts and paint are edited. */
public class WorkbenchBlock extends Block {
    public WorkbenchBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // The server opens the menu and the client follows through the menu type's factory.
        if (!level.f_46443_) {
            // The access ties the menu to this block: stillValid checks the block is still here
            // and near, and removed() gives the toy back here.
            player.m_5893_(new SimpleMenuProvider(
                    (id, inv, p) -> new WorkbenchMenu(id, inv, ContainerLevelAccess.m_39289_(level, pos)),
                    m_49954_()));
        }
        // The click is handled on both sides, so the client does not go on to use the held item.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
