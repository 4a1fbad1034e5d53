package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the host (Minecraft): a screen with its widgets. */
public class class_437 {
	public final class_2561 title;
	public final List<Widget> widgets = new ArrayList<>();
	public int field_22789;
	public class_327 field_22793;

	protected class_437(class_2561 title) {
		this.title = title;
	}

	/** Called by the client when the screen opens. */
	public void init(class_310 client, int width) {
		this.field_22789 = width;
		this.field_22793 = client.field_1772;
		method_37067();
		method_25426();
	}

	protected void method_25426() {
	}

	protected void method_37067() {
		widgets.clear();
	}

	protected void method_37063(Widget widget) {
		widgets.add(widget);
	}

	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		for (Widget w : widgets) {
			w.render(graphics, field_22793);
		}
	}

	public void method_25419() {
		class_310.method_1551().method_1507(null);
	}
}
