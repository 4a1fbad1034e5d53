package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/** Stand-in of the host (Minecraft): the client, holding what the stand-in game plays. */
public final class class_310 {
	private static class_310 instance;

	public final Options field_1690 = new Options();
	public class_746 field_1724;
	public class_1937 field_1687;
	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	public final Hud field_1705 = new Hud();
	private final Window window = new Window();
	public class_1132 integratedServer;
	public class_642 serverEntry;

	public class_310() {
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public Window method_22683() {
		return window;
	}

	/** Opens a screen, or closes the open one with null. */
	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen != null) {
			int w = window.method_4486();
			int h = window.method_4502();
			screen.init(this, w);
			ScreenEvents.AFTER_INIT.invoke(l -> l.afterInit(this, screen, w, h));
		}
	}

	/** True while the integrated (single-player) server runs. */
	public boolean method_1496() {
		return integratedServer != null;
	}

	public class_642 method_1558() {
		return serverEntry;
	}

	public class_1132 method_1576() {
		return integratedServer;
	}

	public static final class Options {
		/** Hidden HUD, toggled with F1. */
		public boolean field_1842;
	}

	public static final class Window {
		public int method_4486() {
			return 427;
		}

		public int method_4502() {
			return 240;
		}
	}

	public static final class Hud {
		/** Shows an action-bar message; the stand-in prints it. */
		public void method_1758(class_2561 text, boolean tinted) {
			System.out.println("action bar: " + text.getString());
		}
	}
}
