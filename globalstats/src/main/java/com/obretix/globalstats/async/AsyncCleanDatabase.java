/*
 * Removes stored stats keys that no placeholder uses any more. It collects the alias of every
 * custom key under the Placeholders section. Then it deletes each sorted-list key that matches
 * none of those aliases.
 */
package com.obretix.globalstats.async;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class AsyncCleanDatabase extends TimerTask {

	private final StatsHandler service;

	public AsyncCleanDatabase(StatsHandler service) {
		this.service = service;
	}

	@Override
	public void run() {
		List<String> aliasList = new ArrayList<String>();
		for (String placeholderKeys : service.getPlaceholders().getCustomKeys(DefaultValues.placeholdersMain)) {
			aliasList.add(service.getPlaceholders().getAlias(placeholderKeys));
		}

		for (String key : service.getSortedLists().keySet()) {
			// The match ignores case. With no placeholders configured the alias list is empty, so
			// every sorted-list key is deleted.
			if (aliasList.stream().anyMatch(key::equalsIgnoreCase) == false)
				service.getDatabaseManager().deleteUnusedKeys(key);
		}
	}
}
