package net.minecraft;

/** Stand-in of the host (Minecraft): a scoreboard entry; comp_2127 is its owner name. */
public record class_9011(String comp_2127) {
}
