// Stand-in for PlaceholderAPI (not the real plug-in): the plug-in, with the console command
// "papi parse <player|--null> <text>" and the expansion %player_<key>%, the player's number of that key.
package me.clip.placeholderapi;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

	public static boolean register(PlaceholderExpansion expansion) {
		return PlaceholderAPI.registerExpansion(expansion);
	}

	@Override
	public void onLoad() {
		getDescription().getCommands().put("papi", Map.of("usage", "/papi parse <player|--null> <text>"));
	}

	@Override
	public void onEnable() {
		// Registers %player_<key>% as soon as the plug-in is enabled, where the real
		// PlaceholderAPI has no such built-in expansion and player placeholders come from an
		// expansion installed apart.
		new PlaceholderExpansion() {
			@Override
			public String getIdentifier() {
				return "player";
			}

			@Override
			public String getAuthor() {
				return "stand-in";
			}

			@Override
			public String getVersion() {
				return getDescription().getVersion();
			}

			@Override
			public String onRequest(OfflinePlayer player, String params) {
				if (player == null)
					return null;
				double value = getServer().getOfflinePlayer(player.getName()).getData(params);
				return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
			}
		}.register();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length < 3 || !args[0].equalsIgnoreCase("parse"))
			return false;
		OfflinePlayer player = args[1].equals("--null") ? null : Bukkit.getServer().getOfflinePlayer(args[1]);
		sender.sendMessage(PlaceholderAPI.setPlaceholders(player, String.join(" ", Arrays.copyOfRange(args, 2, args.length))));
		return true;
	}
}
