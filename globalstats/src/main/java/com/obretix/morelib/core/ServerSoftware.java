package com.obretix.morelib.core;

/**
 * SPIGOT and BUNGEECORD have a message sender in MessageSender.
 */
public enum ServerSoftware {
	SPIGOT,BUNGEECORD,MODSERVER;
}
