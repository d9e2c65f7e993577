// Stand-in for Minecraft's Property (host code, not served here): a named block state property with
// its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** getName */
    public String m_61708_() {
        return name;
    }

    /** getValueClass */
    public Class<T> m_61709_() {
        return valueClass;
    }

    /** getPossibleValues, in order; the first is the default of a new block. */
    public abstract List<T> m_6908_();

    /** getName of a value, as saved in NBT. */
    public abstract String m_6940_(T value);

    /** getValue: parses a saved value name, empty when it is not one of the values. */
    public Optional<T> m_6215_(String valueName) {
        for (T value : m_6908_()) {
            if (m_6940_(value).equals(valueName)) return Optional.of(value);
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        // Only the name; Minecraft also lists the value class and values.
        return name;
    }
}
