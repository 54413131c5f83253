package com.obretix.globalstats.externalapi;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class ExternalPlaceholders extends ExternalStatsAPI {

    public ExternalPlaceholders(StatsHandler handler, String apiKey, String pluginName) {
        super(handler, apiKey, pluginName);
    }

    @Override
    public List<GlobalStats> getPlayerStatistics(Player player, List<GlobalStats> listOfStats) {
        List<GlobalStats> globalStatsList = new ArrayList<>();

        // Each placeholder listed in the placeholders file is resolved for the player and stored
        // under its configured alias.
        for (String placeholderKeys : handler.getPlaceholders().getCustomKeys(DefaultValues.placeholdersMain)) {
            String value = PlaceholderAPI.setPlaceholders(player, placeholderKeys);

            // An empty result, or one equal to the placeholder text ignoring case, counts as
            // unresolved and is skipped. A decimal such as "12.5" is cut to 12; text that is no
            // number is skipped.
            if(!value.isEmpty() && !value.equalsIgnoreCase(placeholderKeys)) {
                GlobalStats externalStats = getNewGlobalStats(player, handler.getPlaceholders().getAlias(placeholderKeys));
                try {
                    externalStats.setValue((int) Double.parseDouble(value));
                } catch (NumberFormatException e) {
                    continue;
                }
                globalStatsList.add(externalStats);
            }
        }
        return globalStatsList;
    }

    @Override
    public void init() {}
}
