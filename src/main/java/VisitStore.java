/*
 * Keeps a set of visited chunk coordinates for each dimension of the current world session. It
 * saves them as pretty-printed JSON, one file per session stem, in a worlds folder under the
 * loader's config directory. beginSession saves the previous session if it is dirty, clears
 * memory, then loads the matching file or migrates the older shared visited.json.
 * tryMarkFirstVisit records visits and sets dirty, save writes a snapshot and clears it, and
 * endSession flushes and detaches. While no session is active, queries report nothing visited and
 * save writes nothing.
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5321;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VisitStore {
	private static final Logger LOG = LoggerFactory.getLogger("h_chunks");
	public static final VisitStore INSTANCE = new VisitStore();

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * This type token makes Gson build a Map<String, Set<String>> instead of raw maps.
	 */
	private static final Type FILE_TYPE = new TypeToken<Map<String, Set<String>>>() {}.getType();

	private final Path configDir;
	private final Path worldsDir;
	private final Path legacyFile;
	/**
	 * Maps a dimension id string to chunk keys such as "3,-7" for chunk (3, -7). The contents
	 * belong only to activeStem and are cleared on every session switch.
	 */
	private final Map<String, Set<String>> dimensions = new ConcurrentHashMap<>();

	private volatile boolean dirty;
	private volatile String activeStem;
	/** Set when the world's file could not be read, so that save does not overwrite its visits. */
	private boolean loadFailed;

	private VisitStore() {
		this.configDir = FabricLoader.getInstance().getConfigDir().resolve("h_chunks");
		this.worldsDir = configDir.resolve("worlds");
		this.legacyFile = configDir.resolve("visited.json");
	}

	/** Kutsutaan kun maailma ladataan tai vaihdetaan. Lataa oikean sessionin tiedosto. */
	public synchronized void beginSession(class_310 mc) {
		String key = ServerIdentity.getSessionKey(mc);
		String stem = ServerIdentity.toFileStem(key);
		// The same stem means the same world, so returning early keeps unsaved visits instead of
		// reloading them.
		if (stem.equals(activeStem)) {
			return;
		}
		// Tallenna edellinen sessio
		saveIfDirty();
		dimensions.clear();
		activeStem = stem;
		loadFailed = false;

		Path sessionFile = worldsDir.resolve(stem + ".json");
		String baseStem = ServerIdentity.toFileStem(ServerIdentity.getBaseSessionKey(mc));
		if (Files.isRegularFile(sessionFile)) {
			// A failed read sets loadFailed, which blocks save until clearCurrentSessionVisits
			// resets it.
			loadFailed = !loadFromPath(sessionFile);
		} else if (stem.equals(baseStem) && Files.isRegularFile(legacyFile)) {
			// Vanha yhteinen tiedosto siirretään tämän maailman tiedostoksi
			loadFromPath(legacyFile);
			// Marks the migrated data for writing to the per-world file. The old file is renamed
			// to visited.json.migrated.
			dirty = true;
			try {
				Files.move(legacyFile, legacyFile.resolveSibling("visited.json.migrated"), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				LOG.warn("Vanhan visited.json siirto epäonnistui: {}", e.toString());
			}
			save();
		}
	}

	public synchronized void endSession() {
		saveIfDirty();
		dimensions.clear();
		activeStem = null;
		dirty = false;
	}

	private void saveIfDirty() {
		if (dirty && activeStem != null) {
			save();
		}
	}

	private boolean loadFromPath(Path path) {
		try (Reader r = Files.newBufferedReader(path)) {
			Map<String, Set<String>> loaded = GSON.fromJson(r, FILE_TYPE);
			if (loaded != null) {
				for (Map.Entry<String, Set<String>> e : loaded.entrySet()) {
					// Each set is copied into a concurrent set. A null value becomes an empty set,
					// and put replaces any existing set for that dimension.
					Set<String> copy = ConcurrentHashMap.newKeySet();
					if (e.getValue() != null) {
						copy.addAll(e.getValue());
					}
					dimensions.put(e.getKey(), copy);
				}
			}
			return true;
		} catch (IOException | JsonParseException e) {
			LOG.warn("Luku epäonnistui ({}): {}", path, e.toString());
			return false;
		}
	}

	public synchronized void save() {
		if (activeStem == null || loadFailed) return;
		try {
			Files.createDirectories(worldsDir);
			Path out = worldsDir.resolve(activeStem + ".json");
			// Saves copies of the sets instead of the live sets.
			Map<String, Set<String>> snap = new HashMap<>();
			for (Map.Entry<String, Set<String>> e : dimensions.entrySet()) {
				snap.put(e.getKey(), new HashSet<>(e.getValue()));
			}
			try (Writer w = Files.newBufferedWriter(out)) {
				GSON.toJson(snap, FILE_TYPE, w);
			}
			// This is reached only when the write succeeds. After an IOException, dirty stays set
			// so a later saveIfDirty tries again.
			dirty = false;
		} catch (IOException e) {
			LOG.warn("Tallennus epäonnistui: {}", e.toString());
		}
	}

	public boolean needsSave() {
		return dirty;
	}

	public synchronized boolean hasActiveSession() {
		return activeStem != null;
	}

	public synchronized boolean tryMarkFirstVisit(class_5321<class_1937> dim, int chunkX, int chunkZ) {
		if (activeStem == null) {
			// With no session, every chunk counts as a first visit.
			return true; // ei maailmaa -> ei estetä
		}
		String dk = dim.method_29177().toString();
		String ck = chunkX + "," + chunkZ;
		Set<String> set = dimensions.computeIfAbsent(dk, k -> ConcurrentHashMap.newKeySet());
		// add returns false for a duplicate, so only the first call for a chunk returns true and
		// sets dirty.
		boolean added = set.add(ck);
		if (added) {
			dirty = true;
		}
		return added;
	}

	public synchronized boolean isVisited(class_5321<class_1937> dim, int chunkX, int chunkZ) {
		if (activeStem == null) return false;
		Set<String> set = dimensions.get(dim.method_29177().toString());
		if (set == null) return false;
		return set.contains(chunkX + "," + chunkZ);
	}

	public synchronized int countInDimension(class_5321<class_1937> dim) {
		if (activeStem == null) return 0;
		Set<String> set = dimensions.get(dim.method_29177().toString());
		return set == null ? 0 : set.size();
	}

	public synchronized void clearCurrentSessionVisits() {
		if (activeStem == null) return;
		dimensions.clear();
		dirty = true;
		// Resetting this lets the following save overwrite a file that could not be read with an
		// empty map.
		loadFailed = false;
		save();
	}
}
