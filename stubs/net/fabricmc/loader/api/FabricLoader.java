package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in of the host (Fabric loader). Mods are found by their fabric.mod.json on the classpath;
 * the game dir is the system property fabric.gameDir, else the working directory.
 */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final Path gameDir = Path.of(System.getProperty("fabric.gameDir", ""));
	private final List<ModContainer> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				URI uri = url.toURI();
				// Inside a jar the root is the jar's own file system.
				Path file = "jar".equals(uri.getScheme())
						? FileSystems.newFileSystem(uri, Map.of()).getPath("/fabric.mod.json")
						: Path.of(uri);
				JsonObject metadata = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
				mods.add(new ModContainer(metadata, file.getParent()));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	public Optional<ModContainer> getModContainer(String id) {
		return mods.stream().filter(m -> id.equals(m.metadata.get("id").getAsString())).findFirst();
	}

	/** Creates the classes that the mods list under this entrypoint key. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (ModContainer mod : mods) {
			JsonObject all = mod.metadata.getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) {
				continue;
			}
			for (JsonElement name : all.getAsJsonArray(key)) {
				try {
					entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot create entrypoint " + name, e);
				}
			}
		}
		return entrypoints;
	}
}
