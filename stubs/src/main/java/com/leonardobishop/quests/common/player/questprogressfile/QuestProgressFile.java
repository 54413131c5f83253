// Stand-in for Quests (not the real plug-in): the quests of one filter, counted by the player's number
// "quests_<filter without underscores>".
package com.leonardobishop.quests.common.player.questprogressfile;

import java.util.List;

import com.leonardobishop.quests.common.quest.Quest;

import org.bukkit.entity.Player;

public class QuestProgressFile {

	public enum QuestsProgressFilter {
		ALL, COMPLETED, COMPLETED_BEFORE, STARTED
	}

	private final Player player;

	public QuestProgressFile(Player player) {
		this.player = player;
	}

	public List<Quest> getAllQuestsFromProgress(QuestsProgressFilter filter) {
		String name = filter.name().toLowerCase().replace("_", "");
		return Quest.several((int) player.getData("quests_" + name));
	}
}
