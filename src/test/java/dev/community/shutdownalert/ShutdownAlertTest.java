package dev.community.shutdownalert;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;

import net.minecraft.resources.ResourceLocation;

import org.junit.*;
import org.junit.rules.*;

public final class ShutdownAlertTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final Timeout timeout = Timeout.seconds(30);
    private final StringBuilder output = new StringBuilder();
    private Process server;

    /** Starts the server as the README does, in a new working folder, typing lines on its console. */
    private void start(String lines) throws IOException {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("surefire.test.class.path"), "net.minecraft.server.Main")
                .directory(folder.getRoot()).redirectErrorStream(true).start();
        server.getOutputStream().write(lines.getBytes());
        server.getOutputStream().flush();
    }

    /** Reads the output until it ends with text; gives the seconds that took. */
    private double read(String text) throws IOException {
        long from = System.nanoTime();
        for (int c; !output.toString().endsWith(text) && (c = server.getInputStream().read()) >= 0; ) {
            output.append((char) c);
        }
        return (System.nanoTime() - from) / 1e9;
    }

    private Path config() throws IOException {
        return Files.createDirectories(folder.getRoot().toPath().resolve("world/serverconfig"))
                .resolve("server-shutdown-alert-server.toml");
    }

    @After
    public void kill() {
        if (server != null) {
            server.destroyForcibly();
        }
    }

    @Test
    public void stopIsHeldForTheConfiguredGraceWhileEveryPlayerIsAlertedOnce() throws Exception {
        Files.writeString(config(), "gracePeriodSeconds = 2\nmessage = \"In {seconds}s ({seconds})\"\n"
                + "sound = \"Not A Sound!\"\nvolume = 0.3\npitch = 1.5\n");
        start("join Alex 1 2 3\njoin Steve 0 70 0\nstop\nstop\n");
        read("notified=2");
        double seconds = read("Stopping server");
        assertTrue(seconds + "s", seconds > 1.8 && seconds < 2.5);
        String out = output.toString();
        assertEquals(out, 3, out.split("text=In 2s \\(2\\)").length);
        assertTrue(out, out.contains("bell]], source=MASTER, x=1.0, y=2.0, z=3.0, volume=0.3, pitch=1.5")
                && out.contains("x=0.0, y=70.0, z=0.0, volume=0.3"));
        assertTrue(Files.readString(config()).contains("sound = \"minecraft:block.note_block.bell\""));
    }

    @Test
    public void stopWithNobodyOnlineGoesThroughAtOnceAndTheConfigIsCreated() throws Exception {
        start("stop\n");
        assertTrue(server.waitFor(5, TimeUnit.SECONDS));
        String file = Files.readString(config());
        assertTrue(file, file.contains("#Grace period") && file.contains("gracePeriodSeconds = 5")
                && file.contains("#Plain chat text.") && file.contains("pitch = 1.0"));
    }

    @Test
    public void terminatingDuringAHoldStopsAtOnce() throws Exception {
        start("join Alex 1 2 3\nstop\n");
        read("notified=1");
        server.destroy();
        assertTrue(server.waitFor(2, TimeUnit.SECONDS));
    }

    @Test
    public void stopDelayHoldsOnceWithinRangeAndAcrossANanoTimeWrap() {
        StopDelay delay = new StopDelay();
        assertThrows(IllegalArgumentException.class, () -> delay.begin(0, 30_000_000_001L));
        assertTrue(delay.begin(Long.MAX_VALUE, 5));
        assertFalse(delay.begin(0, 1));
        assertFalse(delay.isDue(Long.MAX_VALUE + 4));
        assertTrue(delay.isDue(Long.MAX_VALUE + 5));
    }

    @Test
    public void settingsRejectANaNPitch() {
        assertThrows(IllegalArgumentException.class, () -> new AlertConfig.Settings(5, true,
                ResourceLocation.parse("bell"), 1, Float.NaN, ""));
    }
}
