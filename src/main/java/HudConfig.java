/*
 * Keeps the HUD settings in public fields, reads and writes them as JSON in the mod's config
 * folder, and holds them in range. Both load and save pass through normalize, which fixes the
 * language, the corner, odd grid and block sizes, and the scale range. Both then call L10n.reload,
 * so text follows the stored language. The cycle and add methods write the file at once. A map of
 * flags keyed by ServerIdentity's base session key records the servers where the scoreboard
 * session key is on.
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** HUD settings in {@code config/h_chunks/hud_settings.json}. */
public final class HudConfig {

	public static final HudConfig INSTANCE = new HudConfig();

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private static final int GRID_MIN = 1;
	private static final int GRID_MAX = 11;
	private static final int CHUNKS_PER_GRID_MIN = 1;
	private static final int CHUNKS_PER_GRID_MAX = 9;
	public static final double SCALE_MIN = 0.5;
	public static final double SCALE_MAX = 2.0;

	private final Path file;

	public String language = "en_us";
	public String corner = "TOP_RIGHT";
	public int gridSize = 5;
	public double hudScale = 1.0;
	public boolean showAlreadyVisitedNotice = true;
	public int chunksPerGrid = 1;
	private final Map<String, Boolean> scoreboardRegionSave = new HashMap<>();

	public enum Corner {
		TOP_RIGHT,
		TOP_LEFT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT;

		/**
		 * Any name that is not a constant falls back to TOP_RIGHT, as normalize does.
		 */
		static Corner fromId(String id) {
			try {
				return valueOf(id);
			} catch (IllegalArgumentException e) {
				return TOP_RIGHT;
			}
		}

		public String translationKey() {
			return "h_chunks.corner." + name().toLowerCase();
		}
	}

	private HudConfig() {
		this.file = FabricLoader.getInstance().getConfigDir().resolve("h_chunks").resolve("hud_settings.json");
	}

	/**
	 * Boxed, nullable fields let load tell a missing key from a value, so absent keys keep the
	 * current settings. The alternate names are accepted only when reading.
	 */
	private static final class FileDto {
		String language;
		String corner;
		Integer gridSize;
		Double hudScale;
		@SerializedName(
				value = "showAlreadyVisitedNotice",
				alternate = {"show_already_visited_notice", "showAlreadyVisitedOverlay", "show_already_visited_overlay"}
		)
		Boolean showAlreadyVisitedNotice;
		@SerializedName(value = "chunksPerGrid", alternate = {"chunks_per_grid", "chunksPerCell", "chunks_per_cell"})
		Integer chunksPerGrid;
		@SerializedName(
				value = "scoreboardRegionSave",
				alternate = {"scoreboard_session_by_base_key", "byBaseKey"}
		)
		Map<String, Boolean> scoreboardRegionSave;
	}

	public synchronized void load() {
		// Cleared first so that a missing or failed file keeps no flags from an earlier load. Null
		// keys and values from the file are skipped.
		scoreboardRegionSave.clear();
		if (!Files.isRegularFile(file)) {
			normalize();
			L10n.reload();
			return;
		}
		try (Reader r = Files.newBufferedReader(file)) {
			FileDto dto = GSON.fromJson(r, FileDto.class);
			if (dto != null) {
				if (dto.language != null) {
					language = dto.language;
				}
				if (dto.corner != null) {
					corner = dto.corner;
				}
				if (dto.gridSize != null) {
					gridSize = dto.gridSize;
				}
				if (dto.hudScale != null) {
					hudScale = dto.hudScale;
				}
				if (dto.showAlreadyVisitedNotice != null) {
					showAlreadyVisitedNotice = dto.showAlreadyVisitedNotice;
				}
				if (dto.chunksPerGrid != null) {
					chunksPerGrid = dto.chunksPerGrid;
				}
				if (dto.scoreboardRegionSave != null) {
					for (Map.Entry<String, Boolean> e : dto.scoreboardRegionSave.entrySet()) {
						if (e.getKey() != null && e.getValue() != null) {
							scoreboardRegionSave.put(e.getKey(), e.getValue());
						}
					}
				}
			}
		} catch (IOException | JsonParseException ignored) {
			// An unreadable or malformed file leaves the defaults in place.
		}
		normalize();
		L10n.reload();
	}

	/**
	 * True only when a real base key has a stored true flag. A null client, the
	 * isScoreboardRegionDisabledInSingleplayer case and the "unknown" key all read as off.
	 */
	public synchronized boolean getUseScoreboardSessionKey(class_310 mc) {
		if (mc == null) {
			return false;
		}
		if (ServerIdentity.isScoreboardRegionDisabledInSingleplayer(mc)) {
			return false;
		}
		String base = ServerIdentity.getBaseSessionKey(mc);
		if ("unknown".equals(base)) {
			return false;
		}
		return Boolean.TRUE.equals(scoreboardRegionSave.get(base));
	}

