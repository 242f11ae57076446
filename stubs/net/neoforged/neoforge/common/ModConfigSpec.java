package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.*;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;

/** Stands in for the host's config spec; night-config checks and corrects the file. */
public final class ModConfigSpec extends ConfigSpec {
    private final Map<String, String> comments = new HashMap<>();
    private Config values;

    public boolean isLoaded() {
        return values != null;
    }

    /** Host side: a missing, mistyped or invalid value is reset to its default in the file. */
    public void load(Path path) throws IOException {
        Files.createDirectories(path.getParent());
        CommentedFileConfig file = CommentedFileConfig.builder(path).sync().build();
        file.load();
        if (correct(file, (action, key, incorrect, correct) -> file.setComment(key,
                comments.get(String.join(".", key)))) > 0) {
            file.save();
        }
        values = file;
    }

    public static final class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(), path, defaultValue, validator);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, o -> o instanceof Boolean);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue,
                    o -> o instanceof Integer i && i >= min && i <= max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public ModConfigSpec build() {
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value, String path, Object defaultValue,
                                                  Predicate<Object> validator) {
            spec.define(path, defaultValue, validator);
            spec.comments.put(path, comment);
            comment = null;
            value.spec = spec;
            value.path = path;
            return value;
        }
    }

    public static class ConfigValue<T> {
        ModConfigSpec spec;
        String path;

        public T get() {
            return spec.values.get(path);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
    }

    public static final class IntValue extends ConfigValue<Integer> {
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        @Override
        public Double get() {
            // An integer written for a decimal key still reads as its number.
            return spec.values.<Number>get(path).doubleValue();
        }
    }
}
