/*
 * Builds the two vanilla clientbound packets the alert sends, so clients receive it with no addon
 * installed.
 */
package dev.community.shutdownalert;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Only vanilla packets are composed.
 */
public final class AlertPackets {
    public static ClientboundSoundPacket sound(AlertConfig.Settings s, double x, double y,
                                               double z, long seed) {
        // The sound event is wrapped directly rather than looked up in a registry. It plays in the
        // MASTER category at the given position, and the caller's seed is passed through.
        return new ClientboundSoundPacket(
                Holder.direct(SoundEvent.createVariableRangeEvent(s.sound())),
                SoundSource.MASTER, x, y, z, s.volume(), s.pitch(), seed);
    }

    public static ClientboundSystemChatPacket chat(AlertConfig.Settings s) {
        // false sends the text as ordinary chat rather than as the action-bar overlay.
        return new ClientboundSystemChatPacket(Component.literal(s.text()), false);
    }

    private AlertPackets() {
    }
}
