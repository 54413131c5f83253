package com.obretix.globalstats.general;

import com.obretix.globalstats.async.AsyncGlobalStats;
import com.obretix.globalstats.async.GlobalStatsSaveAsync;
import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.base.GlobalStatsPlayer;
import com.obretix.globalstats.database.DatabaseManager;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.externalapi.CustomKeysAPI;
import com.obretix.globalstats.externalapi.ExternalPlaceholders;
import com.obretix.globalstats.externalapi.GlobalStatsDefaults;
import com.obretix.globalstats.externalapi.VaultForGlobalStats;
import com.obretix.globalstats.file.Blacklist;
import com.obretix.globalstats.file.CustomKeys;
import com.obretix.globalstats.file.Messages;
import com.obretix.globalstats.file.Placeholders;
import com.obretix.globalstats.file.Settings;
import com.obretix.globalstats.placeholderapi.GlobalStatsPlaceholderAPI;
import com.obretix.globalstats.updater.UpdateManager;
import com.obretix.morelib.core.CoreFunctions;
import com.obretix.morelib.core.MessageSender;
import com.obretix.morelib.core.ServerSoftware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.stream.Collectors;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Central holder for configuration files, database access, the refresh timer and the external stat
 * sources. reload() rebuilds everything except the update manager, core functions, plugin,
 * software and metrics.
 */
public class StatsHandler {
    private HashMap<String, List<GlobalStats>> sortedLists;
    private Settings settings;
    private Messages messages;
    private CustomKeys customKeys;
    private Timer timer;
    private GlobalStatsSaveAsync asyncSQLSaver;
    private DatabaseManager databaseManager;
    private JavaPlugin plugin;
    private UpdateManager updateManager;
    private Metrics metrics;
    private GlobalStatsDefaults globalStatsDefaults = null;
    private CustomKeysAPI customKeysAPI = null;
    private VaultForGlobalStats vaultStats = null;
    private List<ExternalStatsAPI> externalAPIList = null;
    private Placeholders placeholders;
    private Blacklist blacklist;
    private ExternalPlaceholders externalPlaceholders = null;
    private ServerSoftware software;
    private CoreFunctions coreFunctions;

    /**
     * GlobalStats main stats handler Constructor
     *
     * @param plugin - Plugin Instance
     * @param software - Server Software (Bukkit or BungeeCord)
     */
    public StatsHandler(JavaPlugin plugin, ServerSoftware software) {
        this.plugin = plugin;
        this.software = software;
        this.updateManager = new UpdateManager(this.plugin.getDescription().getVersion(), DefaultValues.pluginID);
        this.coreFunctions = new CoreFunctions(plugin.getLogger(), plugin.getDescription().getPrefix(), plugin.getDescription().getName());
        // Called last so every field used by reload() is already set. It fills all remaining
        // fields before the constructor returns.
        this.reload();
    }

    /**
     * Restart GlobalStats with all the configuration files and tasks.
     */
    public void reload() {
        // The cached per-key lists start empty after each reload and stay empty until sortFromSQL
        // runs again.
        this.sortedLists = new HashMap<String, List<GlobalStats>>();
        this.settings = new Settings(DefaultValues.settingsPath);
        this.messages = new Messages(DefaultValues.messagesPath);
        this.customKeys = new CustomKeys(DefaultValues.customKeysPath);
        this.placeholders = new Placeholders(DefaultValues.placeholdersPath);
        this.blacklist = new Blacklist(DefaultValues.blacklistPath);
        // Any sources registered before a reload are dropped here.
        this.externalAPIList = new ArrayList<ExternalStatsAPI>();
        // Stops the previous timer's tasks so two refresh cycles never run side by side. A
        // cancelled Timer cannot take new tasks, hence the fresh instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (this.settings.getSQLEnable()) {
            databaseManager = new DatabaseManager(this, settings.getSQLDriver() + "//" + settings.getSQLServer()
                    + ":" + settings.getSQLPort() + "/" + settings.getSQLDatabase() + "?user="
                    + settings.getSQLUser() + "&password=" + settings.getSQLPassword());
        } else {
            databaseManager = new DatabaseManager(this,
                    DefaultValues.localDatabaseConnectionString);
        }
        // Kept in a field so getAsyncSQLSaver returns the instance that is actually scheduled.
        asyncSQLSaver = new GlobalStatsSaveAsync(this, null);
        // The period is in milliseconds: a refresh time of 5 minutes gives 300000. A refresh time
        // of 0 makes schedule throw. Both tasks start at once and share the timer's single thread,
        // so they never overlap.
        timer.schedule(asyncSQLSaver, 0, settings.getRefreshTime() * 60 * 1000);
        timer.schedule(new AsyncGlobalStats(this), 0, settings.getRefreshTime() * 60 * 1000);

