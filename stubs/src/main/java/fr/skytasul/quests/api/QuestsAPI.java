// Stand-in for BeautyQuests (not the real plug-in).
package fr.skytasul.quests.api;

import fr.skytasul.quests.structure.QuestsManager;

public class QuestsAPI {

	private static final QuestsManager quests = new QuestsManager();

	private QuestsAPI() {
	}

	public static QuestsManager getQuests() {
		return quests;
	}
}
