/*
 * Text kept as one string; method_10852 copies the sibling's string in.
 */
package net.minecraft;

/** Stand-in of the host (Minecraft): a mutable text. */
public final class class_2561 {
	private final StringBuilder text = new StringBuilder();
	private class_124 formatting;

	public static class_2561 method_43470(String literal) {
		class_2561 t = new class_2561();
		t.text.append(literal);
		return t;
	}

	public static class_2561 method_43473() {
		return new class_2561();
	}

	public class_2561 method_10852(class_2561 sibling) {
		text.append(sibling.getString());
		return this;
	}

	public class_2561 method_27692(class_124 formatting) {
		this.formatting = formatting;
		return this;
	}

	public String getString() {
		return text.toString();
	}
}
