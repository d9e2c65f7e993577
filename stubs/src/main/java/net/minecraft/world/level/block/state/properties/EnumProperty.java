// Stand-in for Minecraft's EnumProperty (host code, not served here): a property taking the
// constants of an enum, saved by their lower-case names.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> valueClass, List<T> values) {
        super(name, valueClass);
        this.values = Collections.unmodifiableList(values);
    }

    /** create: all constants of the enum. */
    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass, Arrays.asList(valueClass.getEnumConstants()));
    }

    @Override
    public List<T> m_6908_() {
        return values;
    }

    @Override
    public String m_6940_(T value) {
        // Minecraft uses getSerializedName; here the lower-case constant name.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
