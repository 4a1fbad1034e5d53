/*
 * Drawn as a flat rectangle with a centred label, darker when field_22763 is false.
 */
package net.minecraft;

/** Stand-in of the host (Minecraft): the base of clickable widgets. */
public abstract class Widget {
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	public boolean field_22763 = true;
	private class_2561 message;

	protected Widget(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public class_2561 getMessage() {
		return message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	/** A click on an active widget. */
	public void press() {
	}

	/** Mouse release. */
	public void method_25357(class_11909 click) {
	}

	public void render(class_332 graphics, class_327 font) {
		graphics.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF6F6F6F : 0xFF2F2F2F);
		graphics.method_25300(font, message.getString(), x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
	}
}
