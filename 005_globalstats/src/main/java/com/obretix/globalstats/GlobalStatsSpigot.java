/*
 * Entry point of the Spigot plugin. On enable it builds one StatsHandler and passes that same
 * instance to the command handler, the event listener and an asynchronous metrics task. It then
 * sends the "gs" and "gsexecute" commands, and "gs" tab completion, to those parts. The handler
 * must be created first because each other part receives it in its constructor.
 */
package com.obretix.globalstats;

import com.obretix.globalstats.async.MetricsRunner;
import com.obretix.globalstats.command.CommandHandler;
import com.obretix.globalstats.command.TabNavigator;
import com.obretix.globalstats.events.SpigotEvents;
import com.obretix.globalstats.general.StatsHandler;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class GlobalStatsSpigot extends JavaPlugin {

    StatsHandler handler;

    CommandHandler commandHandler;

    @Override
    public void onEnable() {

        // The enabled message is logged only if init finishes without throwing.
        init();
        // Plugin startup logic

        getLogger().log(Level.INFO, String.format("Version %1s is enabled!", this.getDescription().getVersion()));

    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic

        getLogger().log(Level.INFO, String.format("Version %1s is disabled!", this.getDescription().getVersion()));

    }

    @Override
    public void onLoad() {

    }


    private void init(){
        handler = new StatsHandler(this);

        commandHandler = new CommandHandler(handler);

        getServer().getPluginManager().registerEvents(new SpigotEvents(this.handler), this);

        // The metrics task runs through the Bukkit scheduler, off the main server thread.
        Bukkit.getScheduler().runTaskAsynchronously(this, new MetricsRunner(handler));
    }


    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Lower-casing makes the match case-insensitive. Unknown names return false, which makes
        // Bukkit show the command's usage text.
        switch (command.getName().toLowerCase()){
            case "gs":
                return commandHandler.globalStats_Command(sender, args);
            case "gsexecute":
                return commandHandler.globalStats_Execute_Command(sender, args);
        }

        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        switch (command.getName().toLowerCase()){
            case "gs":
                return TabNavigator.globalStatsCommand_TAB(args);
        }

        // Commands other than "gs" fall back to JavaPlugin's default completion.
        return super.onTabComplete(sender, command, alias, args);
    }
}
