// Stand-in for Minecraft's NbtUtils (host code, not served here): block state to/from NBT as {Name, Properties} by the block's registry name.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class NbtUtils {
    /** writeBlockState(state): {Name: "namespace:path", Properties: {name: value, ...}} */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation name = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        tag.m_128359_("Name", name == null ? "minecraft:air" : name.toString());
        if (!state.m_61148_().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
                props.m_128359_(e.getKey().m_61708_(), valueName(e.getKey(), e.getValue()));
            }
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }

    /** readBlockState(blocks, tag): the named block with the stored property values; air when unknown */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation name = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        // The blocks argument is ignored and the name is looked up in ForgeRegistries.BLOCKS,
        // whereas Minecraft resolves the block through the HolderGetter it is given.
        Block block = name == null ? null : ForgeRegistries.BLOCKS.getValue(name);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> property : state.m_61148_().keySet()) {
            if (props.m_128425_(property.m_61708_(), Tag.TAG_STRING)) {
                state = withValue(state, property, props.m_128461_(property.m_61708_()));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String valueName) {
        Optional<T> value = property.m_6215_(valueName);
        // An unknown value name silently leaves the property unchanged, whereas Minecraft also
        // logs a warning.
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }
}
