/*
 * Drives GlobalStats start-up, its commands, tab completion and message formatting through the
 * shared test server. Each test feeds console lines through run and checks the output lines
 * printed meanwhile, or the plug-in's files and SQLite rows. Server, files and database persist
 * between tests, so a test that edits a file or the update answer puts it back in a finally block.
 * Asynchronous work, such as building top lists or cleaning the database, is awaited by polling
 * with waitFor.
 */
package com.obretix.globalstats;

import static com.obretix.globalstats.GlobalStatsServer.DATA;
import static com.obretix.globalstats.GlobalStatsServer.UPDATE_VERSIONS;
import static com.obretix.globalstats.GlobalStatsServer.edit;
import static com.obretix.globalstats.GlobalStatsServer.papi;
import static com.obretix.globalstats.GlobalStatsServer.read;
import static com.obretix.globalstats.GlobalStatsServer.reload;
import static com.obretix.globalstats.GlobalStatsServer.run;
import static com.obretix.globalstats.GlobalStatsServer.stored;
import static com.obretix.globalstats.GlobalStatsServer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start, the commands, tab completion and the messages.
 */
class CommandsTest {

	/**
	 * Printed for no subcommand, an unknown one, a wrong argument count, and for senders who are
	 * not admins.
	 */
	private static final String USAGE = "/gs <reload|update|report|keystofile|check <text>|status|add <placeholder> [alias]|blacklist <player> [key]|remove <player> [key]|cleandatabase>";
	private static Server server;
	private static String version;

	/**
	 * GlobalStatsServer.get builds the server on its first call only, so every test class shares
	 * one server and one plug-in folder.
	 */
	@BeforeAll
	static void start() throws Exception {
		server = GlobalStatsServer.get();
		version = GlobalStatsServer.plugin().getDescription().getVersion();
	}

