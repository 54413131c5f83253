// Stand-in for the Bukkit API (not the real server).
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {

	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);

	Spigot spigot();

	/**
	 * Chat components: printed on the stand-in console, marked with the receiver's name.
	 */
	class Spigot {
		private final CommandSender sender;

		public Spigot(CommandSender sender) {
			this.sender = sender;
		}

		public void sendMessage(BaseComponent... components) {
			sender.sendMessage(org.bukkit.Server.render(components));
		}
	}
}
