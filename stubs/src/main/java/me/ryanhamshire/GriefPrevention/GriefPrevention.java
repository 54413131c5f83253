// Stand-in for GriefPrevention (not the real plug-in): the plug-in and its data store.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {

	public static GriefPrevention instance;
	public DataStore dataStore;

	@Override
	public void onEnable() {
		instance = this;
		dataStore = new DataStore();
	}
}
