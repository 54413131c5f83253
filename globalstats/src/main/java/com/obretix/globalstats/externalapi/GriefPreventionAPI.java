/*
 * Reads a player's land-claim figures from GriefPrevention and turns them into five statistics.
 * init stores the plugin's static instance. getPlayerStatistics then asks that instance's data
 * store for the player's record, so init must have run with the plugin present before any
 * statistics are requested. When the store returns no record, the method returns an empty list
 * rather than partial figures.
 */
package com.obretix.globalstats.externalapi;

import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;

import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.ryanhamshire.GriefPrevention.PlayerData;

import org.bukkit.entity.Player;

public class GriefPreventionAPI extends ExternalStatsAPI {

    /**
     * Set only by init when isInstalled reports the plugin, and left null otherwise.
     */
    private GriefPrevention griefPrevention;

    public GriefPreventionAPI(StatsHandler statsHandler, String api_key, String pluginName) {
        super(statsHandler, api_key, pluginName);
    }

    @Override
    public void init(){

        if (isInstalled()){
            griefPrevention = GriefPrevention.instance;
        }
    }

    @Override
    public List<GlobalStats> getPlayerStatistics(Player p, List<GlobalStats> listOfStats){

        List<GlobalStats> globalStatsList = new ArrayList<>();
        PlayerData playerData = griefPrevention.dataStore.getPlayerData(p.getUniqueId());

        if (playerData != null){
            GlobalStats externalStats = getNewGlobalStats(p, "CLAIMPOINTS_SUM");
            // The sum adds accrued and bonus blocks, so a player with 100 accrued and 50 bonus
            // blocks reports 150.
            externalStats.setValue(playerData.getAccruedClaimBlocks() + playerData.getBonusClaimBlocks());
            globalStatsList.add(externalStats);

            externalStats = getNewGlobalStats(p, "CLAIMPOINTS_BONUS");
            externalStats.setValue(playerData.getBonusClaimBlocks());
            globalStatsList.add(externalStats);

            externalStats = getNewGlobalStats(p, "CLAIMPOINTS_ACCURUED");
            externalStats.setValue(playerData.getAccruedClaimBlocks());
            globalStatsList.add(externalStats);

            externalStats = getNewGlobalStats(p, "CLAIMS_SUM");
            // This counts the player's claims, not the blocks inside them.
            externalStats.setValue(playerData.getClaims().size());
            globalStatsList.add(externalStats);

            externalStats = getNewGlobalStats(p, "CLAIMPOINTS_REMAINING");
            externalStats.setValue(playerData.getRemainingClaimBlocks());
            globalStatsList.add(externalStats);
        }

        return globalStatsList;
    }
}
