package net.minecraft;

/** Stand-in of the host (Minecraft): the world the client is in, one dimension of it. */
public final class class_1937 {
	private final class_5321<class_1937> dimension;
	private final class_269 scoreboard;

	public class_1937(class_5321<class_1937> dimension, class_269 scoreboard) {
		this.dimension = dimension;
		this.scoreboard = scoreboard;
	}

	public class_5321<class_1937> method_27983() {
		return dimension;
	}

	public class_269 method_8428() {
		return scoreboard;
	}
}
