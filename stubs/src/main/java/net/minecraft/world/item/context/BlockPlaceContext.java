// Stand-in for Minecraft's BlockPlaceContext (host code, not served here): a use-on context for
// placing a block, at the clicked block if it can be replaced, else next to the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        BlockPos clicked = context.m_43718_().m_82425_();
        // Replaceability ignores the held item here, while Minecraft passes this context to
        // canBeReplaced.
        this.replaceClicked = context.m_43725_().m_8055_(clicked).m_247087_();
        this.placePos = replaceClicked ? clicked : clicked.m_121945_(context.m_43719_());
    }

    /** getClickedPos: where the block goes. */
    @Override
    public BlockPos m_8083_() {
        return placePos;
    }

    /** canPlace: the target block can be replaced. */
    public boolean m_7059_() {
        return replaceClicked || m_43725_().m_8055_(placePos).m_247087_();
    }
}
