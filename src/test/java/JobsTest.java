/*
 * Each test starts a fresh client process through Game, drives it with text commands and checks
 * three outputs: the lines it prints (screen labels and action-bar notices), the JSON files it
 * writes under config/h_chunks, and pixels of saved frames. "go" takes block coordinates, so block
 * 20 lies in chunk 1 and block 0 in chunk 0. Some tests write settings or world files into the dir
 * before the client starts, to check how the mod reads them. Files are read back only after a
 * command that writes them, such as leave, a reset or the join that migrates old visits.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * One test a job of ../shared/jobs.md, played on the stand-in client, which loads the mod from
 * fabric.mod.json. With the default settings and the player at block 0, 0, the map's cell at
 * column i and row j (0 to 4) starts at pixel 340 + 16 i, 7 + 16 j.
 */
class JobsTest {
	private static final String OVERWORLD = "minecraft:overworld";

	@Test
	void job1_modLoadsWithNormalizedSettingsAndItsHooks() throws Exception {
		// Game.dir empties and recreates the folder, so the settings file written below is the
		// only one the mod finds.
		Path dir = Game.dir("load");
		// Every value breaks a rule: an upper-case language code with a hyphen, an unknown corner,
		// an even grid size, a scale above the cap, and alternative key names for the notice
		// switch, chunks per cell and the per-server map.
		Files.writeString(dir.resolve("config/h_chunks/hud_settings.json"), "{\"language\": \"EN-us\", \"corner\": \"middle\","
				+ " \"gridSize\": 12, \"hudScale\": 9, \"show_already_visited_notice\": false, \"chunks_per_cell\": 4,"
				+ " \"byBaseKey\": {\"mp|a\": true}}");
		try (Game game = new Game(dir)) {
			// The file switched the notice off, so returning to chunk 0, 0 prints nothing; "click
			// H_Chunks" opens the mod's screen from Options so its labels are printed.
			String printed = game.play("sp w", "go 0 0", "go 20 0", "go 0 0", "options", "click H_Chunks");
			assertEquals("", Game.notices(printed));
			assertTrue(printed.contains("""
					  Language: English
					  Corner: Top right
					  Repeat-visit notice: Off
					"""));
			// 12 becomes 11, 9 becomes the 2.0 cap shown as 200%, and 4 chunks per cell become 5,
			// so both sizes stay odd.
			assertTrue(printed.contains("  HUD scale: 200%\n  Grid: 11×11\n  Chunks per cell: 5×5\n"));
			game.play("esc", "esc");
			// Two escapes close the mod's screen and Options, so the frame shows the HUD again.
			assertTrue(Game.showsMap(game.frame("hud")));
			game.play("leave");
			// The two moves record chunks 0, 0 and 1, 0; the world named w is stored under the
			// stem sp_w.
			assertEquals(Set.of("0,0", "1,0"), game.visits("sp_w", OVERWORLD));
		}
	}

	@Test
	void job2_visitsRecordedPerWorldAndDimension() throws Exception {
		Path dir = Game.dir("visits");
		Path worlds = Files.createDirectories(dir.resolve("config/h_chunks/worlds"));
		// Cut off before its closing brackets, so it does not parse as JSON.
		byte[] truncated = "{\"minecraft:overworld\": [\"5,5\"".getBytes(StandardCharsets.UTF_8);
		// Valid JSON, but its ä is a single ISO-8859-1 byte, which is not valid UTF-8.
		byte[] latin1 = "{\"minecraft:overworld\": [\"5,5\"], \"K\u00e4rki\": []}".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(worlds.resolve("sp_truncated.json"), truncated);
		Files.write(worlds.resolve("sp_latin.json"), latin1);
		// The one notice comes from the truncated world's return to 0, 0; the latin world's single
		// move gives none.
		try (Game game = new Game(dir)) {
			// A world file that cannot be read is kept as it is; the session's visits stay in memory.
			assertEquals("action bar: Chunk 0, 0 already visited", Game.notices(game.play("sp truncated", "go 0 0", "go 20 0",
					"go 0 0", "leave", "sp latin", "go 0 0", "leave")));
			// Byte-for-byte equal: leaving did not overwrite either unreadable file with the
			// session's visits.
			assertArrayEquals(truncated, Files.readAllBytes(worlds.resolve("sp_truncated.json")));
			assertArrayEquals(latin1, Files.readAllBytes(worlds.resolve("sp_latin.json")));
			// Block 20 in the nether records chunk 1, 0 again under the nether key, and block -1
			// falls in chunk -1, -1 because chunk coordinates round down.
			game.play("sp alpha", "go 0 0", "go 20 0", "dim minecraft:the_nether", "go 20 0", "go -1 -1", "leave",
					"sp beta", "go 40 40");
			// Checked while beta is still joined: alpha's file was written when alpha was left.
			assertEquals(Set.of("0,0", "1,0"), game.visits("sp_alpha", OVERWORLD));
			assertEquals(Set.of("1,0", "-1,-1"), game.visits("sp_alpha", "minecraft:the_nether"));
			game.play("leave");
			// Block 40 is chunk 2, 2; beta's file holds only its own visit.
			assertEquals(Set.of("2,2"), game.visits("sp_beta", OVERWORLD));
		}
	}

