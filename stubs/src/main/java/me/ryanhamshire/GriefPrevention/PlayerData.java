// Stand-in for GriefPrevention (not the real plug-in): a player's claim blocks and claims, from the
// player's numbers "claimblocks_accrued", "claimblocks_bonus", "claimblocks_used" and "claims".
package me.ryanhamshire.GriefPrevention;

import java.util.Vector;

import org.bukkit.entity.Player;

public class PlayerData {

	private final Player player;

	PlayerData(Player player) {
		this.player = player;
	}

	public int getAccruedClaimBlocks() {
		return (int) player.getData("claimblocks_accrued");
	}

	public int getBonusClaimBlocks() {
		return (int) player.getData("claimblocks_bonus");
	}

	public int getRemainingClaimBlocks() {
		return getAccruedClaimBlocks() + getBonusClaimBlocks() - (int) player.getData("claimblocks_used");
	}

	/**
	 * The ids of the player's claims.
	 */
	public Vector<Integer> getClaims() {
		Vector<Integer> claims = new Vector<>();
		for (int id = 1; id <= player.getData("claims"); id++)
			claims.add(id);
		return claims;
	}
}
