/*
 * Loads the plugin's configuration files, picks the stats database, builds the integration
 * adapters and schedules two repeating background tasks, then hands all of these to the rest of
 * the plugin through getters. The constructor runs reload once, and reload can run again: it
 * replaces every file object, the database manager, the adapter list and the timer, and cancels
 * the previous timer first. Stats are gathered for each given player by asking every entry of
 * externalAPIList in turn. sortFromSQL turns stored rows into per-key leaderboards in sortedLists,
 * which the placeholder lookups read. PlaceholderAPI support is registered at the end of each
 * reload when that plugin is present.
 */
package com.obretix.globalstats.general;

import com.obretix.globalstats.async.AsyncGlobalStats;
import com.obretix.globalstats.async.GlobalStatsSaveAsync;
import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.ExternalStatsAPI;
import com.obretix.globalstats.base.GlobalStatsPlayer;
import com.obretix.globalstats.database.DatabaseManager;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.externalapi.AureliumSkillsExt;
import com.obretix.globalstats.externalapi.BeautyQuestsExternalAPI;
import com.obretix.globalstats.externalapi.CustomKeysAPI;
import com.obretix.globalstats.externalapi.ExternalPlaceholders;
import com.obretix.globalstats.externalapi.GlobalStatsDefaults;
import com.obretix.globalstats.externalapi.GriefPreventionAPI;
import com.obretix.globalstats.externalapi.QuestsExternal;
import com.obretix.globalstats.externalapi.UltimateVotesExternal;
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

public class StatsHandler {
    //HashMap
    private HashMap<String, List<GlobalStats>> sortedLists;

    //Files
    private Settings settings;
    private Messages messages;
    private CustomKeys customKeys;

    /**
     * One timer runs both repeating tasks; reload cancels it and makes a new one, because a
     * cancelled java.util.Timer throws on any further schedule call.
     */
    private Timer timer;
    private GlobalStatsSaveAsync asyncSQLSaver;
    private DatabaseManager databaseManager;

    //Plugin:
    private JavaPlugin plugin;
    private UpdateManager updateManager;
    private Metrics metrics;

    //APIs
    private GlobalStatsDefaults globalStatsDefaults = null;
    private CustomKeysAPI customKeysAPI = null;
    private VaultForGlobalStats vaultStats = null;
    /**
     * Adapters whose stats are gathered per player, in list order; null until the first reload,
     * then a fresh empty list on every reload.
     */
    private List<ExternalStatsAPI> externalAPIList = null;
    private Placeholders placeholders;
    private Blacklist blacklist;

    private ExternalPlaceholders externalPlaceholders = null;
    private ServerSoftware software;
    private CoreFunctions coreFunctions;

    /**
     * UpdateManager and CoreFunctions are built only here, so a reload keeps the same instances;
     * reload must come last because it reads the plugin's name for the adapters.
     */
    public StatsHandler(JavaPlugin plugin, ServerSoftware software) {
        this.plugin = plugin;
        this.software = software;
        this.updateManager = new UpdateManager(this.plugin.getDescription().getVersion(), DefaultValues.pluginID);
        coreFunctions = new CoreFunctions(plugin.getLogger(), plugin.getDescription().getPrefix(), plugin.getDescription().getName(), software);
        reload();
    }

    public void reload() {
        // Replacing the map drops every leaderboard, so placeholders give the default text until
        // sortFromSQL fills it again.
        sortedLists = new HashMap<>();

        settings = new Settings(DefaultValues.settingsPath);
        messages = new Messages(DefaultValues.messagesPath);
        customKeys = new CustomKeys(DefaultValues.customKeysPath);
        placeholders = new Placeholders(DefaultValues.placeholdersPath);
        blacklist = new Blacklist(DefaultValues.blacklistPath);
        externalAPIList = new ArrayList<>();

        // Without this cancel, the save and refresh tasks from the previous reload would keep
        // running beside the new ones.
        if (timer != null)
            timer.cancel();

        timer = new Timer();

        if (settings.getSQLEnable()) {
            databaseManager = new DatabaseManager(this, settings.getSQLDriver() + "//" + settings.getSQLServer() + ":" + settings.getSQLPort() + "/" + settings.getSQLDatabase() + "?user=" + settings.getSQLUser() + "&password=" + settings.getSQLPassword());
        } else {
            databaseManager = new DatabaseManager(this, DefaultValues.localDatabaseConnectionString);
        }

        asyncSQLSaver = new GlobalStatsSaveAsync(this, null);

        globalStatsDefaults = new GlobalStatsDefaults(this, "", plugin.getDescription().getName());

        // Adapters are built after the files and database exist, since each receives this handler;
        // only the one in vaultStats is kept, because placeholder formatting compares keys against
        // its API key.
        vaultStats = new VaultForGlobalStats(this, "VAULT", "Vault");
        new AureliumSkillsExt(this, "AURESKILLS", "AureliumSkills");
        new BeautyQuestsExternalAPI(this, "BEAUTYQUESTS", "BeautyQuests");
        new GriefPreventionAPI(this, "GRIEFPREVENTION", "GriefPrevention");
        new QuestsExternal(this, "QUESTS", "Quests");
        new UltimateVotesExternal(this, "ULTIMATEVOTES", "UltimateVotes");

        externalPlaceholders = new ExternalPlaceholders(this, "", plugin.getDescription().getName());
        customKeysAPI = new CustomKeysAPI(this, "", plugin.getDescription().getName());

        // The refresh time is in minutes and the timer takes milliseconds, so 5 becomes 300000. A
        // delay of 0 runs both tasks at once, after every stat adapter exists.
        timer.schedule(asyncSQLSaver, 0, settings.getRefreshTime() * 60000);
        timer.schedule(new AsyncGlobalStats(this), 0, settings.getRefreshTime() * 60000);

        // Runs on every reload, after the settings and sorted map that the expansion reads are in
        // place.
        enablePlaceholderAPI();
    }

