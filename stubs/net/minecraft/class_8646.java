package net.minecraft;

/** Stand-in of the host (Minecraft): scoreboard display slots. */
public enum class_8646 {
	field_45157
}
