// Stand-in for the Spigot server's console (not the real server): starts the stand-in server with the
// other plug-ins' stand-ins and the plug-in jars given, then runs one console line at a time.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Console {

	public static final String HELP = "Console: join <name> [op] | quit <name> | stat <name> <STATISTIC> [MATERIAL] <value>"
			+ " | set <name> <key> <value> | as <name> <command line> | tab <command line> | stop | any other line runs as a console command";

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(System.getProperty("user.dir")));
		server.loadStandIns();
		for (String jar : args)
			server.loadPlugin(new File(jar));
		server.enablePlugins();
		server.print(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		// Here "stop" ends the loop instead of being dispatched as a server command.
		while ((line = in.readLine()) != null && !line.trim().equalsIgnoreCase("stop")) {
			try {
				handle(server, line);
			} catch (Exception e) {
				server.print("Cannot run '" + line + "': " + e);
			}
		}
		server.stop();
		System.exit(0);
	}

	/**
	 * Runs one console line on the server.
	 */
	public static void handle(Server server, String line) {
		if (line.isBlank())
			return;
		String[] words = line.trim().split(" +");
		// join, quit, stat, set, as and tab are handled here, where a real console would dispatch
		// them as commands.
		switch (words[0].toLowerCase()) {
		case "join":
			server.join(words[1], words.length > 2 && words[2].equalsIgnoreCase("op"));
			break;
		case "quit":
			server.quit(words[1]);
			break;
		case "stat":
			Player player = server.getOfflinePlayer(words[1]);
			Statistic statistic = Statistic.valueOf(words[2].toUpperCase());
			int value = Integer.parseInt(words[words.length - 1]);
			if (words.length > 4)
				player.setStatistic(statistic, Material.valueOf(words[3].toUpperCase()), value);
			else
				player.setStatistic(statistic, value);
			break;
		case "set":
			server.getOfflinePlayer(words[1]).setData(words[2], Double.parseDouble(words[3]));
			break;
		case "as":
			CommandSender sender = server.getPlayer(words[1]);
			if (sender == null)
				throw new IllegalArgumentException(words[1] + " is not online");
			server.dispatchCommand(sender, String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
			break;
		case "tab":
			server.print("Tab: " + server.tabComplete(server.getConsoleSender(), line.substring(line.indexOf(words[0]) + 4)));
			break;
		default:
			server.dispatchCommand(server.getConsoleSender(), line);
		}
	}
}
