package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonObject;

/** Stand-in of the host (Fabric loader): a loaded mod, rooted at the folder or jar that holds its fabric.mod.json. */
public final class ModContainer {
	final JsonObject metadata;
	private final Path root;

	ModContainer(JsonObject metadata, Path root) {
		this.metadata = metadata;
		this.root = root;
	}

	public List<Path> getRootPaths() {
		return List.of(root);
	}

	public Optional<Path> findPath(String file) {
		Path path = root.resolve(file);
		return Files.exists(path) ? Optional.of(path) : Optional.empty();
	}
}
