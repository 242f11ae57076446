package net.minecraft.network.chat;

/** Stands in for the host's chat text. */
public record Component(String text) {
    public static Component literal(String text) {
        return new Component(text);
    }
}
