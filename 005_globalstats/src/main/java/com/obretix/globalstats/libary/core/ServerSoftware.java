package com.obretix.globalstats.libary.core;

/**
 * Only SPIGOT has a message sender in MessageSender.
 */
public enum ServerSoftware {
	SPIGOT,BUNGEECORD,MODSERVER;
}
