/*
 * Defers creation of the mod's blocks and block entity types under the fpvtoys namespace: a
 * charger, a workbench and the charger's block entity. Each RegistryObject resolves only after its
 * register has run, so get() calls belong inside suppliers or later code.
 */
package com.renmeza.fpvtoys.registry;

import com.renmeza.fpvtoys.block.ChargerBlock;
import com.renmeza.fpvtoys.block.ChargerBlockEntity;
import com.renmeza.fpvtoys.block.WorkbenchBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "fpvtoys");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fpvtoys");

    /**
     * The final property maps a state to 4 when ChargerBlock.STATE is above zero and to 0
     * otherwise.
     */
    public static final RegistryObject<Block> CHARGER = BLOCKS.register("charger",
            () -> new ChargerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_).m_60913_(2.0f, 6.0f).m_60918_(SoundType.f_56743_).m_60999_().m_60955_()
                    .m_60953_(s -> s.m_61143_(ChargerBlock.STATE) > 0 ? 4 : 0)));

    /**
     * Uses fewer property calls than the charger, with a single strength value of 2.5.
     */
    public static final RegistryObject<Block> WORKBENCH = BLOCKS.register("workbench",
            () -> new WorkbenchBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_).m_60978_(2.5f).m_60918_(SoundType.f_56736_)));

    /**
     * CHARGER.get() sits inside the supplier, so the block is resolved only when the block entity
     * type is built, after block registration.
     */
    public static final RegistryObject<BlockEntityType<ChargerBlockEntity>> CHARGER_BE =
            BLOCK_ENTITIES.register("charger", () -> BlockEntityType.Builder
                    .m_155273_(ChargerBlockEntity::new, CHARGER.get()).m_58966_(null));

    /**
     * Holds only static registers and is never instantiated.
     */
    private ModBlocks() {
    }
}
