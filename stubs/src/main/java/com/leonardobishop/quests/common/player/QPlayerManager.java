// Stand-in for Quests (not the real plug-in): the quest players, online ones only.
package com.leonardobishop.quests.common.player;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class QPlayerManager {

	public QPlayer getPlayer(UUID uuid) {
		Player player = Bukkit.getPlayer(uuid);
		return player == null ? null : new QPlayer(player);
	}
}
