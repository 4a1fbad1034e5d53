package net.minecraft;

/** Stand-in of the host (Minecraft): a registry key; its identifier reads namespace:path. */
public record class_5321<T>(String id) {
	public String method_29177() {
		return id;
	}
}
