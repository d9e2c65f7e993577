// Stand-in for Minecraft's Fluid (host code, not served here): a fluid kind with the tags it is in.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;
    private final FluidState source;
    private final FluidState flowing;

    /** A fluid in the given tags; its default state is a source (8 of 8 levels). */
    public Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = Set.copyOf(tags);
        this.source = new FluidState(this, FluidState.SOURCE_AMOUNT, true);
        this.flowing = new FluidState(this, FluidState.SOURCE_AMOUNT - 1, false);
    }

    /** defaultFluidState: the source state (empty for the empty fluid). */
    public FluidState m_76145_() {
        return source;
    }

    /** is: whether this fluid is in the tag. */
    public boolean m_205067_(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }
}
