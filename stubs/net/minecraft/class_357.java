package net.minecraft;

/** Stand-in of the host (Minecraft): a slider holding a value from 0 to 1. */
public abstract class class_357 extends Widget {
	protected double field_22753;

	public class_357(int x, int y, int width, int height, class_2561 message, double value) {
		super(x, y, width, height, message);
		this.field_22753 = value;
	}

	/** Updates the label from the value. */
	protected abstract void method_25346();

	/** Applies the value. */
	protected abstract void method_25344();

	/** Dragging: the value follows the mouse, then it is applied and shown. */
	public void drag(double mouseX) {
		field_22753 = class_3532.method_15350((mouseX - x) / width, 0.0, 1.0);
		method_25344();
		method_25346();
	}
}
