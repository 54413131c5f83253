// Stand-in for Quests (not the real plug-in): a quest.
package com.leonardobishop.quests.common.quest;

import java.util.ArrayList;
import java.util.List;

public class Quest {

	/**
	 * That many quests.
	 */
	public static List<Quest> several(int count) {
		List<Quest> quests = new ArrayList<>();
		for (int i = 1; i <= count; i++)
			quests.add(new Quest());
		return quests;
	}
}
