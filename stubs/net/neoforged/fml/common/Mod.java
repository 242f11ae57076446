package net.neoforged.fml.common;

import net.neoforged.api.distmarker.Dist;

/** Stands in for the host's mark of a mod's entry class. */
public @interface Mod {
    String value();

    Dist[] dist();
}
