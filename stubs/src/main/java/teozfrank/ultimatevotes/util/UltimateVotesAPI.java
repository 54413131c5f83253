// Stand-in for UltimateVotes (not the real plug-in): votes of online players, from their numbers
// "votes_month" and "votes_alltime".
package teozfrank.ultimatevotes.util;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UltimateVotesAPI {

	private UltimateVotesAPI() {
	}

	public static int getPlayerMonthlyVotes(UUID uuid) {
		return votes(uuid, "votes_month");
	}

	public static int getPlayerAllTimeVotes(UUID uuid) {
		return votes(uuid, "votes_alltime");
	}

	private static int votes(UUID uuid, String key) {
		Player player = Bukkit.getPlayer(uuid);
		return player == null ? 0 : (int) player.getData(key);
	}
}
