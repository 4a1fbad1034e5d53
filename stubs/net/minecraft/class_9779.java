package net.minecraft;

/** Stand-in of the host (Minecraft): the render tick counter. */
public record class_9779(float partialTick) {
	public float method_60637(boolean ignoreFreeze) {
		return partialTick;
	}
}
