/*
 * Holds a normal dedicated-server stop for the configured grace period while warning online
 * players, then performs the stop itself. The halt hook calls deferStop, and a true result cancels
 * that halt after request has recorded the server in shared static state and started the StopDelay
 * timer. After each tick, tick checks whether the hold is due and then calls halt(false) again
 * with completingStop set, so the hook lets that call through. A server-stopped event, or finding
 * the server no longer running, clears the held state.
 */
package dev.community.shutdownalert;

import com.mojang.logging.LogUtils;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Delays only ordinarily requested dedicated-server stops by halt(false).
 * Immediate halt(true) is never deferred.
 */
@Mod(value = "server_shutdown_alert", dist = Dist.DEDICATED_SERVER)
public final class ShutdownAlert {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Static state shared by the hook and the tick listener, which eligible requires to run on the
     * server thread.
     */
    private static final StopDelay DELAY = new StopDelay();
    private static MinecraftServer pendingServer;
    /**
     * True only while tick's own halt(false) runs, so the hook does not defer that call again.
     */
    private static boolean completingStop;

    public ShutdownAlert(ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, AlertConfig.SPEC,
                "server-shutdown-alert-server.toml");
        NeoForge.EVENT_BUS.addListener(ShutdownAlert::onTick);
        NeoForge.EVENT_BUS.addListener(ShutdownAlert::onStopped);
    }

    /** Called from the MinecraftServer.halt hook before any shutdown work is done. */
    public static boolean deferStop(MinecraftServer server, boolean immediate) {
        try {
            if (completingStop || !eligible(server, immediate)) {
                return false;
            }
            return request(server, immediate, System.nanoTime(), AlertConfig.settings());
        } catch (RuntimeException unexpected) {
            // Any failure here falls back to the ordinary stop.
            stopped(server);
            LOGGER.warn("Could not prepare shutdown alert; ordinary stop proceeds immediately",
                    unexpected);
            return false;
        }
    }

    private static boolean eligible(MinecraftServer server, boolean immediate) {
        // Immediate stops, non-dedicated servers, calls off the server thread, servers already not
        // running and servers with no players are never held.
        return !immediate && server.isDedicatedServer() && server.isSameThread()
                && server.isRunning() && server.getPlayerCount() > 0;
    }

    static boolean request(MinecraftServer server, boolean immediate, long now,
                           AlertConfig.Settings settings) {
        // The same guards as deferStop are repeated here, because request takes its clock and
        // settings as arguments and can be called on its own.
        if (completingStop || !eligible(server, immediate)) {
            return false;
        }
        // A repeated normal stop during a hold is absorbed and does not restart the timer.
        if (pendingServer == server && DELAY.isPending()) {
            return true;
        }
        // A zero grace period disables the hold. A hold already owned by a different server
        // instance is left alone.
        if (settings.seconds() == 0 || (pendingServer != null && pendingServer != server)) {
            return false;
        }

        // The hold is recorded before notifying, and every failure path below clears it again.
        pendingServer = server;
        DELAY.begin(now, settings.delayNanos());
        try {
            int notified = notifyPlayers(server, settings);
            // If no player received anything, for example blank text with sound off, there is
            // nothing to wait for, so the stop goes ahead now.
            if (notified == 0) {
                clear();
                return false;
            }
            LOGGER.info("SERVER_SHUTDOWN_ALERT: normal stop deferred {} seconds; notified={}",
                    settings.seconds(), notified);
            return true;
        } catch (RuntimeException unexpected) {
            clear();
            LOGGER.warn("Shutdown alert failed; ordinary stop proceeds immediately", unexpected);
            return false;
        }
    }

    private static int notifyPlayers(MinecraftServer server, AlertConfig.Settings settings) {
        int notified = 0;
        // This counts players, not packets: a player who gets both chat and sound adds one.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean delivered = false;
            try {
                if (!settings.text().isBlank()) {
                    player.connection.send(AlertPackets.chat(settings));
                    delivered = true;
                }
                if (settings.soundEnabled()) {
                    player.connection.send(AlertPackets.sound(settings, player.getX(),
                            player.getY(), player.getZ(),
                            ThreadLocalRandom.current().nextLong()));
                    delivered = true;
                }
            } catch (RuntimeException failure) {
                // A closing client must never make shutdown cleanup throw out of the hook.
                LOGGER.debug("Could not deliver all shutdown alerts to a closing connection", failure);
            }
            // A player whose chat send succeeded before the sound send threw still counts as
            // notified.
            if (delivered) {
                notified++;
            }
        }
        return notified;
    }

    static void tick(MinecraftServer server, long now) {
        if (pendingServer != server) {
            return;
        }
        // If some other stop went through during the grace period,
        // clear this transient hold instead of keeping state across a later normal start.
        if (!server.isRunning()) {
            clear();
            return;
        }
        if (!DELAY.isDue(now)) {
            return;
        }

        // Clearing first means a throwing halt cannot leave a stale hold. completingStop lets this
        // call pass the hook's guard.
        clear();
        completingStop = true;
        try {
            // Deliberately the vanilla normal-stop implementation, not a reimplementation.
            server.halt(false);
        } finally {
            // Reset in finally so a throwing halt cannot leave later stops undeferrable.
            completingStop = false;
        }
    }

    static void stopped(MinecraftServer server) {
        // Only a hold owned by this server is cleared.
        if (pendingServer == server) {
            clear();
        }
    }

    private static void clear() {
        DELAY.reset();
        pendingServer = null;
    }

    private static void onTick(ServerTickEvent.Post event) {
        // Uses the same monotonic clock that deferStop passes to request.
        tick(event.getServer(), System.nanoTime());
    }

    private static void onStopped(ServerStoppedEvent event) {
        stopped(event.getServer());
    }
}