        // Init GlobalStatsDefaults
        globalStatsDefaults = new GlobalStatsDefaults(this, "", this.plugin.getDescription().getName());
        // Init VaultIntegration
        vaultStats = new VaultForGlobalStats(this, "VAULT", "Vault");
        // Init External Placeholders API
        externalPlaceholders = new ExternalPlaceholders(this, "", this.plugin.getDescription().getName());
        // Init CustomKey API
        customKeysAPI = new CustomKeysAPI(this,"", this.plugin.getDescription().getName());
        // Runs on every reload, so the expansion is registered again each time.
        enablePlaceholderAPI();
    }

    /**
     * @param player - a specific player
     * @return a list with all the {@link com.obretix.globalstats.database.GlobalStats} of a specific player.
     */
    public List<GlobalStats> takeStatsFromPlayer(Player player) {
        // One list is shared across all sources, so each source receives the stats already
        // produced by the sources before it.
        List<GlobalStats> listOfStats = new ArrayList<GlobalStats>();
        generateStatsForExternalAPI(player, listOfStats);
        return listOfStats;
    }

    /**
     * @param playerList - List of all the current players
     * @return a list with all the {@link com.obretix.globalstats.database.GlobalStats} of a specific player list.
     */
    public List<GlobalStats> takeStatsFromPlayers(List<Player> playerList) {
        List<GlobalStats> gsList = new ArrayList<GlobalStats>();
        for (Player player : playerList) {
            gsList.addAll(takeStatsFromPlayer(player));
        }
        return gsList;
    }

    /**
     * @return an instance of the Settings {@link com.obretix.globalstats.file.Settings} class.
     */
    public Settings getSettings() {
        return settings;
    }

    /**
     * @return an instance of the Messages {@link com.obretix.globalstats.file.Messages} class.
     */
    public Messages getMessages() {
        return messages;
    }

    /**
     * @return a HashMap with all the Player stats saved.
     */
    public HashMap<String, List<GlobalStats>> getSortedLists() {
        return sortedLists;
    }

    /**
     * @return an instance of the Async SQL Saver {@link com.obretix.globalstats.async.GlobalStatsSaveAsync} class.
     */
    public GlobalStatsSaveAsync getAsyncSQLSaver() {
        return asyncSQLSaver;
    }

    /**
     * Sort all the stats
     */
    public void sortFromSQL() {
        // Rebuilds the ranking for every key found in the database. Keys that have vanished from
        // the database keep their old entry in the map.
        List<GlobalStats> allData = databaseManager.getAllGroupedSortedStats();
        List<GlobalStats> allKeysFromSQL = databaseManager.getAllKeys();
        for (GlobalStats item : allKeysFromSQL) {
            // Keys are matched ignoring case. The list is stored under the spelling returned by
            // getAllKeys.
            List<GlobalStats> myList = allData.stream().filter(obj -> obj.getKey().equalsIgnoreCase(item.getKey())).collect(Collectors.toList());
            // Relies on the natural ordering of GlobalStats, reversed so the greatest value comes
            // first.
            Collections.sort(myList, Collections.reverseOrder());

            // Remove blacklisted players for this key
            for(String player : this.getBlacklist().getNames()) {
                // A name is removed only from the keys listed for it in the blacklist. Both key
                // and name compare ignoring case.
                if(this.getBlacklist().getKeys(player).stream().anyMatch(item.getKey()::equalsIgnoreCase)) {
                    myList.removeIf(x -> x.getName().equalsIgnoreCase(player));
                }
            }

            sortedLists.put(item.getKey(), myList);
        }
    }

    /**
     * @return an instance of the DatabaseManager {@link com.obretix.globalstats.database.DatabaseManager } class.
     */
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * @return an instance of the JavaPlugin class
     */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /**
     * Enabled the PlaceholderAPI if it is installed
     */
    public void enablePlaceholderAPI() {
        // Only checks that the plugin is loaded, not that it is enabled as isInstalled does.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new GlobalStatsPlaceholderAPI(this).register();
        }
    }

    /**
     * Send Message to a player and/or the console to tell him/her if there is any available update
     *
     * @param gsPlayer - Player
     * @param console - Send message to console?
     * @param sendInfo - Send message to the player (No update)
     */
    public void sendUpdateMessage(GlobalStatsPlayer gsPlayer, boolean console, boolean sendInfo) {
        // The player message needs the permission; the console message below does not depend on
        // it.
        if (gsPlayer.hasPermission("gs.admin.update")) {
            if (updateManager.getUpdate().isHasUpdate()) {
                MessageSender.send(software, gsPlayer,
                        String.format(DefaultValues.textUpdateMessage, updateManager.getUpdate().getNewVersion(),
                        updateManager.getUpdate().getOldVersion()));
            } else if (sendInfo) {
                MessageSender.send(software, gsPlayer,
                        String.format(DefaultValues.textNoUpdateMessage, updateManager.getUpdate().getOldVersion()));
            }
        }

        if (console) {
            if (updateManager.getUpdate().isHasUpdate()) {
                // Only the update warning has its '&' colour codes translated; the no-update line
                // is logged as is.
                plugin.getLogger().warning(ChatColor.translateAlternateColorCodes('&', String.format(
                        DefaultValues.textUpdateMessage,
                        updateManager.getUpdate().getNewVersion(), updateManager.getUpdate().getOldVersion())));
            } else {
                plugin.getLogger().info(String.format(DefaultValues.textNoUpdateMessage,
                        updateManager.getUpdate().getOldVersion()));
            }
        }
    }

    /**
     * @return an instance of the Timer class
     */
    public Timer getTimer() {
        return timer;
    }

    /**
     * @return an instance of the Metrics class
     */
    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * @param metrics - Metrics Instance
     */
    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Creates the file report.zip with the last log file and all the configuration files.
     *
     * @param gsPlayer - Player (It will receive a chat message with the file created message)
     * @return always true
     */
    public boolean createReportZip(GlobalStatsPlayer gsPlayer) {
        // The player is told the file was stored, whatever createReportFile did.
        coreFunctions.createReportFile();

        MessageSender.send(software, gsPlayer,
                "All configuration files and the last log file"
                + " were stored in the GlobalStats directory as \"report.zip\" file. Please send the file to GS's support team");
        return true;
    }

    /**
     * Send debug message to the server (Only if debug is enabled in the settings).
     *
     * @param debugMessage - A message to the user.
     */
    public void debugMessage(String debugMessage) {
        if (settings.getDebug()) {
            plugin.getLogger().info("GlobalStats (Debug): " + debugMessage);
        }
    }

    /**
     * @return the VaultIntegration instance.
     */
    public VaultForGlobalStats getVaultIntegration() {
        return vaultStats;
    }

    /**
     * @param pluginName - Plugin name
     * @return Is the plugin installed and enabled?
     */
    public boolean isInstalled(String pluginName) {
        // Returns true only when the plugin is both loaded and enabled.
        if (Bukkit.getPluginManager().getPlugin(pluginName) != null) {
            return Bukkit.getPluginManager().isPluginEnabled(pluginName);
        }
        return false;
    }

    /**
     * @return an instance of the CustomKeys class.
     */
    public CustomKeys getCustomKeys() {
        return customKeys;
    }

    /**
     * @return a List of all the registered external stats APIs.
     */
    public List<ExternalStatsAPI> getExternalAPIList() {
        return externalAPIList;
    }

    private void generateStatsForExternalAPI(Player player, List<GlobalStats> listOfStats) {
        for (ExternalStatsAPI externalAPI : externalAPIList) {
            debugMessage("Generating external API: " + externalAPI.getPluginName()
                    + " Key: " + externalAPI.getApiKey());
            // The list passed in grows as each source's results are appended, so order in
            // externalAPIList matters.
            listOfStats.addAll(externalAPI.getPlayerStatistics(player, listOfStats));
        }
    }

    /**
     * @return an instance of the Placeholders class.
     */
    public Placeholders getPlaceholders() {
        return placeholders;
    }

    public ServerSoftware getSoftware() {
        return software;
    }

    public void setSoftware(ServerSoftware software) {
        this.software = software;
    }

    public Blacklist getBlacklist() {
        return blacklist;
    }

}
