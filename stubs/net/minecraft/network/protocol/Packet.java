package net.minecraft.network.protocol;

/** Stands in for the host's network packet. */
public interface Packet {
}
