package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Stands in for the host's system chat packet; overlay means the action bar. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet {
}
