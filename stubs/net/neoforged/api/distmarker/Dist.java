package net.neoforged.api.distmarker;

/** Stands in for the host's physical sides. */
public enum Dist {
    DEDICATED_SERVER
}
