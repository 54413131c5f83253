// Stand-in for PlaceholderAPI (not the real plug-in): the base of an expansion.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	public boolean persist() {
		return false;
	}

	/**
	 * Unlike PlaceholderAPI, canRegister is not checked, so registration here always succeeds.
	 */
	public boolean register() {
		return PlaceholderAPIPlugin.register(this);
	}

	public String onRequest(OfflinePlayer player, String params) {
		return onPlaceholderRequest(player instanceof Player ? (Player) player : null, params);
	}

	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}
}
