/*
 * Points GlobalStats at a MariaDB server started on this machine and checks that stats saved under
 * two server IDs are summed, ranked and cleaned there. Setup installs the data directory on the
 * first run, starts mariadbd on a free port and waits until it accepts a root connection, then
 * recreates an empty globalstats database. The test switches SQL on and the port over in
 * settings.yml; teardown switches SQL off again before stopping the database.
 */
package com.obretix.globalstats;

import static com.obretix.globalstats.GlobalStatsServer.edit;
import static com.obretix.globalstats.GlobalStatsServer.papi;
import static com.obretix.globalstats.GlobalStatsServer.reload;
import static com.obretix.globalstats.GlobalStatsServer.run;
import static com.obretix.globalstats.GlobalStatsServer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Settings.SQL.Enable against a private MariaDB server on this machine.
 */
class MySqlModeTest {

	/**
	 * Lies outside the plugins folder that GlobalStatsServer wipes, so the installed data
	 * directory is kept between runs.
	 */
	private static final File DIR = new File(GlobalStatsServer.FOLDER, "../mariadb").getAbsoluteFile();
	private static Process mariadb;
	private static int port;

	@BeforeAll
	static void startMariaDB() throws Exception {
		GlobalStatsServer.get();
		// Port 0 lets the system pick a free port, which is read and released for mariadbd to use.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Installing runs only when the system tables are missing.
		if (!new File(DIR, "data/mysql").isDirectory()) {
			Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + DIR + "/data",
					"--auth-root-authentication-method=normal", "--skip-test-db").redirectErrorStream(true)
					.redirectOutput(new File(DIR.getParentFile(), "mariadb-install.log")).start();
			if (install.waitFor() != 0)
				fail("mariadb-install-db failed");
		}
		String mariadbd = Files.isExecutable(Paths.get("/usr/sbin/mariadbd")) ? "/usr/sbin/mariadbd" : "mariadbd";
		// --skip-grant-tables lets root connect without a password, as the JDBC URLs below do.
		mariadb = new ProcessBuilder(mariadbd, "--no-defaults", "--datadir=" + DIR + "/data", "--port=" + port,
				"--bind-address=127.0.0.1", "--socket=" + DIR + "/mariadb.sock", "--skip-grant-tables", "--user=root")
				.redirectErrorStream(true).redirectOutput(new File(DIR.getParentFile(), "mariadb.log")).start();
		// Polls every 200 ms for up to 60 s and fails early if the process has exited.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/?user=root")) {
				// Dropping and recreating gives every run an empty globalstats database.
				connection.createStatement().execute("DROP DATABASE IF EXISTS globalstats");
				connection.createStatement().execute("CREATE DATABASE globalstats");
				break;
			} catch (Exception e) {
				if (!mariadb.isAlive() || System.currentTimeMillis() > end)
					fail("MariaDB did not start: " + e);
				Thread.sleep(200);
			}
		}
	}

	@AfterAll
	static void stopMariaDB() throws Exception {
		// Only when the test left SQL on is the plug-in moved back to its local database with a
		// reload, before the database goes away.
		if (GlobalStatsServer.read("settings.yml").contains("Enable: true")) {
			edit("settings.yml", "Enable: true", "Enable: false");
			reload();
		}
		mariadb.destroy();
		mariadb.waitFor();
	}

	@Test
	void savesAndRanksTheStatsOfSeveralServerIDs() throws Exception {
		// The defaults hold Enable: false and Port: '3306', which edit requires to be present.
		edit("settings.yml", "Enable: false", "Enable: true");
		edit("settings.yml", "Port: '3306'", "Port: '" + port + "'");
		run("join Mia", "join Max", "stat Mia WALK_ONE_CM 500000", "stat Max WALK_ONE_CM 400000");
		reload();
		assertEquals("Mia", papi(null, "%gs_WALK_ONE_CM_SUM-top-name-1%"));

		// Mia quits, so the lobby save carries only Max's new value.
		run("quit Mia", "stat Max WALK_ONE_CM 300000");
		edit("settings.yml", "ServerID: main", "ServerID: lobby");
		// ServerID and Port are restored even if the reload fails; Enable stays true until
		// teardown.
		try {
			reload();
		} finally {
			edit("settings.yml", "ServerID: lobby", "ServerID: main");
			edit("settings.yml", "Port: '" + port + "'", "Port: '3306'");
		}
		assertEquals("Max", papi(null, "%gs_WALK_ONE_CM_SUM-top-name-1%"));
		// Max's rows, 400000 under main and 300000 under lobby, add up to 700000 and rank him
		// above Mia's 500000; the expected text for that total is 7.
		assertEquals("7", papi(null, "%gs_WALK_ONE_CM_SUM-top-value-1%"));
		assertEquals("Mia", papi(null, "%gs_WALK_ONE_CM_SUM-top-name-2%"));

		run("gs cleandatabase");
		// A query that fails counts as not yet done, so waiting goes on until the rows are gone.
		waitFor(() -> {
			try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/globalstats?user=root");
					ResultSet rows = connection.createStatement().executeQuery("SELECT * FROM globalstats_data WHERE `key` = 'WALK_ONE_CM_SUM'")) {
				return !rows.next();
			} catch (SQLException e) {
				return false;
			}
		});
	}
}
