// Stand-in for BeautyQuests (not the real plug-in).
package fr.skytasul.quests.players;

import org.bukkit.entity.Player;

public class PlayersManager {

	private PlayersManager() {
	}

	public static PlayerAccount getPlayerAccount(Player player) {
		return new PlayerAccount(player);
	}
}