	@Test
	void startWritesTheFilesOpensTheDatabaseAndRegistersTheParts() throws Exception {
		assertTrue(server.getOutput().stream().anyMatch(line -> line.endsWith("[GlobalStats] Version " + version + " is enabled!")));
		// settings.yml was pre-written holding only Debug: true, so finding RefreshTime here shows
		// that start-up adds the missing keys with their defaults.
		assertTrue(read("settings.yml").contains("RefreshTime: 5"));
		assertTrue(read("messages.yml").contains("Reload: '&2The configuration was reloaded!'"));
		assertTrue(read("customkeys.yml").contains("Calculation: MINE_BLOCK_SUM - (PICKUP_SUM + USE_ITEM_SUM)"));
		assertTrue(read("placeholders.yml").contains("Alias: demoname"));
		assertTrue(read("blacklist.yml").contains("SamplePlayer:\n  - EXAMPLE_STATS_KEY1"));
		assertTrue(Files.size(DATA.resolve("localDatabase.db")) > 0);
		// Top lists are built after start-up; waitFor polls every 50 ms and fails after 20 s.
		waitFor(() -> server.getOutput().stream().anyMatch(line -> line.contains("Done - top lists generated")));
		assertEquals("----", papi(null, "%gs_NO_SUCH_KEY-top-name-1%"));
		// The bStats file is written some time after start, so the test first waits for its
		// serverUuid, then checks the enabled flag.
		waitFor(() -> {
			try {
				return read("../bStats/config.yml").contains("serverUuid");
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(read("../bStats/config.yml").contains("enabled: false"));
	}

	@Test
	void reloadReadsTheFilesAgainKeepingValuesAndRestoringMissingOnes() throws Exception {
		// Removing the DataSavingMode line checks that reload writes a missing key back; only the
		// message needs restoring afterwards.
		edit("messages.yml", "&2The configuration was reloaded!", "&2Reloaded anew");
		edit("settings.yml", "  DataSavingMode: false\n", "");
		try {
			// The '&2' set in the file must come back translated to the section sign.
			assertTrue(reload().contains("\u00a72Reloaded anew"));
			assertTrue(read("settings.yml").contains("DataSavingMode: false"));
		} finally {
			edit("messages.yml", "&2Reloaded anew", "&2The configuration was reloaded!");
		}
	}

	@Test
	void updateNoticeGoesToAdminsWhoJoinAndToGsUpdate() throws Exception {
		// 9.9.9 is what UPDATE_VERSIONS answers for resource 103445 when the server starts, which
		// differs from the running version.
		String notice = "New Version for \u00a73GlobalStats 9.9.9 \u00a7favailable!";
		assertTrue(run("join Ursula op").stream().anyMatch(line -> line.startsWith("[-> Ursula]") && line.contains(notice)));
		// Nina joins without op, so she must not get the notice.
		assertFalse(run("join Nina").stream().anyMatch(line -> line.contains(notice)));
		assertTrue(run("gs update").stream().anyMatch(line -> line.contains(notice)));
		assertTrue(run("as Ursula gs update").stream().anyMatch(line -> line.startsWith("[-> Ursula]") && line.contains(notice)));

		// UpdateManager asks only when it is created, so the plug-in must be restarted for a
		// changed answer to take effect.
		UPDATE_VERSIONS.put("103445", version);
		try {
			GlobalStatsServer.restartGlobalStats();
			assertTrue(run("gs update").contains("\u00a7fGlobalStats version " + version + " is up to date!"));
			// With no update, joining as op prints nothing addressed to Ursula at all.
			assertTrue(run("join Ursula op").stream().noneMatch(line -> line.startsWith("[-> Ursula]")));
		} finally {
			// Restores the differing answer and restarts, so later tests again see an update.
			UPDATE_VERSIONS.put("103445", "9.9.9");
			GlobalStatsServer.restartGlobalStats();
		}
	}

	@Test
	void reportZipsThePluginFilesAndSaysWhere() throws Exception {
		assertTrue(run("gs report").stream().anyMatch(line -> line.contains("stored in the GlobalStats directory as \"report.zip\"")));
		List<String> entries = new ArrayList<>();
		try (ZipFile zip = new ZipFile(DATA.resolve("report.zip").toFile())) {
			// Entries are stored under plugins/GlobalStats/; stripping that prefix lets them be
			// compared with bare file names.
			zip.stream().forEach(entry -> entries.add(entry.getName().replace("plugins/GlobalStats/", "")));
		}
		assertTrue(entries.containsAll(List.of("settings.yml", "messages.yml", "customkeys.yml", "placeholders.yml", "blacklist.yml", "localDatabase.db")), entries.toString());
	}

	@Test
	void keysToFileWritesEveryKey() throws Exception {
		// The stat must be saved by the reload before keystofile can list it; the key is material
		// then statistic, OAK_LOG_MINE_BLOCK.
		run("join Kim", "stat Kim MINE_BLOCK OAK_LOG 1");
		reload();
		assertTrue(run("gs keystofile").contains("\u00a72A file with all current keys was created in your plugins folder!"));
		assertTrue(read("keys.txt").contains("OAK_LOG_MINE_BLOCK\n"));
		assertTrue(read("keys.txt").contains("VAULT_ECO\n"));
	}

	@Test
	void checkSendsTheTextBackAndOnlyTakesOne() {
		// check echoes exactly one word with a white colour code; two words fall back to the usage
		// line.
		assertEquals(List.of("\u00a7fhello"), run("gs check hello"));
		assertEquals(List.of(USAGE), run("gs check hello world"));
		assertEquals(List.of(USAGE), run("gs"));
		assertEquals(List.of(USAGE), run("gs nothing"));
	}

	@Test
	void statusShowsTopListsAgainstKeys() {
		reload();
		// The status line must be exactly two numbers; the first must exceed 20 and equal the
		// second.
		Matcher status = Pattern.compile("\u00a7f(\\d+) / (\\d+)").matcher(run("gs status").get(0));
		assertTrue(status.matches());
		assertTrue(Integer.parseInt(status.group(1)) > 20);
		assertEquals(status.group(1), status.group(2));
	}

	@Test
	void addStoresThePlaceholderUnderItsAlias() throws Exception {
		// Without an alias the name comes from the placeholder: percent signs dropped and '-'
		// turned to '_', so %player_food-level% becomes player_food_level.
		run("gs add %player_food-level%");
		assertTrue(read("placeholders.yml").contains("'%player_food-level%':\n    Alias: player_food_level"));
		// Adding the same placeholder with an alias replaces the earlier entry's alias; after a
		// reload the value 17 is read back under food.
		run("join Abe", "set Abe food-level 17", "gs add %player_food-level% food");
		assertTrue(read("placeholders.yml").contains("'%player_food-level%':\n    Alias: food"));
		reload();
		assertEquals("17", papi("Abe", "%gs_food-player-value%"));
	}

	@Test
	void blacklistAddsAndListsKeysAndRemoveTakesThemOut() throws Exception {
		assertTrue(run("gs blacklist Bob DEATHS_SUM").get(0).startsWith("\u00a76New key was added to GlobalStats!"));
		run("gs blacklist Bob JUMP_SUM");
		assertTrue(read("blacklist.yml").contains("Bob:\n  - DEATHS_SUM\n  - JUMP_SUM"));
		// With no key given, blacklist lists the player's keys one per line.
		assertEquals(List.of("\u00a7fDEATHS_SUM", "\u00a7fJUMP_SUM"), run("gs blacklist Bob"));

		run("gs remove Bob DEATHS_SUM");
		assertTrue(read("blacklist.yml").contains("Bob:\n  - JUMP_SUM\n"));
		// remove without a key lists what is left, here JUMP_SUM only.
		assertEquals(List.of("\u00a7fJUMP_SUM"), run("gs remove Bob"));
	}

	@Test
	void cleanDatabaseDeletesKeysThatNoPlaceholderNames() throws Exception {
		// Cal gets a vanilla key no placeholder names and a placeholder value under the alias
		// level, so cleandatabase must drop the first and keep the second.
		run("join Cal", "stat Cal MINE_BLOCK WHEAT 4", "set Cal level 3", "gs add %player_level% level");
		reload();
		assertTrue(stored("WHEAT_MINE_BLOCK").contains("Cal=4@main"));
		assertTrue(run("gs cleandatabase").contains("\u00a76The CleanDatabase mode was started and is executed in the background... "));
		// Cleaning runs in the background; the test waits until the rows are gone.
		waitFor(() -> {
			try {
				return stored("WHEAT_MINE_BLOCK").isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(stored("level").contains("Cal=3@main"));
		reload();
	}

	@Test
	void gsExecuteRunsTheCommandCountTimesWithTheCounter() {
		// %gscounter% takes the values 1 to count in turn; count 0 runs nothing.
		assertEquals(List.of("\u00a7frun1", "\u00a7frun2", "\u00a7frun3"), run("gsexecute 3 gs check run%gscounter%"));
		assertEquals(List.of(), run("gsexecute 0 gs check never"));
		// Counts outside 0 to 99, a missing count and a non-number all give the usage line.
		assertEquals(List.of("/gsexecute <count 0-99> <command with %gscounter%>"), run("gsexecute 100 gs check never"));
		assertEquals(List.of("/gsexecute <count 0-99> <command with %gscounter%>"), run("gsexecute"));
		assertEquals(List.of("/gsexecute <count 0-99> <command with %gscounter%>"), run("gsexecute x gs check never"));
		run("join Ned");
		// Ned is no op, so even a valid call only gets him the usage line.
		assertEquals(List.of("[-> Ned] /gsexecute <count 0-99> <command with %gscounter%>"), run("as Ned gsexecute 1 gs check never"));
	}

	@Test
	void tabCompletionSuggestsSubcommandsPlayersAndKeys() {
		// Tom needs a saved stat and a blacklisted key so that player and key completions have
		// something to offer.
		run("join Tom", "stat Tom DROP BREAD 1", "gs blacklist Tom BREAD_DROP");
		reload();
		assertEquals(List.of("blacklist"), server.tabComplete(server.getConsoleSender(), "gs bl"));
		assertEquals(List.of("reload", "remove", "report"), server.tabComplete(server.getConsoleSender(), "gs re"));
		assertTrue(server.tabComplete(server.getConsoleSender(), "gs remove ").contains("Tom"));
		assertEquals(List.of("BREAD_DROP"), server.tabComplete(server.getConsoleSender(), "gs blacklist Tom BREAD_D"));
		assertEquals(List.of("BREAD_DROP"), server.tabComplete(server.getConsoleSender(), "gs remove Tom "));
		// Once the key is complete nothing more is suggested.
		assertEquals(List.of(), server.tabComplete(server.getConsoleSender(), "gs remove Tom BREAD_DROP "));
	}

	@Test
	void messagesCarryColoursAndLinksToPlayersAndTheConsole() {
		run("join Eve op");
		String added = run("as Eve gs add %player_x%").get(0);
		assertTrue(added.startsWith("[-> Eve] \u00a76New key was added to GlobalStats!"), added);
		// MineDown turns the link into text with a click action that runs /gs reload.
		assertTrue(added.contains("\"/gs reload\" [click: run_command /gs reload]"), added);
		assertEquals(List.of("[-> Eve] \u00a7fhi"), run("as Eve gs check hi"));
		// globalstats is an alias of gs and answers the console the same way.
		assertEquals(List.of("\u00a7fhi"), run("globalstats check hi"));
	}

	@Test
	void othersThanAdminsGetTheUsage() {
		run("join Olga");
		// Olga is no op, so even a valid subcommand gets her the usage line.
		assertEquals(List.of("[-> Olga] " + USAGE), run("as Olga gs status"));
	}
}
