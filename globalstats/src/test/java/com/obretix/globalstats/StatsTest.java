/*
 * Checks what GlobalStats saves to the local database and what its placeholders answer. Each test
 * joins its own players, sets vanilla statistics and plug-in data with console lines, runs a
 * reload so the stats are saved and the top lists rebuilt, then reads rows with stored or text
 * with papi. Settings and plug-in states changed for a test are restored in finally blocks.
 */
package com.obretix.globalstats;

import static com.obretix.globalstats.GlobalStatsServer.edit;
import static com.obretix.globalstats.GlobalStatsServer.papi;
import static com.obretix.globalstats.GlobalStatsServer.reload;
import static com.obretix.globalstats.GlobalStatsServer.run;
import static com.obretix.globalstats.GlobalStatsServer.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Saving stats, top lists and placeholders.
 */
class StatsTest {

	private static Server server;

	@BeforeAll
	static void start() throws Exception {
		server = GlobalStatsServer.get();
	}

	@Test
	void savesVanillaStatsTotalsCustomKeysAddedPlaceholdersAndEveryAdapter() throws Exception {
		run("join Sam", "stat Sam MINE_BLOCK STONE 12", "stat Sam MINE_BLOCK DIRT 3", "stat Sam PICKUP STONE 2", "stat Sam DEATHS 4",
				"set Sam level 42.5", "set Sam balance 12.34", "set Sam mana 50", "set Sam mining_level 7", "set Sam mining_xp 120.5",
				"set Sam bq_started 2", "set Sam bq_finished 3", "set Sam claimblocks_accrued 400", "set Sam claimblocks_bonus 100",
				"set Sam claimblocks_used 150", "set Sam claims 2", "set Sam quests_started 1", "set Sam quests_completed 5",
				"set Sam quests_completedbefore 6", "set Sam votes_month 3", "set Sam votes_alltime 9", "gs add %player_level% level");
		// Adds a custom key MINED whose fields are summed: MINE_BLOCK_SUM 15 (12 + 3) plus
		// DEATHS_SUM 4 gives 19.
		edit("customkeys.yml", "CustomKeys:\n", "CustomKeys:\n  MINED:\n    Fields:\n    - MINE_BLOCK_SUM\n    - DEATHS_SUM\n");
		reload();

		Map<String, Integer> expected = new LinkedHashMap<>();
		expected.put("STONE_MINE_BLOCK", 12);
		expected.put("MINE_BLOCK_SUM", 15);
		expected.put("DEATHS_SUM", 4);
		expected.put("MINED", 19);
		// The default EXAMPLE key computes MINE_BLOCK_SUM - (PICKUP_SUM + USE_ITEM_SUM); with no
		// item use that is 15 - (2 + 0) = 13.
		expected.put("EXAMPLE", 13);
		// Decimals are cut: level 42.5 is stored as 42, like mining_xp 120.5 as 120.
		expected.put("level", 42);
		// The balance 12.34 is stored in hundredths, as 1234.
		expected.put("VAULT_ECO", 1234);
		expected.put("AURESKILLS_MAXMANA", 50);
		expected.put("AURESKILLS_SKILL_MINING", 7);
		expected.put("AURESKILLS_SKILL_XP_MINING", 120);
		expected.put("BEAUTYQUESTS_STARTED", 2);
		expected.put("BEAUTYQUESTS_FINISHED", 3);
		// Claim points add accrued and bonus, 400 + 100 = 500; remaining subtracts used, 500 - 150
		// = 350.
		expected.put("GRIEFPREVENTION_CLAIMPOINTS_SUM", 500);
		expected.put("GRIEFPREVENTION_CLAIMPOINTS_REMAINING", 350);
		expected.put("GRIEFPREVENTION_CLAIMS_SUM", 2);
		expected.put("QUESTS_STARTED", 1);
		expected.put("QUESTS_COMPLETED", 5);
		expected.put("QUESTS_COMPLETEDBEFORE", 6);
		expected.put("ULTIMATEVOTES_MONTHVOTES", 3);
		expected.put("ULTIMATEVOTES_ALLTIME", 9);
		// On failure the message shows the key and its rows.
		for (Map.Entry<String, Integer> entry : expected.entrySet())
			assertTrue(stored(entry.getKey()).contains("Sam=" + entry.getValue() + "@main"), entry.getKey() + ": " + stored(entry.getKey()));
	}

	@Test
	void adaptersSaveOnlyWhileTheirPluginIsEnabled() throws Exception {
		JavaPlugin vault = (JavaPlugin) server.getPluginManager().getPlugin("Vault");
		JavaPlugin votes = (JavaPlugin) server.getPluginManager().getPlugin("UltimateVotes");
		run("join Vic", "set Vic balance 5", "set Vic votes_month 2");
		// With Vault and UltimateVotes disabled their keys must get no rows for Vic; the plug-ins
		// are re-enabled in finally.
		server.getPluginManager().disablePlugin(vault);
		server.getPluginManager().disablePlugin(votes);
		try {
			reload();
			assertFalse(stored("VAULT_ECO").toString().contains("Vic="));
			assertFalse(stored("ULTIMATEVOTES_MONTHVOTES").toString().contains("Vic="));
		} finally {
			server.getPluginManager().enablePlugin(vault);
			server.getPluginManager().enablePlugin(votes);
		}
		reload();
		// Once enabled again, the balance 5 is saved as 500 hundredths.
		assertTrue(stored("VAULT_ECO").contains("Vic=500@main"));
		assertTrue(stored("ULTIMATEVOTES_MONTHVOTES").contains("Vic=2@main"));
	}

