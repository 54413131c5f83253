// Stand-in for Quests (not the real plug-in): the plug-in and its player manager.
package com.leonardobishop.quests.bukkit;

import com.leonardobishop.quests.common.player.QPlayerManager;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitQuestsPlugin extends JavaPlugin {

	private final QPlayerManager playerManager = new QPlayerManager();

	public QPlayerManager getPlayerManager() {
		return playerManager;
	}
}
