// Stand-in for the Bukkit API (not the real server): a named world and the players in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {

	private final String name;
	private final Server server;

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		for (Player player : server.getOnlinePlayers())
			if (player.getWorld() == this)
				players.add(player);
		return players;
	}
}
