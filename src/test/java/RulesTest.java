/*
 * Checks the rules behind the jobs at two levels. Settings parsing, stepping and saving, and
 * language lookup run directly on HudConfig.INSTANCE and L10n in this JVM, with loadSettings
 * writing a settings file and reloading it. Because that instance is shared, the tests that read
 * it load their own file first. Server keys, sidebar regions, autosave and map placement are
 * played on a Game client process and checked in its world files and frames.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on. HudConfig and L10n run in this JVM, on the game dir that the
 * build gives it; the rest plays the stand-in client.
 */
class RulesTest {
	private static final String OVERWORLD = "minecraft:overworld";
	private static final HudConfig CFG = HudConfig.INSTANCE;

	/**
	 * Writes the file where the mod in this JVM looks for it, then reloads HudConfig from it.
	 */
	private static void loadSettings(String json) throws Exception {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("h_chunks/hud_settings.json");
		Files.createDirectories(file.getParent());
		Files.writeString(file, json);
		CFG.load();
	}

	@Test
	void settingsAreNormalizedOnLoad() throws Exception {
		// Each value is off: grid 10 goes up to 11, 10 chunks fall to the cap of 9, 0.1 rises to
		// the 0.5 floor, and the lower-case corner is not recognised, giving Top right.
		loadSettings("{\"gridSize\": 10, \"chunksPerGrid\": 10, \"hudScale\": 0.1, \"corner\": \"top_left\"}");
		assertEquals(11, CFG.gridSize());
		assertEquals(9, CFG.chunksPerGrid());
		assertEquals(0.5, CFG.hudScale());
		assertEquals(HudConfig.Corner.TOP_RIGHT, CFG.corner());
		// -2 rises to 1, the alternative key chunksPerCell is read with 4 going up to 5, 3 falls
		// to the 2.0 cap, and the upper-case corner name is accepted.
		loadSettings("{\"gridSize\": -2, \"chunksPerCell\": 4, \"hudScale\": 3, \"corner\": \"BOTTOM_LEFT\"}");
		assertEquals(1, CFG.gridSize());
		assertEquals(5, CFG.chunksPerGrid());
		assertEquals(2.0, CFG.hudScale());
		assertEquals(HudConfig.Corner.BOTTOM_LEFT, CFG.corner());
		// A value of the wrong type fails the whole file, which then changes nothing.
		loadSettings("{\"corner\": \"TOP_LEFT\", \"gridSize\": \"big\"}");
		// Still Bottom left from the previous load.
		assertEquals(HudConfig.Corner.BOTTOM_LEFT, CFG.corner());
	}

	@Test
	void gridStepsOverEvenSizesAndScaleSnapsToSteps() throws Exception {
		loadSettings("{\"gridSize\": 5, \"hudScale\": 0.5}");
		// One step moves between odd sizes, 5 to 7.
		CFG.addGrid(1);
		assertEquals(7, CFG.gridSize());
		CFG.addGrid(-1);
		CFG.addGrid(-1);
		// Two steps down from 7: 5, then 3.
		assertEquals(3, CFG.gridSize());
		CFG.addGrid(20);
		// A jump past the top stops at 11.
		assertEquals(11, CFG.gridSize());
		// 15 steps of 0.1 take 0.5 to 2.0 and the 16th stays at the cap; snapping keeps the sum on
		// the exact double 2.0.
		for (int i = 0; i < 16; i++) {
			CFG.addScale(0.1);
		}
		assertEquals(2.0, CFG.hudScale());
		CFG.addScale(-0.3);
		// 2.0 - 0.3 lands exactly on 1.7.
		assertEquals(1.7, CFG.hudScale());
	}

