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
import com.obretix.globalstats.externalapi.VaultForGlobalStats;
import com.obretix.globalstats.file.CustomKeys;
import com.obretix.globalstats.file.Messages;
import com.obretix.globalstats.file.Placeholders;
import com.obretix.globalstats.file.Settings;
import com.obretix.globalstats.libary.core.MessageSender;
import com.obretix.globalstats.libary.core.ServerSoftware;
import com.obretix.globalstats.placeholderapi.GlobalStatsPlaceholderAPI;
import com.obretix.globalstats.updater.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * StatsHandler is a global instance of the application. Here the plugin initializes and stores the Handler. All required data is distributed from here. Any information is
 * made available via all kinds of other classes.
 */
public class StatsHandler {

    /**
     * A sorted list of all GlobalStats
     */
    private HashMap<String,List<GlobalStats>> sortedLists;

    /**
     * Instance to the settings file (modifiable)
     */
    private Settings settings;

    /**
     * Instance to the translation file (modifiable)
     */
    private Messages messages;

    /**
     * Instance of the customKeys file
     */
    private CustomKeys customKeys;

    /**
     * Timer for restarting the system and calculating the sorting
     */
    private Timer timer;

    /**
     * Instance to the task to save the values in the SQL database
     */
    private GlobalStatsSaveAsync asyncSQLSaver;

    /**
     * Instance to the database for all commands and saves
     */
    private DatabaseManager databaseManager;

    /**
     * Instance to the host plugin
     */
    private JavaPlugin plugin;

    /**
     * Instance for the system in case of a new update on the download page.
     */
    private UpdateManager updateManager;

    /**
     * Instance for the bStats implementation
     */
    private Metrics metrics;

    /**
     * Default implementation for all custom keys.
     * Not directly used for PlaceholderAPI
     */
    private CustomKeysAPI customKeysAPI = null;

    /**
     * Default implementation for all Vault keys.
     */
    private VaultForGlobalStats vaultStats = null;

    /**
     * Default list container for external APIs
     */
    private List<ExternalStatsAPI> externalAPIList = null;
    /**
     * Placeholder file
     */
    private Placeholders placeholders;
    /**
     * Default container for all API implementations from external plugins.
     */
    private ExternalPlaceholders externalPlaceholders = null;

    /**
     * Instance in which software is running
     */
    private ServerSoftware software;

    /**
     * Constructor to initialize the library and the main components. And a class instance is created to manage and reload all files
     * @param plugin
     */
    public StatsHandler(JavaPlugin plugin){
        // Only the plugin, update manager and software type are set once. Everything else is
        // rebuilt by reload().
        this.plugin = plugin;

        this.updateManager = new UpdateManager(this.plugin.getDescription().getVersion(), DefaultValues.pluginID);

        this.software = ServerSoftware.SPIGOT;

        reload();
    }

    /**
     * Reloading all files and refreshing / recalculating all important information from the system
     */
    public void reload() {

        // A fresh map is created on each reload. Callers still holding the map from
        // getSortedLists() keep the old contents.
        sortedLists = new HashMap<>();

        this.settings = new Settings(DefaultValues.settingsPath);

        this.messages = new Messages(DefaultValues.messagesPath);

        this.customKeys = new CustomKeys(DefaultValues.customKeysPath);

        this.placeholders = new Placeholders(DefaultValues.placeholdersPath);

        // Recreated before the external APIs below are built, so nothing registered under a
        // previous load carries over.
        externalAPIList  = new ArrayList<>();

        //Timer for the periodic tasks, a previous timer is cancelled first
        if(this.timer != null) {
            // Cancelling drops the old timer's save and read tasks, so repeated reloads don't
            // leave several copies running.
            this.timer.cancel();
        }
        // Both tasks run once immediately and then every refresh-time minutes. A setting of 5
        // gives 5 * 60000 = 300000 ms. java.util.Timer rejects a period of zero or less, so the
        // setting must be at least 1.
        this.timer = new Timer();

        //If SQL is activated via the settings, a new database connection is used if not a new local connection is used.
        if(this.settings.getSQLEnable())
            databaseManager = new DatabaseManager(this, this.settings.getSQLDriver() +
                    "//" + this.settings.getSQLServer() + "/" + this.settings.getSQLDatabase() + "?user=" + this.settings.getSQLUser() +
                    "&password=" + this.settings.getSQLPassword());
        else
            databaseManager = new DatabaseManager(this, DefaultValues.localDatabaseConnectionString);

        //Save all information in the database
        this.asyncSQLSaver = new GlobalStatsSaveAsync(this, null);

        //Timer for saving in the database
        timer.schedule(this.asyncSQLSaver, 0, (this.settings.getRefreshTime() * 60000));

        //Read out all data
        timer.schedule(new AsyncGlobalStats(this), 0, (this.settings.getRefreshTime() * 60000));

        vaultStats = new VaultForGlobalStats(this, "VAULT", "Vault");

        externalPlaceholders = new ExternalPlaceholders(this, "", "GlobalStats");

        customKeysAPI = new CustomKeysAPI(this, plugin.getDescription().getPrefix(), plugin.getDescription().getName());

        // Runs on every reload, so the placeholder expansion is registered again each time.
        enablePlaceholderAPI();

    }

