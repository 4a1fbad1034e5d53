package net.minecraft;

/** Stand-in of the host (Minecraft): the integrated server of a single-player world. */
public final class class_1132 {
	private final Properties properties;

	public class_1132(String levelName) {
		this.properties = new Properties(levelName);
	}

	public Properties method_27728() {
		return properties;
	}

	/** The world save's properties. */
	public record Properties(String levelName) {
		public String method_150() {
			return levelName;
		}
	}
}
