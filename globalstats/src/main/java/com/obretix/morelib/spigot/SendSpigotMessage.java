package com.obretix.morelib.spigot;

import com.obretix.morelib.core.CorePlayer;

import de.themoep.minedown.MineDown;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SendSpigotMessage {

	/**
	 * Placeholders are filled first, then '&' colour codes are translated, then MineDown parses
	 * the result. The player is looked up by name; a sender who is no online player, such as the
	 * console, gets the message on the console.
	 */
	public static void send(CorePlayer corePlayer, String message) {
		Player spigotPlayer = Bukkit.getPlayer(corePlayer.getName());
		String convertedMessage = PlaceholderAPI.setPlaceholders(spigotPlayer, message);
		convertedMessage = ChatColor.translateAlternateColorCodes('&', convertedMessage);
		CommandSender receiver = spigotPlayer != null ? spigotPlayer : Bukkit.getConsoleSender();
		receiver.spigot().sendMessage(MineDown.parse(convertedMessage));
	}

}
