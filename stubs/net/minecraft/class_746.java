package net.minecraft;

/** Stand-in of the host (Minecraft): the client player. */
public final class class_746 {
	public double field_6014;
	public double field_5969;
	public float field_5982;
	private double x;
	private double z;
	private float yaw;

	/** One tick's move: the old position becomes the previous one. */
	public void moveTo(double x, double z, float yaw) {
		field_6014 = this.x;
		field_5969 = this.z;
		field_5982 = this.yaw;
		this.x = x;
		this.z = z;
		this.yaw = yaw;
	}

	public double method_23317() {
		return x;
	}

	public double method_23321() {
		return z;
	}

	public float method_36454() {
		return yaw;
	}

	public class_1923 method_31476() {
		return new class_1923((int) Math.floor(x / 16), (int) Math.floor(z / 16));
	}
}
