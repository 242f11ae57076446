package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stands in for the host's sound event. */
public record SoundEvent(ResourceLocation location) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }
}