	@Test
	void job3_noticeOnReenteringAVisitedChunk() throws Exception {
		try (Game game = new Game("notice")) {
			// The first tick after joining stays silent, even in a chunk visited before.
			String printed = game.play("sp w", "go 0 0", "go 20 0", "go 0 0", "leave", "sp w", "go 0 0", "go 20 0");
			// Two notices: the return to 0, 0 in the first session and the move to 1, 0 after
			// rejoining, which loaded the saved visits.
			assertEquals("action bar: Chunk 0, 0 already visited\naction bar: Chunk 1, 0 already visited", Game.notices(printed));
		}
	}

	@Test
	void job4_minimapShowsPlayerAndVisitedCells() throws Exception {
		try (Game game = new Game("map")) {
			// Ends back in chunk 0, 0, so the player's cell is the centre of the 5×5 grid.
			game.play("sp w", "go 0 0", "go 20 0", "go 0 0");
			BufferedImage image = game.frame("map");
			// Pixel 374, 51 lies in column (374 - 340) / 16 = 2 and row (51 - 7) / 16 = 2, the
			// centre cell.
			assertEquals("here", Game.cell(image, 374, 51));
			// Column 3, one chunk east: chunk 1, 0, visited.
			assertEquals("visited", Game.cell(image, 390, 51));
			// Column 1 is chunk -1, 0, never entered.
			assertEquals("unvisited", Game.cell(image, 358, 51));
			// Row 3 is chunk 0, 1, so rows grow with z.
			assertEquals("unvisited", Game.cell(image, 374, 67));
			// F1 hides the HUD, and the map with it.
			game.play("f1");
			assertFalse(Game.showsMap(game.frame("hidden")));
			// F1 again shows the HUD; with a screen open the map still does not draw.
			game.play("f1", "options", "click H_Chunks");
			assertFalse(Game.showsMap(game.frame("settings")));
		}
	}

	@Test
	void job5_settingsScreenFromTheOptionsScreen() throws Exception {
		try (Game game = new Game("screen")) {
			// Outside any world the Scoreboard and Reset buttons print (inactive); the other
			// labels show the default settings.
			assertEquals("""
					screen: Options
					  H_Chunks...
					screen: H_Chunks Settings
					  Language: English
					  Corner: Top right
					  Repeat-visit notice: On
					  Scoreboard region sessions: Off (join a server first) (inactive)
					  Reset visits of this world (inactive)
					  HUD scale: 100%
					  Grid: 5×5
					  Chunks per cell: 1×1
					  Done
					screen: Options
					  H_Chunks...
					""", game.play("options", "click H_Chunks", "esc"));
			// Closing the screen with Escape wrote the settings file.
			assertTrue(Files.exists(game.config("hud_settings.json")));
			// Done also leads back to Options.
			assertTrue(game.play("click H_Chunks", "click Done").endsWith("screen: Options\n  H_Chunks...\n"));
		}
	}

	@Test
	void job6_languageSwitchesLabelsAndNotice() throws Exception {
		try (Game game = new Game("language")) {
			// The player is left in chunk 1, 0, so the Finnish notice below comes from returning
			// to 0, 0.
			game.play("sp w", "go 0 0", "go 20 0", "options", "click H_Chunks");
			// One click switches English to Finnish and relabels every button at once; Reset is
			// active because a world is joined.
			assertTrue(game.play("click Language").endsWith("""
					  Kieli: Suomi
					  Kulma: Oikea yläkulma
					  Ilmoitus uusintakäynnistä: Päällä
					  Tulostaulun aluesessiot: Pois (vain moninpelissä) (inactive)
					  Nollaa tämän maailman käynnit
					  HUD-koko: 100%
					  Ruudukko: 5×5
					  Lohkoja ruudussa: 1×1
					  Valmis
					"""));
			// Saved straight away, as the lower-case code.
			assertTrue(game.settings().contains("\"language\": \"fi_fi\""));
			assertEquals("action bar: Lohkossa 0, 0 on jo käyty", Game.notices(game.play("esc", "esc", "go 0 0")));
			// The button is now found by its Finnish label; one more click brings English back.
			assertTrue(game.play("options", "click H_Chunks", "click Kieli").contains("  Language: English\n  Corner: Top right\n"));
			assertTrue(game.settings().contains("\"language\": \"en_us\""));
		}
	}

