// Stand-in for Forge 47 (Minecraft 1.20.1)'s ForgeConfigSpec: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// In-memory config: load() puts every value at its default, set(v) changes it, save() keeps it.
public class ForgeConfigSpec
{
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values)
    {
        this.values = values;
        for (ConfigValue<?> v : values.values()) v.spec = this;
    }

    public boolean isLoaded() { return loaded; }

    // Called by the loader when the config is loaded.
    public void load()
    {
        // Every load puts each value back at its default and reads no file, unlike Forge, so
        // values set before a reload are lost.
        for (ConfigValue<?> v : values.values()) v.reset();
        loaded = true;
    }

    public void save()
    {
        // Nothing is written to disk: the values set stay as they are.
        if (!loaded) throw new IllegalStateException("Cannot save config value without assigned Config object present");
    }

    public static class Builder
    {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();

        /**
         * The comment and translation key are dropped in this stub, while Forge keeps them for the
         * config file and the config screen.
         */
        public Builder comment(String comment) { return this; }

        public Builder comment(String... comment) { return this; }

        public Builder translation(String translationKey) { return this; }

        public Builder push(String name)
        {
            path.add(name);
            return this;
        }

        public Builder pop()
        {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop the builder with no levels");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue)
        {
            return add(new BooleanValue(key(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max)
        {
            return add(new IntValue(key(name), defaultValue, v -> v >= min && v <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max)
        {
            return add(new DoubleValue(key(name), defaultValue, v -> v >= min && v <= max));
        }

        public ForgeConfigSpec build()
        {
            if (!path.isEmpty()) throw new IllegalStateException("Config builder has unpopped levels: " + path);
            return new ForgeConfigSpec(Collections.unmodifiableMap(new LinkedHashMap<>(values)));
        }

        private String key(String name)
        {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return String.join(".", full);
        }

        private <V extends ConfigValue<?>> V add(V value)
        {
            String path = ((ConfigValue<?>) value).path;
            if (values.containsKey(path)) throw new IllegalArgumentException("Config value already defined: " + path);
            values.put(path, value);
            return value;
        }
    }

    public static class ConfigValue<T>
    {
        private final String path;
        private final T defaultValue;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<T> validator)
        {
            if (!validator.test(defaultValue))
                throw new IllegalArgumentException("Default value for " + path + " is out of range: " + defaultValue);
            this.path = path;
            this.defaultValue = defaultValue;
        }

        private void reset()
        {
            value = defaultValue;
        }

        public T get()
        {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T v)
        {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot set config value before config is loaded: " + path);
            value = v;
        }

        public void save()
        {
            // Only the loaded check runs in this stub, and nothing is written, where Forge saves
            // the whole config to its file.
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot save config value before config is loaded: " + path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean>
    {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue, v -> true); }
    }

    public static class IntValue extends ConfigValue<Integer>
    {
        IntValue(String path, int defaultValue, Predicate<Integer> range) { super(path, defaultValue, range); }
    }

    public static class DoubleValue extends ConfigValue<Double>
    {
        DoubleValue(String path, double defaultValue, Predicate<Double> range) { super(path, defaultValue, range); }
    }
}