	public synchronized void setUseScoreboardSessionKeyEffective(class_310 mc, boolean enabled) {
		normalize();
		if (mc == null || ServerIdentity.isScoreboardRegionDisabledInSingleplayer(mc)) {
			return;
		}
		String base = ServerIdentity.getBaseSessionKey(mc);
		if ("unknown".equals(base)) {
			return;
		}
		// Disabling removes the key rather than storing false, so the saved map lists only the
		// servers where the flag is on.
		if (enabled) {
			scoreboardRegionSave.put(base, true);
		} else {
			scoreboardRegionSave.remove(base);
		}
		save();
	}

	public synchronized void save() {
		normalize();
		FileDto dto = new FileDto();
		dto.language = language;
		dto.corner = corner;
		dto.gridSize = gridSize;
		dto.hudScale = hudScale;
		dto.showAlreadyVisitedNotice = showAlreadyVisitedNotice;
		dto.chunksPerGrid = chunksPerGrid;
		dto.scoreboardRegionSave = new HashMap<>(scoreboardRegionSave);
		try {
			Files.createDirectories(file.getParent());
			try (Writer w = Files.newBufferedWriter(file)) {
				GSON.toJson(dto, w);
			}
		} catch (IOException ignored) {
		}
		// Reloaded after writing, so a language change takes effect at once.
		L10n.reload();
	}

	private void normalize() {
		language = L10n.normalizeLangCode(language);
		List<String> avail = new ArrayList<>(L10n.getAvailableLanguageCodes());
		if (!avail.contains(language)) {
			language = avail.contains("en_us") ? "en_us" : avail.get(0);
		}
		corner = switch (corner) {
			case "TOP_LEFT", "BOTTOM_RIGHT", "BOTTOM_LEFT" -> corner;
			default -> "TOP_RIGHT";
		};
		// Even sizes are raised to odd before clamping, e.g. 12 becomes 13 and then 11, and 0
		// becomes 1.
		if (gridSize % 2 == 0) {
			gridSize++;
		}
		gridSize = Math.max(GRID_MIN, Math.min(GRID_MAX, gridSize));
		hudScale = Math.max(SCALE_MIN, Math.min(SCALE_MAX, hudScale));
		// Even block sizes step up, except at the maximum, where they step down; e.g. 4 becomes 5
		// and 10 becomes 9.
		if (chunksPerGrid % 2 == 0) {
			chunksPerGrid += (chunksPerGrid < CHUNKS_PER_GRID_MAX ? 1 : -1);
		}
		chunksPerGrid = Math.max(CHUNKS_PER_GRID_MIN, Math.min(CHUNKS_PER_GRID_MAX, chunksPerGrid));
	}

	public int gridSize() {
		return gridSize;
	}

	public double hudScale() {
		return hudScale;
	}

	public boolean showAlreadyVisitedNotice() {
		return showAlreadyVisitedNotice;
	}

	public int chunksPerGrid() {
		return chunksPerGrid;
	}

	public Corner corner() {
		return Corner.fromId(corner);
	}

	public void cycleLanguage() {
		List<String> codes = L10n.getAvailableLanguageCodes();
		if (codes.size() <= 1) {
			return;
		}
		// A language not in the list counts as index 0, so the cycle moves to the second code. The
		// modulo wraps from the last code back to the first.
		int i = codes.indexOf(language);
		if (i < 0) {
			i = 0;
		}
		i = (i + 1) % codes.size();
		language = codes.get(i);
		save();
	}

	public void cycleCorner() {
		// The order is TOP_RIGHT, TOP_LEFT, BOTTOM_LEFT, BOTTOM_RIGHT, then back to the start; an
		// unknown value restarts at TOP_RIGHT.
		corner = switch (corner) {
			case "TOP_RIGHT" -> "TOP_LEFT";
			case "TOP_LEFT" -> "BOTTOM_LEFT";
			case "BOTTOM_LEFT" -> "BOTTOM_RIGHT";
			default -> "TOP_RIGHT";
		};
		save();
	}

	public void addGrid(int delta) {
		gridSize += delta;
		if (gridSize % 2 == 0) {
			// Skips even sizes in the direction of the step: 5 plus 1 lands on 7, and 5 minus 1
			// lands on 3.
			gridSize += (delta > 0 ? 1 : -1);
		}
		gridSize = Math.max(GRID_MIN, Math.min(GRID_MAX, gridSize));
		save();
	}

	public void addScale(double delta) {
		// Snaps to the nearest 0.05 before clamping, so repeated steps build up no floating-point
		// drift; 1.0 plus 0.1 is stored as 1.1.
		hudScale = Math.round((hudScale + delta) * 20d) / 20d;
		hudScale = Math.max(SCALE_MIN, Math.min(SCALE_MAX, hudScale));
		save();
	}
}
