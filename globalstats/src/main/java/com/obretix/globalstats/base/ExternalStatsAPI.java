/*
 * Base class for adapters that add statistics from another plugin. The constructor asks the
 * handler whether the named plugin is installed. Only then does it add the adapter to the
 * handler's external API list and call init. So a subclass's init runs before that subclass's own
 * field initializers and constructor body. Subclasses fill getPlayerStatistics and build entries
 * with getNewGlobalStats.
 */
package com.obretix.globalstats.base;

import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.List;

import org.bukkit.entity.Player;

public abstract class ExternalStatsAPI {

	protected StatsHandler handler;
	protected String apiKey;
	protected String pluginName;

	public ExternalStatsAPI(StatsHandler handler, String apiKey, String pluginName) {
		this.handler = handler;
		this.apiKey = apiKey;
		this.pluginName = pluginName;
		// isInstalled and init are overridable and run during the constructor, so subclass fields
		// are still at their default values here.
		if (isInstalled()) {
			this.handler.getExternalAPIList().add(this);
			init();
		}
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getPluginName() {
		return pluginName;
	}

	public abstract List<GlobalStats> getPlayerStatistics(Player player, List<GlobalStats> statistics);

	public boolean isInstalled() {
		return this.handler.isInstalled(this.pluginName);
	}

	public abstract void init();

	protected GlobalStats getNewGlobalStats(Player player, String key) {
		GlobalStats globalStats = new GlobalStats();
		String externalKey = getApiKey() + "_" + key;
		if (this.apiKey == null || this.apiKey.isEmpty()) {
			externalKey = key;
		}
		// For example, apiKey "X", key "LEVEL" and server ID "main" give key "X_LEVEL" and id
		// "<uuid>_X_LEVEL_main". The same player and key on another server therefore gets a
		// different id.
		globalStats.setId(player.getUniqueId() + "_" + externalKey + "_"+this.handler.getSettings().getServerID());
		globalStats.setUuid(player.getUniqueId().toString());
		globalStats.setName(player.getName());
		globalStats.setKey(externalKey);
		globalStats.setServerID(this.handler.getSettings().getServerID());
		return globalStats;
	}

	@Override
	public String toString() {
		return pluginName;
	}
}
