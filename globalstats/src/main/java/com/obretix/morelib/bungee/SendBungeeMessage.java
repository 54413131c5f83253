package com.obretix.morelib.bungee;

import com.obretix.morelib.core.CorePlayer;

import de.themoep.minedown.MineDown;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class SendBungeeMessage {

	/**
	 * '&' colour codes are translated, then MineDown parses the result. The player is looked up by
	 * name; a sender who is no online player, such as the console, gets the message on the console.
	 */
	public static void send(CorePlayer corePlayer, String message) {
		ProxiedPlayer proxiedPlayer = ProxyServer.getInstance().getPlayer(corePlayer.getName());
		String convertedMessage = ChatColor.translateAlternateColorCodes('&', message);
		CommandSender receiver = proxiedPlayer != null ? proxiedPlayer : ProxyServer.getInstance().getConsole();
		receiver.sendMessage(MineDown.parse(convertedMessage));
	}

}
