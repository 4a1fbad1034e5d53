package net.minecraft;

/** Stand-in of the host (Minecraft): a mouse click. */
public record class_11909(double x, double y, int button) {
}