	@Test
	void saveWritesThePrimaryKeyNames() throws Exception {
		// Only alternative key names: the overlay form of the notice switch, chunks_per_cell and
		// byBaseKey.
		loadSettings("{\"show_already_visited_overlay\": false, \"chunks_per_cell\": 3, \"byBaseKey\": {\"mp|a\": true}}");
		assertFalse(CFG.showAlreadyVisitedNotice());
		CFG.save();
		String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("h_chunks/hud_settings.json"));
		// The per-server map is written as scoreboardRegionSave, pretty-printed with four spaces
		// before each entry.
		assertTrue(saved.contains("\"showAlreadyVisitedNotice\": false") && saved.contains("\"chunksPerGrid\": 3")
				&& saved.contains("\"scoreboardRegionSave\": {\n    \"mp|a\": true"), saved);
		// No alternative name survives the save.
		assertFalse(saved.contains("overlay") || saved.contains("_cell") || saved.contains("byBaseKey"), saved);
	}

	@Test
	void languageListPutsEnglishFirstWithoutDuplicates() throws Exception {
		// The lang folder inside the mod's root, the folder or jar on the classpath that holds its
		// fabric.mod.json.
		Path lang = FabricLoader.getInstance().getModContainer("h_chunks").orElseThrow().getRootPaths().get(0).resolve("assets/h_chunks/lang");
		// Mixed case and a hyphen; FI_FI names a language that already ships, as the Finnish
		// lookup below shows.
		List<Path> extra = List.of(lang.resolve("SV-se.json"), lang.resolve("FI_FI.json"), lang.resolve("aa.json"));
		try {
			for (Path p : extra) {
				Files.writeString(p, "{}");
			}
			// Codes are lower-cased with underscores, fi_fi appears once, English leads and the
			// rest follow alphabetically.
			assertEquals(List.of("en_us", "aa", "fi_fi", "sv_se"), L10n.getAvailableLanguageCodes());
		} finally {
			// Removed even if the assertion fails, so later tests see only the shipped languages.
			for (Path p : extra) {
				Files.deleteIfExists(p);
			}
		}
	}

	@Test
	void languageCodeFromSettingsAndUnknownKeys() throws Exception {
		// "FI-fi" becomes fi_fi, and L10n then answers in Finnish.
		loadSettings("{\"language\": \"FI-fi\"}");
		assertEquals("fi_fi", CFG.language);
		assertEquals("Valmis", L10n.get("h_chunks.settings.done"));
		loadSettings("{\"language\": \"xx_yy\"}");
		assertEquals("en_us", CFG.language);
		assertEquals("Done", L10n.get("h_chunks.settings.done"));
		// A missing key is returned as it is.
		assertEquals("h_chunks.no_such_key", L10n.get("h_chunks.no_such_key"));
	}

	/** Joins a server, switches its scoreboard sessions on and shows Europe in the sidebar. */
	private static void joinWithRegion(Game game, String address) throws Exception {
		// Leaving after one move writes the visit to that server's file.
		game.play("mp " + address, "sidebar Europe", "options", "click H_Chunks", "click Scoreboard", "esc", "esc", "go 0 0", "leave");
	}

	@Test
	void serverKeysAndFileStems() throws Exception {
		// A 138-character address, to show the stem used for long keys.
		String longAddress = "a".repeat(130) + ".example";
		try (Game game = new Game("server_keys")) {
			joinWithRegion(game, "donutsmp.net");
			joinWithRegion(game, "Play.DonutSMP.net:25565");
			joinWithRegion(game, "notdonutsmp.net");
			game.play("mp " + longAddress, "go 0 0", "leave");
			// This address and the next keep the base stem even with sessions on and Europe in the
			// sidebar.
			assertEquals(Set.of("0,0"), game.visits("mp_donutsmp_net", OVERWORLD));
			assertEquals(Set.of("0,0"), game.visits("mp_Play_DonutSMP_net_25565", OVERWORLD));
			// A host whose name merely ends with the same text gets the region stem as usual.
			assertEquals(Set.of("0,0"), game.visits("mp_notdonutsmp_net_server_region_eu", OVERWORLD));
			// Here the stem is the hex of String.hashCode of "mp|" plus the address, not the
			// underscored address.
			assertEquals(Set.of("0,0"), game.visits(Integer.toHexString(("mp|" + longAddress).hashCode()), OVERWORLD));
		}
	}

	@Test
	void sidebarRegionsAndSessionSwitches() throws Exception {
		try (Game game = new Game("regions")) {
			game.play("mp a.example", "options", "click H_Chunks", "click Scoreboard", "esc", "esc");
			// The first line that matches any rule decides, in the sidebar's order.
			game.play("sidebar Welcome", "sidebar Europe", "sidebar Oceania", "go 0 0");
			// A region can come from the team text shown with an entry: Lobby's team adds [
			// LATAM], read as latam.
			game.play("sidebar", "sidebar Lobby", "team Lobby [ LATAM]", "go 20 0");
			game.play("sidebar", "sidebar Hub", "team Hub Asia", "go 40 0");
			// The two earlier sessions were saved when the region changed, before leaving.
			assertEquals(Set.of("0,0"), game.visits("mp_a_example_server_region_eu", OVERWORLD));
			assertEquals(Set.of("1,0"), game.visits("mp_a_example_server_region_latam", OVERWORLD));
			game.play("leave");
			// The third session is written on leaving.
			assertEquals(Set.of("2,0"), game.visits("mp_a_example_server_region_as", OVERWORLD));
		}
	}

	@Test
	void autosaveAfter600TicksWithUnsavedChanges() throws Exception {
		try (Game game = new Game("autosave")) {
			// The move leaves an unsaved change; 599 ticks later nothing is written yet.
			game.play("sp w", "go 0 0", "tick 599");
			assertFalse(Files.exists(game.config("worlds/sp_w.json")));
			game.play("tick");
			// One more tick completes 600 and the file appears.
			assertEquals(Set.of("0,0"), game.visits("sp_w", OVERWORLD));
			// Ticks with nothing to save are not counted.
			game.play("tick 300", "go 20 0", "tick 598");
			// The 300 idle ticks did not count toward the next save, so 598 ticks after the move
			// are still too few.
			assertEquals(Set.of("0,0"), game.visits("sp_w", OVERWORLD));
			game.play("tick");
			assertEquals(Set.of("0,0", "1,0"), game.visits("sp_w", OVERWORLD));
		}
	}

	@Test
	void mapCellsAtNegativeChunksWithSeveralChunksPerCell() throws Exception {
		Path dir = Game.dir("map_blocks");
		// Three chunks per cell, so each map cell covers 3×3 chunks.
		Files.writeString(dir.resolve("config/h_chunks/hud_settings.json"), "{\"chunksPerGrid\": 3}");
		try (Game game = new Game(dir)) {
			// Chunk -5, -2, then chunk -1, -1: the player's cell covers chunks -3 to -1 on both
			// axes, and the grid is shifted by 2/3 of a cell, so column i starts at 330 + 16 i and
			// row j at -3 + 16 j.
			game.play("sp w", "go -80 -32", "go -16 -16");
			BufferedImage image = game.frame("map");
			// (364 - 330) / 16 = 2 and (41 + 3) / 16 = 2: the centre cell, holding chunk -1, -1.
			assertEquals("here", Game.cell(image, 364, 41));
			// Column 1 covers x chunks -6 to -4 and row 2 covers z -3 to -1, so it holds the first
			// visit, -5, -2.
			assertEquals("visited", Game.cell(image, 348, 41));
			// Column 3 covers x chunks 0 to 2, never entered.
			assertEquals("unvisited", Game.cell(image, 380, 41));
			// Row 1 covers z chunks -6 to -4, where no visit lies.
			assertEquals("unvisited", Game.cell(image, 364, 25));
		}
	}
}
