// Stand-in for Quests (not the real plug-in): a quest, known by its id.
package com.leonardobishop.quests.common.quest;

import java.util.ArrayList;
import java.util.List;

public class Quest {

	private final String id;

	public Quest(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Quests named prefix-1 to prefix-count.
	 */
	public static List<Quest> numbered(String prefix, int count) {
		List<Quest> quests = new ArrayList<>();
		for (int i = 1; i <= count; i++)
			quests.add(new Quest(prefix + "-" + i));
		return quests;
	}
}