    /**
     * Reading all stats from a player and store it in a list.
     * @param player
     * @return
     */
    public List<GlobalStats> takeStatsFromPlayer(Player player) {

        // Reads every Statistic for every Material, which is Material.values().length *
        // Statistic.values().length lookups per player. External API keys are appended at the end.
        List<GlobalStats> listOfStats = new ArrayList<>();
        HashMap<String,Integer> sumList = new HashMap<>();
        // Statistics that take no material come out the same for every material. This set keeps
        // only the first entry per id.
        HashSet<String> alreadyFound = new HashSet<>();

        //Receive all possible materials
        for (Material mat : Material.values()) {
            //Streaming all possible stats
            for (Statistic statistic : Statistic.values()) {
                //Creating a new gs instance
                GlobalStats globalStat = new GlobalStats();
                globalStat.setName(player.getName());
                globalStat.setUuid(player.getUniqueId().toString());

                boolean addToList = true;

                // For a statistic without a material, this is also its stored key, for example
                // "JUMP" becomes "JUMP_" plus the total key.
                String sumKeyName = statistic.name() + "_" + DefaultValues.totalKey;

                // Bukkit throws when a statistic doesn't fit the material, or needs an entity
                // type. Such combinations are dropped.
                try {
                    //Pick the stats
                    switch (statistic) {
                        case USE_ITEM:
                        case MINE_BLOCK:
                        case BREAK_ITEM:
                        case CRAFT_ITEM:
                        case DROP:
                        case PICKUP:
                            // Per-material key, for example "STONE_MINE_BLOCK".
                            globalStat.add(mat.toString() + "_" + statistic.name(), player.getStatistic(statistic, mat));

                            //If Key "TOTAL" already exists add the new value to it, otherwise insert it into the map
                            if(sumList.containsKey(sumKeyName)){
                                // Running sum across materials: STONE 10 and DIRT 5 give
                                // MINE_BLOCK_TOTAL 15. If the lookup above threw, the sum isn't
                                // touched.
                                sumList.put(sumKeyName, (sumList.get(sumKeyName) + player.getStatistic(statistic, mat)));
                            }
                            else {
                                sumList.put(sumKeyName, player.getStatistic(statistic, mat));
                            }
                            break;
                        default:
                            globalStat.add(sumKeyName, player.getStatistic(statistic));
                            break;
                    }
                } catch (Exception e) {
                    addToList = false;
                }
                if (addToList) {
                    //Generating ID via uniqueID and key
                    globalStat.setId(globalStat.getUuid() + "_" + globalStat.getKey());
                    //Verify if ID was already found, if not finish and insert new data in the list
                    if (!alreadyFound.contains(globalStat.getId())) {
                        alreadyFound.add(globalStat.getId());
                        listOfStats.add(globalStat);
                    }
                }
            }
        }

        // One entry per summed material statistic is added after the loop. These entries bypass
        // the id check above.
        for (Map.Entry<String, Integer> item: sumList.entrySet()) {
            GlobalStats globalStat = new GlobalStats();
            globalStat.setName(player.getName());
            globalStat.setUuid(player.getUniqueId().toString());
            globalStat.add(item.getKey(), item.getValue());
            listOfStats.add(globalStat);
        }

        // External APIs see the built-in stats and append to the same list.
        generateStatsForExternalAPI(player, listOfStats);

        return listOfStats;
    }

