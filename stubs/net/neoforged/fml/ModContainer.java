package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stands in for the host's mod container. */
public final class ModContainer {
    /** By file name, for the server to load as it starts. */
    public final Map<String, ModConfigSpec> serverConfigs = new LinkedHashMap<>();

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        serverConfigs.put(fileName, spec);
    }
}
