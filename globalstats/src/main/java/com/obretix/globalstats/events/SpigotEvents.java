/*
 * Listens for player joins and hands each joining player to the stats handler as an update
 * message. The player is wrapped with the handler's software value, UUID and name.
 */
package com.obretix.globalstats.events;

import com.obretix.globalstats.base.GlobalStatsPlayer;
import com.obretix.globalstats.general.StatsHandler;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class SpigotEvents implements Listener {

	private StatsHandler handler;

	public SpigotEvents(StatsHandler handler) {
		this.handler = handler;
	}

	/**
	 * MONITOR priority runs this after listeners at every other priority have handled the join.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void OnJoinEvent(PlayerJoinEvent event) {
		GlobalStatsPlayer gsPlayer = new GlobalStatsPlayer(handler.getSoftware(), event.getPlayer().getUniqueId(),
				event.getPlayer().getName());
		handler.sendUpdateMessage(gsPlayer, false, false);

	}

}