    /**
     * Reads all stats of all players and stores them in a list.
     * @param playerList
     * @return
     */
    public List<GlobalStats> takeStatsFromPlayers(List<Player> playerList){
        // An empty player list gives an empty result.
        List<GlobalStats> gsList = new ArrayList<>();
        for (Player player: playerList)
        {
            gsList.addAll(takeStatsFromPlayer(player));
        }
        return gsList;
    }

    /**
     * The currently active and loaded settings file is replaced as a new instance after each reload / update
     * @return
     */
    public Settings getSettings() {
        return settings;
    }

    /**
     * The currently active and loaded Message file is replaced as a new instance after each reload / update
     * @return
     */
    public Messages getMessages() {
        return messages;
    }

    /**
     * Returns a list of all keys and the values with the highest number at the top and the lowest number at the bottom
     *
     * @return
     */
    public HashMap<String, List<GlobalStats>> getSortedLists() {
        return sortedLists;
    }

    /**
     * Returns a current instance of the SQL saves for the database and all systems for saving the stats
     * @return
     */
    public GlobalStatsSaveAsync getAsyncSQLSaver() {
        return asyncSQLSaver;
    }

    /**
     * This loads the sQL data and sorts it for fast querying and filters for the highest entries first and lowest last.
     */
    public void sortFromSQL(){
        //get all keys from database
        List<GlobalStats> allKeysFromSQL = databaseManager.getAllKeys();
        // Every row is filtered once per distinct key, so the cost grows with keys times rows.
        // Lists are stored under each key's own spelling, but matched ignoring case.
        try {
            //get all data from database
            List<GlobalStats> allData = databaseManager.getGlobalStatsDao().queryForAll();

            //filter data
            for (GlobalStats item: allKeysFromSQL) {
                // Reverse natural order of GlobalStats, so the highest value comes first, as
                // getSortedLists documents.
                List<GlobalStats> myList = allData.stream().filter(obj -> obj.getKey().equalsIgnoreCase(item.getKey())).collect(Collectors.toList());
                //reversed sorting
                Collections.sort(myList, Collections.reverseOrder());
                //put sorted data in list
                sortedLists.put(item.getKey(), myList);
            }
        } catch (SQLException e) {
            // SQLException is rethrown unchecked, so callers don't declare it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a current instance of the database API
     * @return
     */
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Returns the host plugin instance.
     * @return
     */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /**
     * Registering placeholders within the plugin so they can be used anywhere.
     */
    public void enablePlaceholderAPI(){
        // Registration only happens when the PlaceholderAPI plugin is present on the server.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            GlobalStatsPlaceholderAPI placeholderAPI = new GlobalStatsPlaceholderAPI(this);
            placeholderAPI.register();
        }
    }

    /**
     * Sending a message to a player when there has been an update.
     */
    public void sendUpdateMessage(CommandSender sender, boolean checkForUpdate, boolean showInfo){

        // Only senders with gs.admin.update are told. The "no update" text is sent only when
        // showInfo is set.
        if(sender.hasPermission("gs.admin.update"))
        {
            if(updateManager.getUpdate().isHasUpdate()) {
                MessageSender.send(software, new GlobalStatsPlayer(sender instanceof Player ? ((Player) sender).getUniqueId() : null, sender.getName()),
                        ChatColor.translateAlternateColorCodes('&', String.format(DefaultValues.textUpdateMessage, updateManager.getUpdate().getNewVersion(), updateManager.getUpdate().getOldVersion())));
            } else if(showInfo) {
                MessageSender.send(software, new GlobalStatsPlayer(sender instanceof Player ? ((Player) sender).getUniqueId() : null, sender.getName()),
                        String.format(DefaultValues.textNoUpdateMessage,
                                updateManager.getUpdate().getOldVersion()));
            }
        }

        // Console logging depends only on checkForUpdate, not on the sender's permission.
        if(checkForUpdate)
        {
            if(updateManager.getUpdate().isHasUpdate()) {
                plugin.getLogger().warning(ChatColor.translateAlternateColorCodes('&', String.format(DefaultValues.textUpdateMessage, updateManager.getUpdate().getNewVersion(), updateManager.getUpdate().getOldVersion())));
            } else {
                plugin.getLogger().info(String.format(DefaultValues.textNoUpdateMessage,
                        updateManager.getUpdate().getOldVersion()));
            }
        }

    }

    /**
     * Returns the current instance of the timer.
     * @return
     */
    public Timer getTimer() {
        return timer;
    }

    /**
     * Returns the current bStats instance.
     * @return
     */
    public Metrics getMetrics() {
        return metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }


    public boolean createReportZip(CommandSender sender) {
        // Missing source files are skipped, not reported.
        if (!this.generateReportFile(new String[] {
                DefaultValues.settingsPath,
                DefaultValues.messagesPath,
                DefaultValues.lastLogPath,
                DefaultValues.keyToFilePath,
                DefaultValues.customKeysPath,
                DefaultValues.localDatabasePath
        }, DefaultValues.zipFilePath))
            return false;

        MessageSender.send(software, new GlobalStatsPlayer(sender instanceof Player ? ((Player) sender).getUniqueId() : null, sender.getName()), "All configuration files and the last log file were stored in the GlobalStats directory as \"report.zip\" file. Please send the file to GS's support team");

        return true;
    }

    private boolean generateReportFile(String[] source, String zipFile) {
        try {

            File zip = new File(zipFile);

            if(zip.exists())
                zip.delete();

            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];

            FileOutputStream fos = new FileOutputStream(zipFile);
            try (ZipOutputStream zos = new ZipOutputStream(fos)) {

                // Entries are named by file name only. ZipOutputStream throws on a duplicate entry
                // name, so the sources need distinct names.
                for (int i = 0; i < source.length; i++) {

                    File srcFile = new File(source[i]);
                    if(srcFile.exists())
                    {
                        try (FileInputStream fis = new FileInputStream(srcFile)) {

                            zos.putNextEntry(new ZipEntry(srcFile.getName()));

                            int length;
                            // Copies in chunks of up to 1024 bytes until read returns no data.
                            while ((length = fis.read(buffer)) > 0) {
                                zos.write(buffer, 0, length);
                            }

                            zos.closeEntry();
                        }
                    }
                }
            }

            return true;

        } catch (IOException e) {
            // The error is only visible when debug output is enabled.
            debugMessage("Error creating zip file: " + e);

            return false;
        }
    }

