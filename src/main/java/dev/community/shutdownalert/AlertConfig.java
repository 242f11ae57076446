/*
 * Declares the server config spec for the shutdown alert and turns its current values into an
 * immutable Settings record. The static block defines every value on one builder and then seals
 * the spec. settings() reads those values once the spec is loaded, and otherwise returns
 * hard-coded values that match the spec defaults. Settings checks the same ranges again in its
 * constructor, so a record built directly is held to the config limits too.
 */
package dev.community.shutdownalert;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config for the shutdown alert, resolved into validated {@link Settings}.
 */
public final class AlertConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue GRACE;
    public static final ModConfigSpec.BooleanValue SOUND_ENABLED;
    public static final ModConfigSpec.ConfigValue<String> SOUND;
    public static final ModConfigSpec.ConfigValue<String> MESSAGE;
    public static final ModConfigSpec.DoubleValue VOLUME;
    public static final ModConfigSpec.DoubleValue PITCH;

    static {
        var b = new ModConfigSpec.Builder();
        // The 0 to 30 range matches the check in Settings and the 30-second cap in
        // StopDelay.begin. The default of 5 seconds gives delayNanos of 5,000,000,000.
        GRACE = b.comment("Grace period for ordinary dedicated-server halt(false), in seconds. 0 disables this addon. The server must keep ticking.")
                .defineInRange("gracePeriodSeconds", 5, 0, 30);
        SOUND_ENABLED = b.define("soundEnabled", true);
        // The validator accepts only strings that tryParse can read as a resource location, so the
        // throwing parse in settings() gets a well-formed value once the spec is loaded.
        SOUND = b.comment("Existing client sound event. Default is vanilla and requires no resource pack or client addon.")
                .define("sound", "minecraft:block.note_block.bell",
                        o -> o instanceof String s && ResourceLocation.tryParse(s) != null);
        VOLUME = b.defineInRange("volume", 0.65D, 0.0D, 1.0D);
        PITCH = b.defineInRange("pitch", 1.0D, 0.5D, 2.0D);
        // With 10 seconds configured, the default renders as "Server stopping in 10 seconds.". The
        // 512-character limit is checked again in Settings.
        MESSAGE = b.comment("Plain chat text. {seconds} is replaced with the grace period. Empty disables chat.")
                .define("message", "Server stopping in {seconds} seconds.",
                        o -> o instanceof String s && s.length() <= 512);
        SPEC = b.build();
    }

    public record Settings(int seconds, boolean soundEnabled, ResourceLocation sound,
                           float volume, float pitch, String message) {
        public Settings {
            Objects.requireNonNull(sound);
            Objects.requireNonNull(message);
            // The isFinite checks reject NaN, which would otherwise pass every range comparison
            // because any comparison with NaN is false.
            if (seconds < 0 || seconds > 30 || !Float.isFinite(volume) || volume < 0
                    || volume > 1 || !Float.isFinite(pitch) || pitch < 0.5F || pitch > 2
                    || message.length() > 512) {
                throw new IllegalArgumentException("Invalid shutdown alert settings");
            }
        }

        public long delayNanos() {
            // The long literal makes this a long multiplication, so 30 seconds gives
            // 30,000,000,000 without int overflow.
            return seconds * 1_000_000_000L;
        }

        public String text() {
            return message.replace("{seconds}", Integer.toString(seconds));
        }
    }

    public static Settings settings() {
        // Before the server config loads, its values cannot be read, so this branch repeats the
        // spec defaults instead.
        if (!SPEC.isLoaded()) {
            return new Settings(5, true,
                    ResourceLocation.parse("minecraft:block.note_block.bell"),
                    0.65F, 1.0F, "Server stopping in {seconds} seconds.");
        }
        return new Settings(
                GRACE.get(), SOUND_ENABLED.get(), ResourceLocation.parse(SOUND.get()),
                VOLUME.get().floatValue(), PITCH.get().floatValue(), MESSAGE.get());
    }

    private AlertConfig() {
    }
}
