// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: values defined under section.key paths and
// read from the loaded TOML file; a missing, wrongly typed or out-of-range value gives the default, as NeoForge
// corrects such entries.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec {
    private volatile UnmodifiableConfig config;

    // Host side: the values read from the config file.
    public void acceptConfig(UnmodifiableConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> currentPath = new ArrayList<>();

        public Builder push(String path) {
            this.currentPath.add(path);
            return this;
        }

        public Builder pop() {
            this.currentPath.remove(this.currentPath.size() - 1);
            return this;
        }

        /**
         * The text is dropped; NeoForge writes it into the config file above the entry.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(this.spec, this.path(path), defaultValue);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return new EnumValue<>(this.spec, this.path(path), defaultValue);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(this.spec, this.path(path), defaultValue, min, max);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(this.spec, this.path(path), defaultValue, min, max);
        }

        public ModConfigSpec build() {
            return this.spec;
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(this.currentPath);
            path.add(key);
            return path;
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> reader;

        ConfigValue(ModConfigSpec spec, List<String> path, T defaultValue, Function<Object, T> reader) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
        }

        public T get() {
            UnmodifiableConfig config = this.spec.config;
            // Before any config has been accepted this gives the default, whereas NeoForge throws
            // if a value is read before its config is loaded.
            Object raw = config == null ? null : config.get(this.path);
            T value = raw == null ? null : this.reader.apply(raw);
            return value == null ? this.defaultValue : value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, List<String> path, boolean defaultValue) {
            super(spec, path, defaultValue, raw -> raw instanceof Boolean value ? value : null);
        }

        public boolean getAsBoolean() {
            return this.get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(ModConfigSpec spec, List<String> path, T defaultValue) {
            super(spec, path, defaultValue, raw -> {
                for (T constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(String.valueOf(raw))) {
                        return constant;
                    }
                }
                return null;
            });
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, List<String> path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null);
        }

        public int getAsInt() {
            return this.get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ModConfigSpec spec, List<String> path, double defaultValue, double min, double max) {
            super(spec, path, defaultValue, raw -> raw instanceof Number number
                    && number.doubleValue() >= min && number.doubleValue() <= max ? number.doubleValue() : null);
        }

        public double getAsDouble() {
            return this.get();
        }
    }
}
