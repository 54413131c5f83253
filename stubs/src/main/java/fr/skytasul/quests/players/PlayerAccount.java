// Stand-in for BeautyQuests (not the real plug-in): a player's quest account.
package fr.skytasul.quests.players;

import org.bukkit.entity.Player;

public class PlayerAccount {

	private final Player player;

	PlayerAccount(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
