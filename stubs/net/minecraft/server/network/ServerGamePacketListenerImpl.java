package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

/** Stands in for the host's player connection: prints what is sent. */
public final class ServerGamePacketListenerImpl {
    private final String playerName;

    public ServerGamePacketListenerImpl(String playerName) {
        this.playerName = playerName;
    }

    public void send(Packet packet) {
        System.out.println(playerName + " <- " + packet);
    }
}
