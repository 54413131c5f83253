// Stand-in for BeautyQuests (not the real plug-in): counts from the player's numbers "bq_started" and
// "bq_finished".
package fr.skytasul.quests.structure;

import java.util.ArrayList;
import java.util.List;

import fr.skytasul.quests.players.PlayerAccount;

public class QuestsManager {

	public int getStartedSize(PlayerAccount account) {
		return (int) account.getPlayer().getData("bq_started");
	}

	/**
	 * The ids of the finished quests.
	 */
	public List<Integer> getQuestsFinished(PlayerAccount account, boolean hide) {
		List<Integer> finished = new ArrayList<>();
		for (int id = 1; id <= account.getPlayer().getData("bq_finished"); id++)
			finished.add(id);
		return finished;
	}
}
