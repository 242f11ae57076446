package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.io.*;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/** Stands in for the host's dedicated server, ticking 20 times a second on its own thread. */
public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Thread serverThread = new Thread(this::runServer, "Server thread");
    private final BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    private final PlayerList playerList = new PlayerList();
    private volatile boolean running = true;

    /** Constructs the mod as the mod loader does, loads its server configs, starts the server. */
    public static void start(Class<?> modClass) throws Exception {
        ModContainer mod = new ModContainer();
        modClass.getConstructor(ModContainer.class).newInstance(mod);
        for (Map.Entry<String, ModConfigSpec> config : mod.serverConfigs.entrySet()) {
            config.getValue().load(Path.of("world", "serverconfig", config.getKey()));
        }
        MinecraftServer server = new MinecraftServer();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.halt(true)));
        server.serverThread.start();
    }

    private void runServer() {
        try {
            while (running) {
                // Only typed lines are read, so a quiet console never holds up the tick.
                while (console.ready()) {
                    runCommand(console.readLine().trim().split("\\s+"));
                }
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            LOGGER.error("Server loop failed", e);
        }
        LOGGER.info("Stopping server");
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    private void runCommand(String[] args) {
        if (args[0].equals("stop")) {
            halt(false);
        } else if (args[0].equals("join") && args.length == 5) {
            playerList.getPlayers().add(new ServerPlayer(args[1], Double.parseDouble(args[2]),
                    Double.parseDouble(args[3]), Double.parseDouble(args[4])));
        }
    }

    public void halt(boolean waitForServer) {
        running = false;
        if (waitForServer && !isSameThread()) {
            try {
                serverThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isDedicatedServer() {
        return true;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public boolean isRunning() {
        return running;
    }

    public int getPlayerCount() {
        return playerList.getPlayers().size();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
