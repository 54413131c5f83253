package com.obretix.morelib.core;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A command sender on any server software. A null UUID stands for the console.
 */
public class CorePlayer {

	private final ServerSoftware software;
	private final UUID uuid;
	private final String name;

	public CorePlayer(ServerSoftware software, UUID uuid, String name) {
		this.software = software;
		this.uuid = uuid;
		this.name = name;
	}

	public ServerSoftware getSoftware() {
		return software;
	}

	public String getName() {
		return name;
	}

	/**
	 * The console has every permission; a player has those of the online player.
	 */
	public boolean hasPermission(String permission) {
		if (uuid == null)
			return true;
		Player player = Bukkit.getPlayer(uuid);
		return player != null && player.hasPermission(permission);
	}

	public void sendMessage(String message) {
		MessageSender.send(this, message);
	}
}
