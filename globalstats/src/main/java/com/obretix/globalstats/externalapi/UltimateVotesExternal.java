/*
 * Reports a player's vote counts from UltimateVotes as a monthly total and an all-time total, both
 * read by player UUID through the plugin's static API. init has nothing to prepare. Instead, every
 * call checks isInstalled itself and returns an empty list when the plugin is absent, and
 * otherwise returns exactly two entries.
 */
package com.obretix.globalstats.externalapi;

import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import teozfrank.ultimatevotes.util.UltimateVotesAPI;

public class UltimateVotesExternal extends ExternalStatsAPI {

    public UltimateVotesExternal(StatsHandler statsHandler, String api_key, String pluginName) {
        super(statsHandler, api_key, pluginName);
    }

    @Override
    public void init() {

    }

    @Override
    public List<GlobalStats> getPlayerStatistics(Player p, List<GlobalStats> listOfStats){

        List<GlobalStats> globalStatsList = new ArrayList<>();

        // Because this check runs on every call, no reference to the plugin is held between calls.
        if (isInstalled()){

            GlobalStats externalStats = getNewGlobalStats(p, "MONTHVOTES");
            externalStats.setValue(UltimateVotesAPI.getPlayerMonthlyVotes(p.getUniqueId()));
            globalStatsList.add(externalStats);

            externalStats = getNewGlobalStats(p, "ALLTIME");
            externalStats.setValue(UltimateVotesAPI.getPlayerAllTimeVotes(p.getUniqueId()));
            globalStatsList.add(externalStats);
        }

        return globalStatsList;
    }
}
