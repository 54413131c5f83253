/*
 * Routes a chat message to the Spigot or BungeeCord sender chosen by a ServerSoftware value. Any
 * other value sends nothing and raises no error.
 */
package com.obretix.morelib.core;

import com.obretix.morelib.bungee.SendBungeeMessage;
import com.obretix.morelib.spigot.SendSpigotMessage;

public class MessageSender {

	/**
	 * Sends with the player's own server software.
	 */
	public static void send(CorePlayer corePlayer, String message) {
		send(corePlayer.getSoftware(), corePlayer, message);
	}

	public static void send(ServerSoftware software, CorePlayer corePlayer, String message) {

		switch (software) {
		case SPIGOT:
			SendSpigotMessage.send(corePlayer, message);
			break;
		case BUNGEECORD:
			SendBungeeMessage.send(corePlayer, message);
			break;
		default:
			break;
		}

	}
}
