// Stand-in for GriefPrevention (not the real plug-in): claim data of online players.
package me.ryanhamshire.GriefPrevention;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DataStore {

	public PlayerData getPlayerData(UUID uuid) {
		Player player = Bukkit.getPlayer(uuid);
		return player == null ? null : new PlayerData(player);
	}
}
