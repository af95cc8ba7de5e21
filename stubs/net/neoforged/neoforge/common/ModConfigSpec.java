// Stand-in for NeoForge's config spec (host program, not served by any registry): values keyed by
// their dotted path, holding their default until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /** The value at a path such as "general.joinMessage". */
    @SuppressWarnings("unchecked")
    public <T> ConfigValue<T> get(String path) {
        return (ConfigValue<T>) values.get(path);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * Comments are dropped here, whereas NeoForge attaches them to the next value that is
         * defined.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        /**
         * min and max are ignored here, whereas NeoForge corrects a value that falls outside the
         * range.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue));
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            values.put(String.join(".", path) + "." + name, value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T defaultValue) {
            value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }
}
