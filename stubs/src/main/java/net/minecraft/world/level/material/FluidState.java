// Stand-in for Minecraft's FluidState (host code, not served here): a fluid at a level (8 for a
// source), with its tag test and surface height.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public class FluidState {
    /** Levels of a full (source) fluid block. */
    public static final int SOURCE_AMOUNT = 8;

    private final Fluid fluid;
    private final int amount;
    private final boolean source;

    public FluidState(Fluid fluid, int amount, boolean source) {
        this.fluid = fluid;
        this.amount = amount;
        this.source = source;
    }

    /** getType */
    public Fluid m_76152_() {
        return fluid;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return fluid == Fluids.f_76191_;
    }

    /** isSource */
    public boolean m_76170_() {
        return source;
    }

    /** is: whether the fluid is in the tag. */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.m_205067_(tag);
    }

    /** getOwnHeight: the filled part of the block, amount / 9. */
    public float m_76182_() {
        return amount / 9.0f;
    }

    /**
     * getHeight: 1 when the same fluid is in the block above (the column continues), else the own
     * height.
     */
    public float m_76155_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) return 0f;
        return level.m_6425_(pos.m_7494_()).m_76152_() == fluid ? 1.0f : m_76182_();
    }

    @Override
    public String toString() {
        return "FluidState{amount=" + amount + ", source=" + source + "}";
    }
}
