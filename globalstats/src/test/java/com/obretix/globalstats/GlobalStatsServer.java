package com.obretix.globalstats;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

import stubs.Console;
import stubs.UpdateServer;

/**
 * One stand-in server for all tests, with GlobalStats enabled from its plugin.yml as on a real
 * start. Debug output is on, so a finished save and top-list run can be seen.
 */
public final class GlobalStatsServer {

	public static final File FOLDER = new File(System.getProperty("user.dir"));
	public static final Path DATA = FOLDER.toPath().resolve("plugins/GlobalStats");
	/** The version the update stand-in answers; tests change it. */
	public static final Map<String, String> UPDATE_VERSIONS = new ConcurrentHashMap<>(Map.of("103445", "9.9.9"));

	private static Server server;

	private GlobalStatsServer() {
	}

	public static synchronized Server get() throws Exception {
		if (server == null) {
			System.setProperty("globalstats.updateURL", "http://127.0.0.1:"
					+ UpdateServer.start(0, UPDATE_VERSIONS).getAddress().getPort() + "/legacy/update.php?resource=");
			if (Files.exists(DATA.getParent()))
				try (Stream<Path> files = Files.walk(DATA.getParent())) {
					files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				}
			Files.createDirectories(DATA);
			Files.write(DATA.resolve("settings.yml"), "Settings:\n  Debug: true\n".getBytes(StandardCharsets.UTF_8));
			server = new Server(FOLDER);
			server.loadStandIns();
			loadGlobalStats();
			server.enablePlugins();
		}
		return server;
	}

	/**
	 * Loads GlobalStats anew and enables it, as a server restart would.
	 */
	public static void restartGlobalStats() throws Exception {
		server.getPluginManager().disablePlugin(plugin());
		int mark = server.getOutput().size();
		server.getPluginManager().enablePlugin(loadGlobalStats());
		waitFor(() -> since(mark).stream().anyMatch(line -> line.contains("Done - top lists generated")));
	}

	private static JavaPlugin loadGlobalStats() throws Exception {
		URL pluginYml = GlobalStatsServer.class.getClassLoader().getResource("plugin.yml");
		return server.loadPlugin(pluginYml, GlobalStatsServer.class.getClassLoader());
	}

	public static JavaPlugin plugin() {
		return (JavaPlugin) server.getPluginManager().getPlugin("GlobalStats");
	}

	/**
	 * Runs console lines and returns what the server printed meanwhile.
	 */
	public static List<String> run(String... lines) {
		int mark = server.getOutput().size();
		for (String line : lines)
			Console.handle(server, line);
		return since(mark);
	}

	public static List<String> since(int mark) {
		synchronized (server.getOutput()) {
			return new ArrayList<>(server.getOutput().subList(mark, server.getOutput().size()));
		}
	}

	/**
	 * The text that PlaceholderAPI makes of a placeholder for a player, or for no player.
	 */
	public static String papi(String player, String text) {
		List<String> out = run("papi parse " + (player == null ? "--null" : player) + " " + text);
		return out.get(out.size() - 1);
	}

	/**
	 * /gs reload, then waits until the stats are saved and the top lists built.
	 */
	public static List<String> reload() {
		int mark = server.getOutput().size();
		run("gs reload");
		waitFor(() -> since(mark).stream().anyMatch(line -> line.contains("Done - top lists generated")));
		return since(mark);
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static String read(String file) throws IOException {
		return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
	}

	/**
	 * Replaces text in one of the plug-in's files.
	 */
	public static void edit(String file, String from, String to) throws IOException {
		String text = read(file);
		assertTrue(text.contains(from), file + " lacks " + from);
		Files.write(DATA.resolve(file), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The stored values of one key, as "name=value@serverID", from the SQLite database.
	 */
	public static List<String> stored(String key) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + DATA.resolve("localDatabase.db"));
				PreparedStatement query = connection.prepareStatement(
						"SELECT name, value, serverID FROM globalstats_data WHERE `key` = ? ORDER BY name, serverID")) {
			query.setString(1, key);
			try (ResultSet result = query.executeQuery()) {
				while (result.next())
					rows.add(result.getString(1) + "=" + result.getInt(2) + "@" + result.getString(3));
			}
		}
		return rows;
	}
}
