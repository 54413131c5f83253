/*
 * Computes one statistic per configured custom key from sub-key values that were already collected
 * for the same player. getPlayerStatistics walks all custom keys. getCustomSumValue either adds up
 * the sub-key values or puts them into the key's formula, and getValueFromFormel evaluates that
 * formula with mXparser.
 */
package com.obretix.globalstats.externalapi;

import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.mariuszgromada.math.mxparser.Expression;

public class CustomKeysAPI extends ExternalStatsAPI {

	public CustomKeysAPI(StatsHandler handler, String apiKey, String pluginName) {
		super(handler, apiKey, pluginName);
	}

	@Override
	public void init() {}

	@Override
	public List<GlobalStats> getPlayerStatistics(Player player, List<GlobalStats> listOfStats) {
		List<GlobalStats> globalStatsList = new ArrayList<>();
		
		for (String key : handler.getCustomKeys().getAllCustomKeys()) {
			// The stat name is upper-cased, but the sub-key lookup still uses the key as
			// configured.
			GlobalStats globalStats = getNewGlobalStats(player, key.toUpperCase());
			globalStats.setValue(getCustomSumValue(globalStats.getUuid(), key, listOfStats));
			globalStatsList.add(globalStats);	
		}
		
		return globalStatsList;
	}

	private int getCustomSumValue(String uuid, String key, List<GlobalStats> listOfStats) {
		int sum = 0;
		String mathForm = handler.getCustomKeys().getKeyFormel(key);

		for (String subKey : handler.getCustomKeys().getCustomKeyNames(key)) {
			// Matches uuid and sub-key case-insensitively; a sub-key with no entry counts as the
			// value of a fresh GlobalStats.
			int tempValue = listOfStats.stream().filter(s -> s.getUuid().equalsIgnoreCase(uuid))
					.filter(a -> a.getKey().equalsIgnoreCase(subKey)).findAny().orElse(new GlobalStats()).getValue();

			if (mathForm == null || mathForm.isEmpty()) {
				sum += tempValue;
			} else {
				// Only whole words are replaced, so a sub-key inside a longer name or a function
				// name stays as it is.
				mathForm = mathForm.replaceAll("\\b" + Pattern.quote(subKey) + "\\b", Integer.toString(tempValue));
			}
		}

		// A formula replaces the plain sum entirely. For example, with KILLS=5 the formula KILLS*2
		// becomes 5*2, giving 10.
		if (mathForm != null && !mathForm.isEmpty()) {
			sum = getValueFromFormel(mathForm);
		}
		
		handler.debugMessage("Custom Key result - " + key + ": " + sum);
		return sum;
	}

	private int getValueFromFormel(String mathFormel) {
		int sum = 0;
		handler.debugMessage("Math calculation: " + mathFormel);
		if (mathFormel != null) {
			Expression expression = new Expression(mathFormel);
			// The double result is cut toward zero, so 2.5 gives 2, and the NaN that mXparser
			// returns for an invalid expression casts to 0.
			sum = (int) expression.calculate();
		}
		return sum;
	}

}
