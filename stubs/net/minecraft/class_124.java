package net.minecraft;

/** Stand-in of the host (Minecraft): text formatting colours. */
public enum class_124 {
	field_1060,
	field_1065
}
