package net.minecraft.sounds;

/** Stands in for the host's sound categories. */
public enum SoundSource {
    MASTER
}
