/*
 * Starts the plugin on Spigot and routes its commands. On enable it builds one StatsHandler for
 * the Spigot platform, then a CommandHandler, event listeners and an async MetricsRunner that all
 * share that handler. So init must create the handler before anything else. Each command turns its
 * sender into a GlobalStatsPlayer and passes it, with the raw arguments, to the CommandHandler
 * method picked by command name. Tab completion for gs goes to TabNavigator.
 */
package com.obretix.globalstats;

import com.obretix.globalstats.async.MetricsRunner;
import com.obretix.globalstats.base.GlobalStatsPlayer;
import com.obretix.globalstats.command.CommandHandler;
import com.obretix.globalstats.command.TabNavigator;
import com.obretix.globalstats.events.SpigotEvents;
import com.obretix.globalstats.general.StatsHandler;
import com.obretix.morelib.core.ServerSoftware;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GlobalStatsSpigot extends JavaPlugin {

	StatsHandler handler;
	CommandHandler commandHandler;

	@Override
	public void onEnable() {
		init();
		getLogger().log(Level.INFO, String.format("Version %1s is enabled!", getDescription().getVersion()));
	}

	@Override
	public void onDisable() {
		getLogger().log(Level.INFO, String.format("Version %1s is disabled!", getDescription().getVersion()));
	}

	/**
	 * The order matters: the handler has to exist before the command handler, the listener and the
	 * runner are built, because each receives it. MetricsRunner runs off the main server thread.
	 */
	private void init() {
		this.handler = new StatsHandler(this, ServerSoftware.SPIGOT);
		this.commandHandler = new CommandHandler(handler);
		getServer().getPluginManager().registerEvents(new SpigotEvents(handler), this);
		// Start Async Task
		Bukkit.getScheduler().runTaskAsynchronously(this, new MetricsRunner(handler));
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		boolean success = false;
		GlobalStatsPlayer gsPlayer;
		// Console and other non-player senders get a null UUID and only their sender name.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			gsPlayer = new GlobalStatsPlayer(this.handler.getSoftware(), player.getUniqueId(), player.getName());
		} else
			gsPlayer = new GlobalStatsPlayer(this.handler.getSoftware(), null, sender.getName());

		// Any other command name leaves success false, and returning false makes Bukkit show the
		// command's usage text.
		switch (command.getName().toLowerCase()) {
		case "gs":
			success = commandHandler.globalStats_Command(gsPlayer, args);
			break;
		case "gsexecute":
			success = commandHandler.globalStats_Execute_Command(gsPlayer, args);
			break;
		}
		return success;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		switch (command.getName().toLowerCase()) {
		case "gs":
			return TabNavigator.globalStatsCommand_TAB(args, handler);
		}
		// Commands other than gs get the default completion from JavaPlugin.
		return super.onTabComplete(sender, command, alias, args);
	}

}
