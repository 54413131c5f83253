/*
 * Base for plugin integrations that keeps the stats handler, API key and plugin name, runs the
 * subclass's init on construction, and leaves per-player GlobalStats lookup to subclasses;
 * isInstalled asks the handler about pluginName.
 */
package com.obretix.globalstats.base;

import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import org.bukkit.entity.Player;

public abstract class ExternalAPI {

	protected StatsHandler handler;
	protected String apiKey;
	protected String pluginName;

	public ExternalAPI(StatsHandler handler, String apiKey, String pluginName) {
		this.handler = handler;
		this.apiKey = apiKey;
		this.pluginName = pluginName;
		// init runs before any subclass constructor body or field initializer, so subclass fields
		// are still unset inside it.
		this.init();
	}
	
	public abstract void init();
	
	public String getApiKey() {
		return this.apiKey;
	}

	public String getPluginName() {
		return this.pluginName;
	}

	public abstract GlobalStats getPlayerVaultStats(Player player);
	
	
	public boolean isInstalled() {
		return this.handler.isInstalled(pluginName);
	}	
}
