// Stand-in for Minecraft's Blocks (host code, not served here): the vanilla blocks used here, in the block registry under their game ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Unlike Minecraft, stone needs no tool here and the chest keeps stone sounds.
 */
public class Blocks {
    /** AIR: no collision, replaceable; an unset position of a level holds its default state. */
    public static final Block f_50016_ = named("air",
            new AirBlock(BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_()));
    /** STONE: a solid full block. */
    public static final Block f_50069_ = named("stone",
            new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5f, 6.0f)));
    /** WATER: a water source; no collision, replaceable. */
    public static final Block f_49990_ = named("water",
            new LiquidBlock(Fluids.f_76193_, BlockBehaviour.Properties.m_284310_().m_60910_().m_280170_()));
    /** CHEST: a single chest holding 27 stacks. */
    public static final Block f_50087_ = named("chest",
            new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.5f)));

    private static Block named(String name, Block block) {
        ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
