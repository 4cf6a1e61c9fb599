// Stand-in for the host's net.minecraftforge.common.ForgeConfigSpec (not the real class: see stubs/ in README.md).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/** A built list of config values with their defaults, checks and comments, read from and written to TOML. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    /** Reads the TOML file (created if missing), resets missing or invalid entries to their defaults, writes comments, saves. */
    public synchronized void load(Path file) {
        // In this stub the spec opens, fixes and saves its own TOML file here, while the real
        // ForgeConfigSpec has no such method and is given its config by Forge's config tracker
        // when the mod's config loads.
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig fileConfig = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        fileConfig.load();
        // Rewritten in spec order; keys the spec does not know are dropped.
        List<Object> kept = new ArrayList<>();
        for (ConfigValue<?> value : values) {
            Object raw = fileConfig.get(value.path);
            kept.add(value.check.test(raw) ? raw : value.stored(value.defaultValue));
        }
        fileConfig.clear();
        for (int i = 0; i < values.size(); i++) fileConfig.set(values.get(i).path, kept.get(i));
        comments.forEach(fileConfig::setComment);
        fileConfig.save();
        this.config = fileConfig;
    }

    /** Writes the current values back to the file. */
    public synchronized void save() {
        if (config != null) config.save();
    }

    private synchronized Object read(List<String> path) {
        if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
        return config.get(path);
    }

    private synchronized void write(List<String> path, Object value) {
        if (config == null) throw new IllegalStateException("Cannot set config value before config is loaded: " + path);
        config.set(path, value);
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<String> pendingComment = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();

        /** Lines for the next pushed section or defined value; repeated calls add lines. */
        public Builder comment(String... lines) {
            pendingComment.addAll(Arrays.asList(lines));
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            takeComment(List.copyOf(currentPath));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop more sections than were pushed");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(fullPath(path), defaultValue),
                    "Allowed Values: " + String.join(", ", Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()));
        }

        public <T> ConfigValue<T> defineInList(String path, T defaultValue, Collection<? extends T> acceptableValues) {
            List<T> allowed = List.copyOf(acceptableValues);
            return add(new ConfigValue<>(fullPath(path), defaultValue, raw -> raw != null && allowed.contains(raw)), "Allowed Values: " + allowed);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(comments));
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value, String extraComment) {
            if (extraComment != null) pendingComment.add(extraComment);
            takeComment(value.path);
            values.add(value);
            return value;
        }

        private void takeComment(List<String> path) {
            if (pendingComment.isEmpty()) return;
            comments.put(path, String.join("\n", pendingComment));
            pendingComment.clear();
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final Predicate<Object> check;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
        }

        /** The value as last loaded or set. */
        public T get() {
            return fromStored(spec.read(path));
        }

        public void set(T value) {
            spec.write(path, stored(value));
        }

        @SuppressWarnings("unchecked")
        T fromStored(Object raw) {
            return (T) raw;
        }

        Object stored(Object value) {
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max);
        }

        @Override
        Integer fromStored(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    /** Stored in the file by constant name. */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue) {
            // This stub accepts only exact constant names, while the real defineEnum by default
            // also accepts names written in other letter case.
            super(path, defaultValue, raw -> raw instanceof String s
                    && Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).anyMatch(c -> c.name().equals(s)));
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        T fromStored(Object raw) {
            return raw instanceof String s ? Enum.valueOf(type, s) : type.cast(raw);
        }

        @Override
        Object stored(Object value) {
            return ((Enum<?>) value).name();
        }
    }
}
