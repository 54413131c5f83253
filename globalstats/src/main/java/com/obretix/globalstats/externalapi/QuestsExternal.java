/*
 * Collects three quest counts for a player from the Quests plugin: quests currently started,
 * quests completed and quests completed before. init looks up the plugin under the configured
 * plugin name and keeps it. getPlayerStatistics uses that handle to fetch the player's record once
 * per count. Each count is added only when its list is non-null, so the returned list holds zero
 * to three entries, always in the order started, completed, completed before.
 */
package com.obretix.globalstats.externalapi;

import com.leonardobishop.quests.bukkit.BukkitQuestsPlugin;
import com.leonardobishop.quests.common.player.questprogressfile.QuestProgressFile;
import com.leonardobishop.quests.common.quest.Quest;
import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class QuestsExternal extends ExternalStatsAPI {

    /**
     * Assigned in init only when isInstalled is true, and getPlayerStatistics relies on it being
     * set first.
     */
    private BukkitQuestsPlugin questsPlugin;

    public QuestsExternal(StatsHandler statsHandler, String api_key, String pluginName) {
        super(statsHandler, api_key, pluginName);
    }

    @Override
    public List<GlobalStats> getPlayerStatistics(Player p, List<GlobalStats> listOfStats) {

        List<GlobalStats> globalStatsList = new ArrayList<>();

        //STARTED
        List<Quest> startedQuests = questsPlugin.getPlayerManager().getPlayer(p.getUniqueId()).getEffectiveStartedQuests();

        if (startedQuests != null){
            GlobalStats externalStats = getNewGlobalStats(p, "STARTED");
            externalStats.setValue(startedQuests.size());
            globalStatsList.add(externalStats);
        }

        //COMPLETED
        List<Quest> completedQuests = questsPlugin.getPlayerManager().getPlayer(p.getUniqueId()).getQuestProgressFile().getAllQuestsFromProgress(QuestProgressFile.QuestsProgressFilter.COMPLETED);

        if (completedQuests != null){
            GlobalStats externalStats = getNewGlobalStats(p, "COMPLETED");
            externalStats.setValue(completedQuests.size());
            globalStatsList.add(externalStats);
        }

        //COMPLETEDBEFORE
        List<Quest> completedBefore = questsPlugin.getPlayerManager().getPlayer(p.getUniqueId()).getQuestProgressFile().getAllQuestsFromProgress(QuestProgressFile.QuestsProgressFilter.COMPLETED_BEFORE);

        if (completedBefore != null){
            GlobalStats externalStats = getNewGlobalStats(p, "COMPLETEDBEFORE");
            externalStats.setValue(completedBefore.size());
            globalStatsList.add(externalStats);
        }

        return globalStatsList;
    }

    @Override
    public void init() {
        if (isInstalled()) {
            // The cast assumes that the plugin registered under pluginName is the Quests plugin.
            questsPlugin = (BukkitQuestsPlugin) Bukkit.getPluginManager().getPlugin(pluginName);
        }
    }
}
