package net.minecraft.core;

/** Stands in for the host's registry holder. */
public record Holder<T>(T value) {
    public static <T> Holder<T> direct(T value) {
        return new Holder<>(value);
    }
}