    /**
     * Returns a new list on each call; it stays empty when no adapter is in externalAPIList.
     */
    public List<GlobalStats> takeStatsFromPlayer(Player player) {
        List<GlobalStats> listOfStats = new ArrayList<>();

        generateStatsForExternalAPI(player, listOfStats);

        return listOfStats;
    }

    /**
     * Results are concatenated in the order of playerList, each player's stats in adapter order;
     * an empty list gives an empty result.
     */
    public List<GlobalStats> takeStatsFromPlayers(List<Player> playerList) {
        List<GlobalStats> gsList = new ArrayList<>();
        for (Player player : playerList) {
            gsList.addAll(takeStatsFromPlayer(player));
        }
        return gsList;
    }

    public Settings getSettings() {
        return settings;
    }

    public Messages getMessages() {
        return messages;
    }

    public HashMap<String, List<GlobalStats>> getSortedLists() {
        return sortedLists;
    }

    public GlobalStatsSaveAsync getAsyncSQLSaver() {
        return asyncSQLSaver;
    }

    /**
     * For each key stored in the database, keeps the rows whose key matches ignoring case, sorts
     * them in the reverse of GlobalStats' natural order, removes blacklisted names and stores the
     * list under that key. Keys are only added or replaced here; the map is emptied only by
     * reload.
     */
    public void sortFromSQL() {
        List<GlobalStats> allData = databaseManager.getAllGroupedSortedStats();
        List<GlobalStats> allKeysFromSQL = databaseManager.getAllKeys();

        for (GlobalStats item : allKeysFromSQL) {
            List<GlobalStats> myList = allData.stream().filter(obj -> obj.getKey().equalsIgnoreCase(item.getKey())).collect(Collectors.toList());
            Collections.sort(myList, Collections.reverseOrder());

            //Blacklist weg schmaissen.
            for (String player : getBlacklist().getNames()) {
                // A name is removed only from the keys the blacklist lists for it, so a player can
                // be hidden on one board and still shown on another.
                if (getBlacklist().getKeys(player).stream().anyMatch(item.getKey()::equalsIgnoreCase))
                    myList.removeIf(x -> x.getName().equalsIgnoreCase(player));
            }

            // put replaces any earlier list for the same key, so each run refreshes that board.
            sortedLists.put(item.getKey(), myList);
        }
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    //Misc
    public void enablePlaceholderAPI() {
        // Only checks that PlaceholderAPI is loaded, not that it is enabled as isInstalled does.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new GlobalStatsPlaceholderAPI(this).register();
        }
    }

    /**
     * The player line needs the gs.admin.update permission, and when there is no update it is sent
     * only if sendInfo is set. With console true the log always gets a line: a warning with '&'
     * color codes translated when an update exists, otherwise an info line.
     */
    public void sendUpdateMessage(GlobalStatsPlayer gsPlayer, boolean console, boolean sendInfo) {
        if (gsPlayer.hasPermission("gs.admin.update")) {
            if (updateManager.getUpdate().isHasUpdate())
                MessageSender.send(gsPlayer, String.format(DefaultValues.textUpdateMessage, updateManager.getUpdate().getNewVersion(), updateManager.getUpdate().getOldVersion()));
            else if (sendInfo)
                MessageSender.send(gsPlayer, String.format(DefaultValues.textNoUpdateMessage, updateManager.getUpdate().getOldVersion()));
        }
        if (console) {
            if (updateManager.getUpdate().isHasUpdate())
                plugin.getLogger().warning(ChatColor.translateAlternateColorCodes('&', String.format(DefaultValues.textUpdateMessage, updateManager.getUpdate().getNewVersion(), updateManager.getUpdate().getOldVersion())));
            else
                plugin.getLogger().info(String.format(DefaultValues.textNoUpdateMessage, updateManager.getUpdate().getOldVersion()));
        }
    }

    public Timer getTimer() {
        return timer;
    }


    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    /**
     * Returns true whatever createReportFile does.
     */
    public boolean createReportZip(GlobalStatsPlayer gsPlayer) {
        coreFunctions.createReportFile(gsPlayer);
        return true;
    }

    /**
     * Reads the current settings on each call, so after a reload the new debug flag takes effect
     * at once.
     */
    public void debugMessage(String debugMessage) {
        if (settings.getDebug())
            plugin.getLogger().info("GlobalStats (Debug): " + debugMessage);
    }

    public VaultForGlobalStats getVaultIntegration() {
        return vaultStats;
    }

    /**
     * False for a plugin that is absent, and also for one that is loaded but disabled.
     */
    public boolean isInstalled(String pluginName) {
        if (Bukkit.getPluginManager().getPlugin(pluginName) != null)
            return Bukkit.getPluginManager().isPluginEnabled(pluginName);

        return false;
    }

    public CustomKeys getCustomKeys() {
        return customKeys;
    }

    public List<ExternalStatsAPI> getExternalAPIList() {
        return externalAPIList;
    }

    /**
     * Each adapter receives the list built so far, so it can see the stats that earlier adapters
     * added; its returned stats are appended after the call.
     */
    private void generateStatsForExternalAPI(Player player, List<GlobalStats> listOfStats) {
        for (ExternalStatsAPI externalAPI : externalAPIList) {
            debugMessage("Generating external API: " + externalAPI.getPluginName() + " Key: " + externalAPI.getApiKey());

            listOfStats.addAll(externalAPI.getPlayerStatistics(player, listOfStats));
        }
    }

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
