// Stand-in for Minecraft's BlockState (host code, not served here): a block with one value per
// property; equal states are one shared object (see StateDefinition).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values,
            StateDefinition<Block, BlockState> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is: whether this is a state of that block. */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** getValues: property to value, in the block's property order. */
    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    /** hasProperty */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    /** getValue; a property the block does not have throws IllegalArgumentException. */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.m_61709_().cast(value);
    }

    /** setValue: the state with that one value changed (the shared object for it). */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.stateOf(changed);
    }

    /** isAir */
    public boolean m_60795_() {
        // Minecraft reads the air flag from the block's properties; this stub tests for AirBlock.
        return block instanceof AirBlock;
    }

    /** canBeReplaced: placing a block here replaces this one (air, water). */
    public boolean m_247087_() {
        return block.f_60439_.replaceable;
    }

    /** getCollisionShape: a full block for solid blocks, empty for air, water and noCollission blocks. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // Every colliding block is a full cube here; Minecraft asks the block, so a chest is
        // smaller.
        return block.f_60439_.hasCollision ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    /** getFluidState: the block's fluid, empty for most blocks. */
    public FluidState m_60819_() {
        return block.m_5888_(this);
    }

    /** getLightEmission: from the block's light level function. */
    public int m_60791_() {
        return block.f_60439_.lightEmission.applyAsInt(this);
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }

    /** Forge's getFriction for an entity standing on this state. */
    public float getFriction(LevelReader level, BlockPos pos, Entity entity) {
        return block.m_49958_();
    }

    /** use: hands a player's right-click to the block. */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** onRemove: tells the block it was replaced by newState. */
    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.m_6810_(this, level, pos, newState, movedByPiston);
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return "Block{" + block + "}";
        StringBuilder sb = new StringBuilder("Block{" + block + "}[");
        boolean first = true;
        for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
            if (!first) sb.append(',');
            // Values print with toString, not the property's saved name as in Minecraft, so an
            // enum value may differ in case.
            sb.append(entry.getKey().m_61708_()).append('=').append(entry.getValue());
            first = false;
        }
        return sb.append(']').toString();
    }
}
