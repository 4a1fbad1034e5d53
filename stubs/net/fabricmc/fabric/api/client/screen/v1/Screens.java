package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.Widget;
import net.minecraft.class_437;

/** Stand-in of the host (Fabric API): access to a screen's widgets. */
public final class Screens {
	private Screens() {
	}

	/** The live list: a widget added here is drawn and can be clicked. */
	public static List<Widget> getButtons(class_437 screen) {
		return screen.widgets;
	}
}
