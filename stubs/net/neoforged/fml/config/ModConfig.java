package net.neoforged.fml.config;

/** Stands in for the host's config kinds. */
public final class ModConfig {
    public enum Type {
        SERVER
    }
}
