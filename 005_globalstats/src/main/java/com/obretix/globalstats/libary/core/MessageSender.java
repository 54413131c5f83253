/*
 * Routes a player message by server software; only SPIGOT delivers it, and any other value drops
 * it.
 */
package com.obretix.globalstats.libary.core;

import com.obretix.globalstats.libary.spigot.SendSpigotMessage;

public class MessageSender {

	public static void send(ServerSoftware software, CorePlayer corePlayer, String message) {
		switch (software) {
		case SPIGOT:
			SendSpigotMessage.send(corePlayer, message);
			break;
		default:
			break;
		}
	}

}
