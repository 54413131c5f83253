/*
 * Adds the player's vanilla statistics to the passed list, unless data saving mode is on. Each
 * material and statistic pair is tried. Material-bound statistics give one entry per material plus
 * a running total in sumList. Any other statistic gives a single total entry. Pairs whose lookup
 * throws are skipped, and entries are kept unique by id.
 */
package com.obretix.globalstats.externalapi;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;

public class GlobalStatsDefaults extends ExternalStatsAPI {

	public GlobalStatsDefaults(StatsHandler handler, String apiKey, String pluginName) {
		super(handler, apiKey, pluginName);
	}

	@Override
	public List<GlobalStats> getPlayerStatistics(Player player, List<GlobalStats> listOfStats) {
		// If data saving mode is activated never collect stats into database
		if (handler.getSettings().getDataSavingMode())
			return new ArrayList<>();

		HashMap<String, Integer> sumList = new HashMap<>();
		HashSet<String> alreadyFound = new HashSet<>();
		handler.debugMessage("Getting default stats for GlobalStats....");
		// Statistics without a material are read once per material, and the id check below keeps
		// only the first copy.
		for (Material mat : Material.values()) {
			for (Statistic statistic : Statistic.values()) {

				boolean addToList = true;
				// For example, MINE_BLOCK becomes MINE_BLOCK followed by an underscore and the
				// total suffix; this name keys both the totals map and non-material entries.
				String sumKeyName = statistic.name() + "_" + DefaultValues.totalKey;

				GlobalStats globalStat = getNewGlobalStats(player, sumKeyName);
				try {
					switch (statistic) {
					case USE_ITEM:
					case MINE_BLOCK:
					case BREAK_ITEM:
					case CRAFT_ITEM:
					case DROP:
					case PICKUP:
						globalStat.add(mat.toString() + "_" + statistic.name(),
								player.getStatistic(statistic, mat));

						if (sumList.containsKey(sumKeyName)) {
							sumList.put(sumKeyName,
									sumList.get(sumKeyName) + player.getStatistic(statistic, mat));
						} else {
							sumList.put(sumKeyName, player.getStatistic(statistic, mat));
						}
						break;
					default:
						globalStat.add(sumKeyName, player.getStatistic(statistic));
						break;
					}
				} catch (Exception e) {
					addToList = false;
				}

				if (addToList) {
					// The id is built as uuid_key_serverID, which ties each entry to this player,
					// key and server.
					globalStat.setId(globalStat.getUuid() + "_" + globalStat.getKey() + "_" + handler.getSettings().getServerID());
					if (!alreadyFound.contains(globalStat.getId())) {
						alreadyFound.add(globalStat.getId());
						listOfStats.add(globalStat);
					}
				}
			}
		}

		// Totals are appended without the id check, one for each material statistic that had at
		// least one readable material.
		for (Map.Entry<String, Integer> item : sumList.entrySet()) {
			GlobalStats globalStat = getNewGlobalStats(player, item.getKey());
			globalStat.setValue(item.getValue());
			listOfStats.add(globalStat);
		}

		// The caller's list is extended in place and also returned.
		return listOfStats;
	}
	
	@Override
	public void init() {}

}
