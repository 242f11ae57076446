package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** Stands in for the host's online player. */
public final class ServerPlayer {
    public final ServerGamePacketListenerImpl connection;
    private final double x;
    private final double y;
    private final double z;

    public ServerPlayer(String name, double x, double y, double z) {
        this.connection = new ServerGamePacketListenerImpl(name);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
