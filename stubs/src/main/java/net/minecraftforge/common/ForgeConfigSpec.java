// Stand-in for Forge's ForgeConfigSpec (host code, not served here): config values by path with defaults and ranges; no files.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    protected ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** Host-only: every value of this spec by its dotted path (e.g. "pilot.pilotInvulnerable"), in definition order. */
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String pendingComment;

        public Builder() {
        }

        /** Opens a section; values defined until the matching pop() sit under it. */
        public Builder push(String section) {
            // A comment set before push() stays pending here and goes to the first value defined
            // in the section. Forge attaches a pending comment to the section itself and clears
            // it.
            currentPath.addAll(Arrays.asList(section.split("\\.")));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                // Popping more sections than are open throws IllegalStateException in this stub,
                // where Forge throws IllegalArgumentException.
                throw new IllegalStateException("pop() without matching push()");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        /** Kept for the next defined value. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        /** No translation here: a no-op. */
        public Builder translation(String translationKey) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue, pendingComment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max, pendingComment));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(pathOf(name), defaultValue, min, max, pendingComment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max, pendingComment));
        }

        /** A list value; elements must pass {@code elementValidator}. The default comes from the supplier. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(pathOf(name), defaultSupplier.get(), pendingComment) {
                @Override
                protected List<? extends T> correct(List<? extends T> value) {
                    List<T> copy = new ArrayList<>();
                    for (T element : value) {
                        if (elementValidator.test(element)) {
                            copy.add(element);
                        }
                    }
                    return copy;
                }
            });
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Missing pop() for " + currentPath);
            }
            return new ForgeConfigSpec(values);
        }

        private List<String> pathOf(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            String key = String.join(".", value.getPath());
            if (values.containsKey(key)) {
                throw new IllegalArgumentException("Config value already defined: " + key);
            }
            values.put(key, value);
            pendingComment = null;
            return value;
        }
    }

    /** Starts at its default; get() returns the current value, set() stores it (corrected into its range). */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private T value;

        protected ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = Collections.unmodifiableList(new ArrayList<>(path));
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T newValue) {
            // The value is corrected before it is stored: a RangedValue clamps it, and a list
            // value drops elements that fail its validator. Forge's set() writes the value as
            // given and corrects values only when a config file is loaded.
            value = correct(newValue);
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Host-only: the comment given in the builder, or null. */
        public String getComment() {
            return comment;
        }

        /** Brings a value into what this config accepts; identity unless overridden. */
        protected T correct(T newValue) {
            return newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        protected BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    /** A value with a closed range [min, max]; set() clamps into it. */
    public static class RangedValue<T extends Comparable<T>> extends ConfigValue<T> {
        private final T min;
        private final T max;

        protected RangedValue(List<String> path, T defaultValue, T min, T max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        /** Host-only: lower bound. */
        public T getMin() {
            return min;
        }

        /** Host-only: upper bound. */
        public T getMax() {
            return max;
        }

        @Override
        protected T correct(T newValue) {
            if (newValue.compareTo(min) < 0) {
                return min;
            }
            if (newValue.compareTo(max) > 0) {
                return max;
            }
            return newValue;
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        protected IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, min, max, comment);
        }
    }

    public static class LongValue extends RangedValue<Long> {
        protected LongValue(List<String> path, long defaultValue, long min, long max, String comment) {
            super(path, defaultValue, min, max, comment);
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        protected DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, min, max, comment);
        }
    }
}