	@Test
	void job7_cornerCyclesAndMovesTheMap() throws Exception {
		try (Game game = new Game("corner")) {
			game.play("sp w", "go 0 0", "options", "click H_Chunks");
			// Top right, the default, is followed by Top left, and the choice is saved straight
			// away.
			assertTrue(game.play("click Corner").contains("  Corner: Top left\n"));
			assertTrue(game.settings().contains("\"corner\": \"TOP_LEFT\""));
			game.play("esc", "esc");
			// Same row as in the top-right case but column 41, so only the map's x changed.
			assertEquals("here", Game.cell(game.frame("top_left"), 41, 51));
			game.play("options", "click H_Chunks");
			assertTrue(game.play("click Corner").contains("  Corner: Bottom left\n"));
			assertTrue(game.play("click Corner").contains("  Corner: Bottom right\n"));
			// Four clicks cycle back to the start.
			assertTrue(game.play("click Corner").contains("  Corner: Top right\n"));
		}
	}

	@Test
	void job8_repeatVisitNoticeSwitchesOffAndOn() throws Exception {
		try (Game game = new Game("notice_switch")) {
			game.play("sp w", "go 0 0", "go 20 0", "options", "click H_Chunks");
			assertTrue(game.play("click Repeat").contains("  Repeat-visit notice: Off\n"));
			assertTrue(game.settings().contains("\"showAlreadyVisitedNotice\": false"));
			// With the switch off, returning to the visited chunk 0, 0 prints nothing.
			assertEquals("", Game.notices(game.play("esc", "esc", "go 0 0")));
			assertTrue(game.play("options", "click H_Chunks", "click Repeat").contains("  Repeat-visit notice: On\n"));
			// Switched on again, the next repeat visit, chunk 1, 0, is announced.
			assertEquals("action bar: Chunk 1, 0 already visited", Game.notices(game.play("esc", "esc", "go 20 0")));
		}
	}

	@Test
	void job9_scoreboardRegionSessionsPerServer() throws Exception {
		try (Game game = new Game("scoreboard")) {
			// Region sessions start off, so chunk 0, 0 goes to the server's base file.
			game.play("mp Play.Example.net:25565", "sidebar Europe", "go 0 0", "options", "click H_Chunks");
			assertTrue(game.play("click Scoreboard").contains("  Scoreboard region sessions: On\n"));
			// The switch is kept per server, keyed "mp|" plus the address as typed, case included.
			assertTrue(game.settings().contains("\"mp|Play.Example.net:25565\": true"));
			game.play("esc", "esc", "go 20 0", "leave");
			// The stem replaces the dots and the colon with underscores and keeps upper case.
			assertEquals(Set.of("0,0"), game.visits("mp_Play_Example_net_25565", OVERWORLD));
			// After the switch, Europe in the sidebar sends chunk 1, 0 to its own file with the
			// suffix _server_region_eu.
			assertEquals(Set.of("1,0"), game.visits("mp_Play_Example_net_25565_server_region_eu", OVERWORLD));
		}
	}

	@Test
	void job10_resetVisitsOfTheCurrentWorld() throws Exception {
		try (Game game = new Game("reset")) {
			game.play("sp w", "go 0 0", "go 20 0", "options", "click H_Chunks");
			assertEquals("action bar: Visits of this world reset", Game.notices(game.play("click Reset")));
			// The world file becomes an empty object at once, without leaving the world.
			assertEquals("{}", Files.readString(game.config("worlds/sp_w.json")));
		}
	}

	@Test
	void job11_slidersSnapAndSaveOnRelease() throws Exception {
		try (Game game = new Game("sliders")) {
			game.play("options", "click H_Chunks");
			String printed = game.play("drag HUD scale 0.3", "drag Grid 0.5", "drag Chunks 0.6");
			// 0.3 of the 50% to 200% range is 50 + 0.3 × 150 = 95%; the grid and chunk sliders
			// snap to odd sizes, here 7 and 5.
			assertTrue(printed.contains("  HUD scale: 95%\n  Grid: 7×7\n  Chunks per cell: 5×5\n"));
			String settings = game.settings();
			// The release saved the snapped values, not the raw fractions.
			assertTrue(settings.contains("\"hudScale\": 0.95") && settings.contains("\"gridSize\": 7") && settings.contains("\"chunksPerGrid\": 5"));
		}
	}

	@Test
	void job13_legacyVisitsMoveToTheWorldsFile() throws Exception {
		Path dir = Game.dir("legacy");
		// An older file of visits that names no world.
		Files.writeString(dir.resolve("config/h_chunks/visited.json"), "{\"minecraft:overworld\": [\"1,0\"]}");
		try (Game game = new Game(dir)) {
			game.play("sp w");
			assertEquals(Set.of("1,0"), game.visits("sp_w", OVERWORLD));
			// Joining moved the visits into sp_w.json and renamed the old file rather than
			// deleting it.
			assertTrue(Files.exists(game.config("visited.json.migrated")) && !Files.exists(game.config("visited.json")));
			// Migrated visits count: entering chunk 1, 0 gives the repeat notice.
			assertEquals("action bar: Chunk 1, 0 already visited", Game.notices(game.play("go 0 0", "go 20 0")));
		}
	}
}
