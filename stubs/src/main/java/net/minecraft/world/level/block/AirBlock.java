// Stand-in for Minecraft's AirBlock (host code, not served here): the empty block.
package net.minecraft.world.level.block;

public class AirBlock extends Block {
    public AirBlock(Properties properties) {
        super(properties);
    }
}
