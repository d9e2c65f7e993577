// Stand-in for Minecraft's Fluids (host code, not served here): the fluids used here, empty and
// water.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

public class Fluids {
    /** EMPTY: no fluid; its state is empty */
    public static final Fluid f_76191_ = new EmptyFluid();
    /** WATER: in the water tag */
    public static final Fluid f_76193_ = new Fluid(Set.of(FluidTags.f_13131_));

    /** The empty fluid: its only state has no level and no source. */
    private static class EmptyFluid extends Fluid {
        private final FluidState empty = new FluidState(this, 0, false);

        EmptyFluid() {
            super(Set.of());
        }

        @Override
        public FluidState m_76145_() {
            return empty;
        }
    }
}
