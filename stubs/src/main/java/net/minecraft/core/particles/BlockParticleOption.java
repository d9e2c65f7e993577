// Stand-in for Minecraft's BlockParticleOption (host code, not served here): a block-textured particle (kind + block state).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    /**
     * The type and state are dropped here; Minecraft's class keeps both.
     */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
    }
}