	@Test
	void dataSavingModeLeavesOutTheVanillaStats() throws Exception {
		run("join Dana", "stat Dana DEATHS 2", "set Dana balance 1");
		// With DataSavingMode on, the vanilla DEATHS_SUM is left out while the Vault balance 1 is
		// still saved as 100.
		edit("settings.yml", "DataSavingMode: false", "DataSavingMode: true");
		try {
			reload();
			assertFalse(stored("DEATHS_SUM").toString().contains("Dana="));
			assertTrue(stored("VAULT_ECO").contains("Dana=100@main"));
		} finally {
			edit("settings.yml", "DataSavingMode: true", "DataSavingMode: false");
		}
		reload();
		// Switched back off, the next save includes the vanilla stat.
		assertTrue(stored("DEATHS_SUM").contains("Dana=2@main"));
	}

	@Test
	void topListsSumTheServersRankHighestFirstAndLeaveOutBlacklistedNames() throws Exception {
		run("join Tia", "join Uma", "join Val", "stat Tia JUMP 10", "stat Uma JUMP 7", "stat Val JUMP 8");
		reload();
		// Ranking is highest first: Tia 10, Val 8, Uma 7.
		assertEquals("Tia", papi(null, "%gs_JUMP_SUM-top-name-1%"));
		assertEquals("Val", papi(null, "%gs_JUMP_SUM-top-name-2%"));

		// Only Uma stays online, so the lobby save has a row for her alone.
		run("quit Tia", "quit Val", "stat Uma JUMP 5");
		edit("settings.yml", "ServerID: main", "ServerID: lobby");
		try {
			reload();
		} finally {
			edit("settings.yml", "ServerID: lobby", "ServerID: main");
		}
		assertEquals("Uma", papi(null, "%gs_JUMP_SUM-top-name-1%"));
		// Uma's main 7 and lobby 5 sum to 12, which tops Tia's 10.
		assertEquals("12", papi(null, "%gs_JUMP_SUM-top-value-1%"));
		assertEquals("Tia", papi(null, "%gs_JUMP_SUM-top-name-2%"));

		// Blacklisting Uma for JUMP_SUM takes her out of that list, so Tia ranks first; the
		// finally block removes the entry.
		run("gs blacklist Uma JUMP_SUM");
		try {
			reload();
			assertEquals("Tia", papi(null, "%gs_JUMP_SUM-top-name-1%"));
		} finally {
			run("gs remove Uma JUMP_SUM");
		}
	}

	@Test
	void placeholdersAnswerTopListsPlayersFormatsAndDefaults() throws Exception {
		// 1728000 ticks at 20 per second make 86400 seconds, one day, shown as "1d  0h   0m".
		run("join Pia", "stat Pia TIME_SINCE_DEATH 1728000", "stat Pia WALK_ONE_CM 250000", "stat Pia PLAY_ONE_MINUTE 1500000",
				"set Pia balance 12.34");
		reload();
		String uuid = server.getPlayer("Pia").getUniqueId().toString();

		assertEquals("Pia", papi(null, "%gs_TIME_SINCE_DEATH_SUM-top-name-1%"));
		assertEquals(uuid, papi(null, "%gs_TIME_SINCE_DEATH_SUM-top-uuid-1%"));
		assertEquals("1d  0h   0m", papi(null, "%gs_TIME_SINCE_DEATH_SUM-top-value-1%"));
		assertEquals("1d  0h   0m", papi("Pia", "%gs_TIME_SINCE_DEATH_SUM-player-value%"));
		assertEquals("1", papi("Pia", "%gs_TIME_SINCE_DEATH_SUM-player-place%"));
		// 250000 walked cm are expected as 2.
		assertEquals("2", papi(null, "%gs_WALK_ONE_CM_SUM-player-value-Pia%"));
		// {player} stands for the player parsing the placeholder; the 1234 stored hundredths are
		// shown as 12.34.
		assertEquals("12.34", papi("Pia", "%gs_VAULT_ECO-player-value-{player}%"));
		// The autoformat_n suffix shortens 1500000 to "1.5 M"; without it the raw number is shown.
		assertEquals("1.5 M", papi(null, "%gs_PLAY_ONE_MINUTE_SUM-player-value-Pia-autoformat_n%"));
		assertEquals("1500000", papi("Pia", "%gs_PLAY_ONE_MINUTE_SUM-player-value-Pia%"));
		assertEquals(String.valueOf(server.getWorld("world").getPlayers().size()), papi(null, "%gs_serverdata-playersinworld-world%"));

		// An unknown key, a place beyond the list and an incomplete placeholder all give the
		// default "----".
		assertEquals("----", papi("Pia", "%gs_NO_SUCH_KEY-top-name-1%"));
		assertEquals("----", papi("Pia", "%gs_TIME_SINCE_DEATH_SUM-top-name-999%"));
		assertEquals("----", papi("Pia", "%gs_TIME_SINCE_DEATH_SUM-player%"));
	}
}
