/*
 * Reports a player's economy balance, found through the server's services manager, as a single
 * stat with the alias ECO. init must run first to find the provider. Until it does, or when no
 * provider is registered, getPlayerStatistics returns an empty list.
 */
package com.obretix.globalstats.externalapi;

import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultForGlobalStats extends ExternalStatsAPI {

    private RegisteredServiceProvider<Economy> vaultEco;
    private Economy economy;

    public VaultForGlobalStats(StatsHandler handler, String apiKey, String pluginName) {
        super(handler, apiKey, pluginName);
    }

    @Override
    public List<GlobalStats> getPlayerStatistics(Player player, List<GlobalStats> listOfStats) {
        List<GlobalStats> globalStatsList = new ArrayList<>();
        if(economy != null) {
            GlobalStats externalStats = getNewGlobalStats(player, "ECO");
            // The balance is scaled by 100 and the cast cuts off the rest toward zero, so 12.345
            // becomes 1234. Values outside the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
            externalStats.setValue((int) (economy.getBalance(player) * 100));
            globalStatsList.add(externalStats);
        }
        return globalStatsList;
    }

    @Override
    public void init() {
        vaultEco = handler.getPlugin().getServer().getServicesManager().getRegistration(Economy.class);
        // Cleared first so that a repeated init with no provider keeps no old economy.
        economy = null;
        if (vaultEco != null) {
            economy = vaultEco.getProvider();
        }
    }
}
