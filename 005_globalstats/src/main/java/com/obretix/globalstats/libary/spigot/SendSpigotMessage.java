package com.obretix.globalstats.libary.spigot;

import com.obretix.globalstats.libary.core.CorePlayer;
import com.obretix.shaded.gstats.minedown.MineDown;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class SendSpigotMessage {

	/**
	 * Placeholders are filled first, then '&' colour codes are translated, then MineDown parses
	 * the result. The player is looked up by name.
	 */
	public static void send(CorePlayer corePlayer, String message) {
		Player spigotPlayer = Bukkit.getPlayer(corePlayer.getName());
		String convertedMessage = PlaceholderAPI.setPlaceholders(spigotPlayer, message);
		convertedMessage = ChatColor.translateAlternateColorCodes('&', convertedMessage);
		spigotPlayer.spigot().sendMessage(MineDown.parse(convertedMessage));
	}

}
