/*
 * Reports a player's quest progress from the BeautyQuests plugin as two statistics, the number of
 * quests started and the number finished. The class keeps no state of its own, so init has nothing
 * to set up. Each call to getPlayerStatistics reads both counts fresh through the static
 * PlayersManager and QuestsAPI lookups and returns them in that order.
 */
package com.obretix.globalstats.externalapi;

import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import fr.skytasul.quests.api.QuestsAPI;
import fr.skytasul.quests.players.PlayerAccount;
import fr.skytasul.quests.players.PlayersManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BeautyQuestsExternalAPI extends ExternalStatsAPI {

    public BeautyQuestsExternalAPI(StatsHandler statsHandler, String api_key, String pluginName) {
        super(statsHandler, api_key, pluginName);
    }

    @Override
    public void init() {

    }

    @Override
    public List<GlobalStats> getPlayerStatistics(Player p, List<GlobalStats> listOfStats){

        List<GlobalStats> globalStatsList = new ArrayList<>();

        // The same account object feeds both counts below, so the started and finished figures
        // always describe one player.
        PlayerAccount playerAccount = PlayersManager.getPlayerAccount(p);

        GlobalStats externalStats = getNewGlobalStats(p, "STARTED");
        externalStats.setValue(QuestsAPI.getQuests().getStartedSize(playerAccount));
        globalStatsList.add(externalStats);

        externalStats = getNewGlobalStats(p, "FINISHED");
        externalStats.setValue(QuestsAPI.getQuests().getQuestsFinished(playerAccount, true).size());
        globalStatsList.add(externalStats);

        return globalStatsList;
    }
}
