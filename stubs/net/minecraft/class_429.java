package net.minecraft;

/** Stand-in of the host (Minecraft): the vanilla Options screen, with no options of its own. */
public final class class_429 extends class_437 {
	public class_429() {
		super(class_2561.method_43470("Options"));
	}
}