    /**
     * Debug output to the plugin logger, only written when debug is enabled in the settings.
     * @param debugMessage
     */
    public void debugMessage(String debugMessage) {
        // Nothing is logged unless debug is on in the current settings.
        if(this.settings.getDebug()) {
            plugin.getLogger().info("GlobalStats (Debug): " + debugMessage);
        }
    }
    /**
     * Reads out the current class instance of the VaultIntegration and returns it so that it can be used externally.
     * @return
     */
    public VaultForGlobalStats getVaultIntegration() {
        return vaultStats;
    }


    /**
     * Checking whether a certain program is installed in the system
     * @param name
     * @return
     */
    public boolean isInstalled(String name){
        // True only when the plugin is both loaded and enabled.
        if(Bukkit.getPluginManager().getPlugin(name) != null)
        {
            return Bukkit.getPluginManager().isPluginEnabled(name);
        }
        return false;
    }

    /**
     * Returns the current instance of the customKeys file
     * @return
     */
    public CustomKeys getCustomKeys() {
        return customKeys;
    }

    /**
     * Returning a list of plugins that generate alternative GS keys. Keys are then included in the gs list and can be sorted if necessary.
     * @return
     */
    public List<ExternalStatsAPI> getExternalAPIList() {
        return externalAPIList;
    }

    /**
     * Responsible for processing the external keys and providing them with the values
     * @param player
     * @param listOfStats
     */
    private void generateStatsForExternalAPI(Player player, List<GlobalStats> listOfStats){
        // APIs run in list order. Each one receives everything produced so far, including earlier
        // APIs' output.
        for (ExternalStatsAPI externalAPI: externalAPIList) {
            debugMessage("Generating external API: " + externalAPI.getPluginName() + " Key: " + externalAPI.getApiKey());
            // addAll throws on null, so getPlayerStatistics must return a list, even if it is
            // empty.
            listOfStats.addAll(externalAPI.getPlayerStatistics(player, listOfStats));
        }
    }

    /**
     * Returns the current Placeholders class instance
     * @return
     */
    public Placeholders getPlaceholders() {
        return placeholders;
    }
}
