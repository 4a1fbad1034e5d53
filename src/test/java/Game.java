import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/** The stand-in client in a process of its own, with a game dir of its own under target/. */
final class Game implements AutoCloseable {
	final Path dir;
	private final Process process;
	private final BufferedWriter in;
	private final BufferedReader out;

	Game(String name) throws IOException {
		this(dir(name));
	}

	Game(Path dir) throws IOException {
		this.dir = dir;
		process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Dfabric.gameDir=" + dir,
				"-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8", "net.minecraft.client.main.Main")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		in = process.outputWriter(StandardCharsets.UTF_8);
		out = process.inputReader(StandardCharsets.UTF_8);
	}

	/** An empty game dir. */
	static Path dir(String name) throws IOException {
		Path dir = Path.of("target", "games", name);
		if (Files.exists(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		Files.createDirectories(dir.resolve("config/h_chunks"));
		return dir;
	}

	/** Sends the commands and returns what the client printed for them. */
	String play(String... commands) throws IOException {
		for (String command : commands) {
			in.write(command + "\n");
		}
		// The client answers an unknown command with one line, which marks the end of this batch.
		in.write("sync\n");
		in.flush();
		StringBuilder printed = new StringBuilder();
		for (String line; !(line = out.readLine()).equals("unknown command: sync"); ) {
			printed.append(line).append('\n');
		}
		return printed.toString();
	}

	static String notices(String printed) {
		return printed.lines().filter(l -> l.startsWith("action bar: ")).collect(Collectors.joining("\n"));
	}

	Path config(String file) {
		return dir.resolve("config/h_chunks").resolve(file);
	}

	String settings() throws IOException {
		return Files.readString(config("hud_settings.json"));
	}

	Set<String> visits(String stem, String dimension) throws IOException {
		JsonArray chunks = JsonParser.parseString(Files.readString(config("worlds/" + stem + ".json")))
				.getAsJsonObject().getAsJsonArray(dimension);
		Set<String> set = new HashSet<>();
		if (chunks != null) {
			chunks.forEach(c -> set.add(c.getAsString()));
		}
		return set;
	}

	BufferedImage frame(String name) throws IOException {
		Path png = dir.resolve(name + ".png");
		play("frame " + png);
		return ImageIO.read(png.toFile());
	}

	/** What the map shows at this pixel: the player's cell, a visited or unvisited cell, or no map. */
	static String cell(BufferedImage image, int x, int y) {
		int rgb = image.getRGB(x, y);
		int r = rgb >> 16 & 0xFF;
		int g = rgb >> 8 & 0xFF;
		int b = rgb & 0xFF;
		if (r > 200 && g > 150 && b < 60) {
			return "here";
		}
		if (g > r + 40) {
			return "visited";
		}
		return r == 0x80 && g == 0x80 ? "no map" : r < 110 && Math.abs(r - g) < 8 && Math.abs(g - b) < 8 ? "unvisited" : "other";
	}

	/** True when some pixel shows the player's cell. */
	static boolean showsMap(BufferedImage image) {
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (cell(image, x, y).equals("here")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void close() throws Exception {
		in.close();
		process.waitFor();
	}
}
