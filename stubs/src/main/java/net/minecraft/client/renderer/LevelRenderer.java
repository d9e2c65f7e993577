// Stand-in for Minecraft's LevelRenderer (host code, not served here): only the packed light lookup, always full brightness here (no light engine).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    /** Packed light at full block and sky light. */
    public static final int FULL_BRIGHT = 0xF000F0;

    public LevelRenderer() {
    }

    /** getLightColor: packed block and sky light at a position. */
    public static int m_109541_(BlockGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }
}
