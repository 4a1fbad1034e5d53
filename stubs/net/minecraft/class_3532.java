package net.minecraft;

/** Stand-in of the host (Minecraft): math helpers. */
public final class class_3532 {
	private class_3532() {
	}

	public static int method_15340(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double method_15350(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double method_16436(double delta, double start, double end) {
		return start + delta * (end - start);
	}

	public static float method_16439(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/**
	 * Sine and cosine are exact here, while Minecraft reads them from a lookup table, so values
	 * differ slightly.
	 */
	public static float method_15374(float radians) {
		return (float) Math.sin(radians);
	}

	public static float method_15362(float radians) {
		return (float) Math.cos(radians);
	}

	public static double method_15349(double y, double x) {
		return Math.atan2(y, x);
	}

	public static int method_15375(float value) {
		return (int) Math.floor(value);
	}
}
