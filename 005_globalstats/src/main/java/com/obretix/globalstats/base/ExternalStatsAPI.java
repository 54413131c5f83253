package com.obretix.globalstats.base;

import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * An advanced implementation of an external plugin allows calculating stats based on an external plugin event.
 */
public abstract class ExternalStatsAPI {
    /**
     * Instance of the GlobalStats handler
     */
    protected StatsHandler handler;
    /**
     * Prefix key of the handler and all stats
     */
    protected String apiKey;

    protected String pluginName;
    /**
     * Stores the handler, prefix and plugin name before calling init(), so init() can read them.
     */
    public ExternalStatsAPI (StatsHandler statsHandler, String apiKey, String pluginName) {
        this.handler = statsHandler;
        this.apiKey = apiKey;
        this.pluginName = pluginName;
        // init() runs inside this superclass constructor, before a subclass's own field
        // initializers and constructor body have run.
        init();
    }

    /**
     * Prefix key passed to the code
     * @return
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Plugins Names passed to the code
     * @return
     */
    public String getPluginName() {
        return pluginName;
    }

    /**
     * Returning a generated list
     */
    abstract public List<GlobalStats> getPlayerStatistics(Player player, List<GlobalStats> gsList);

    /**
     * Initialize the handler. Called from the constructor
     */
    abstract public void init();

    /**
     * Generating a template for global stats
     * @param player
     * @return
     */
    protected GlobalStats getNewGlobalStats(Player player, String key){

        GlobalStats globalStats = new GlobalStats();
        // With prefix "VAULT" and key "BALANCE" this gives "VAULT_BALANCE". With a null or empty
        // prefix, the key is used as it stands.
        String externalKey = getApiKey() + "_" + key;
        if(apiKey == null || apiKey.isEmpty())
            externalKey = key;

        // The id is the player UUID, an underscore and the prefixed key, the same shape
        // StatsHandler uses for its built-in stats.
        globalStats.setId(player.getUniqueId().toString() + "_" + externalKey);
        globalStats.setUuid(player.getUniqueId().toString());
        globalStats.setName(player.getName());
        globalStats.setKey(externalKey);

        return globalStats;
    }

    @Override
    public String toString() {
        return this.pluginName;
    }
}
