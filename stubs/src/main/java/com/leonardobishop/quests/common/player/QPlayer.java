// Stand-in for Quests (not the real plug-in): a player's quests, from the player's numbers
// "quests_started", "quests_completed" and "quests_completedbefore".
package com.leonardobishop.quests.common.player;

import java.util.List;

import com.leonardobishop.quests.common.player.questprogressfile.QuestProgressFile;
import com.leonardobishop.quests.common.quest.Quest;

import org.bukkit.entity.Player;

public class QPlayer {

	private final Player player;

	QPlayer(Player player) {
		this.player = player;
	}

	public List<Quest> getEffectiveStartedQuests() {
		return Quest.several((int) player.getData("quests_started"));
	}

	public QuestProgressFile getQuestProgressFile() {
		return new QuestProgressFile(player);
	}
}
