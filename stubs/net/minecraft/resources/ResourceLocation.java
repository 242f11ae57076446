package net.minecraft.resources;

import java.util.Optional;

/** Stands in for the host's resource id: namespace:path, lower case, minecraft if none is given. */
public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        return id.matches("([a-z0-9_.-]*:)?[a-z0-9_./-]*") ? new ResourceLocation(
                colon < 1 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1)) : null;
    }

    public static ResourceLocation parse(String id) {
        return Optional.ofNullable(tryParse(id)).orElseThrow(() -> new IllegalArgumentException(id));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
