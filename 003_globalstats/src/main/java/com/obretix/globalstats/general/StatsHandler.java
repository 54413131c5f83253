/*
 * Holds the plugin's shared state and wiring. reload loads the config files, chooses a local or
 * SQL database, schedules the periodic save and refresh tasks on one Timer, creates the built-in
 * stat integrations and hooks PlaceholderAPI. Other classes reach settings, messages, the database
 * manager and the ranked lists through its getters. sortFromSQL rebuilds those lists from the
 * database, and takeStatsFromPlayer collects fresh stats from the registered providers. The class
 * also sends update notices, writes a support zip and prints debug logging.
 */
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
import com.obretix.globalstats.file.CustomKeys;
import com.obretix.globalstats.file.Messages;
import com.obretix.globalstats.file.Placeholders;
import com.obretix.globalstats.file.Settings;
import com.obretix.globalstats.placeholderapi.GlobalStatsPlaceholderAPI;
import com.obretix.globalstats.updater.UpdateManager;
import com.obretix.morelib.core.MessageSender;
import com.obretix.morelib.core.ServerSoftware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StatsHandler {

    /**
     * Maps each stat key to player totals for that key. Every reload replaces it with an empty
     * map, sortFromSQL fills it, and gs_status reports its size.
     */
    private HashMap<String, List<GlobalStats>> sortedLists;
    private Settings settings;
    private Messages messages;
    private CustomKeys customKeys;
    /**
     * One Timer runs both periodic tasks, so cancelling it in reload stops the previous load's
     * tasks together.
     */
    private Timer timer;
    private GlobalStatsSaveAsync asyncSQLSaver;
    private DatabaseManager databaseManager;
    private JavaPlugin plugin;
    private UpdateManager updateManager;
    private Metrics metrics;

    private GlobalStatsDefaults globalStatsDefaults = null;
    private CustomKeysAPI customKeysAPI = null;
    private VaultForGlobalStats vaultStats = null;

    /**
     * Providers queried by takeStatsFromPlayer, in list order. It is reset to an empty list on
     * each reload, before the integrations are created.
     */
    private List<ExternalStatsAPI> externalAPIList = null;
    private Placeholders placeholders;
    private ExternalPlaceholders externalPlaceholders = null;
    private ServerSoftware software;

    public StatsHandler(JavaPlugin plugin, ServerSoftware software){
        this.plugin = plugin;
        this.software = software;
        // Created only in the constructor, so reload keeps the same update manager.
        this.updateManager = new UpdateManager(plugin.getDescription().getVersion(), DefaultValues.pluginID);
        this.reload();
    }
    /**
     * Settings must load first because the database choice and the refresh interval come from
     * them. The old timer is cancelled before a new one is made, so tasks from an earlier load do
     * not keep running beside the new ones.
     */
    public void reload() {
        this.sortedLists = new HashMap<>();
        this.settings = new Settings(DefaultValues.settingsPath);
        this.messages = new Messages(DefaultValues.messagesPath);
        this.customKeys = new CustomKeys(DefaultValues.customKeysPath);
        this.placeholders = new Placeholders(DefaultValues.placeholdersPath);
        this.externalAPIList = new ArrayList<>();

        if(this.timer != null)
            timer.cancel();
        timer = new Timer();
        if(this.settings.getSQLEnable()){
            this.databaseManager = new DatabaseManager(this,this.settings.getSQLDriver()+"//"+this.settings.getSQLServer()+":"+this.settings.getSQLPort()+"/"+this.settings.getSQLDatabase()+"?user="+this.settings.getSQLUser()+"&password="+this.settings.getSQLPassword());
        } else {
            this.databaseManager = new DatabaseManager(this, DefaultValues.localDatabaseConnectionString);
        }
        this.asyncSQLSaver = new GlobalStatsSaveAsync(this,null);
        // Both tasks start immediately (delay 0) and repeat every refreshTime minutes; a setting
        // of 5 gives 300000 ms. They share the Timer's single thread and run one after another.
        this.timer.schedule(this.asyncSQLSaver,0,this.settings.getRefreshTime() * 60000);
        this.timer.schedule(new AsyncGlobalStats(this),0,this.settings.getRefreshTime() * 60000);

        this.globalStatsDefaults = new GlobalStatsDefaults(this,"", this.plugin.getDescription().getName());
        this.vaultStats = new VaultForGlobalStats(this, "VAULT", "Vault");
        this.externalPlaceholders = new ExternalPlaceholders(this,"",this.plugin.getDescription().getName());
        this.customKeysAPI = new CustomKeysAPI(this, "", this.plugin.getDescription().getName());
        // Runs on every reload and registers the expansion only if PlaceholderAPI is loaded.
        this.enablePlaceholderAPI();
    }

    /**
     * Returns an empty list when no providers are registered.
     */
    public List<GlobalStats>takeStatsFromPlayer(Player player){
        List<GlobalStats> listOfStats = new ArrayList<>();
        this.generateStatsForExternalAPI(player, listOfStats);
        return listOfStats;
    }

    /**
     * Concatenates each player's stats in the order of playerList, so an empty input gives an
     * empty list.
     */
    public List<GlobalStats>takeStatsFromPlayers(List<Player> playerList){
        List<GlobalStats> gsList = new ArrayList<>();
        for(Player player: playerList){
            gsList.addAll(takeStatsFromPlayer(player));
        }
        return gsList;
    }

    public Settings getSettings(){
        return this.settings;
    }
    public Messages getMessages(){return this.messages;}

    public HashMap<String, List<GlobalStats>> getSortedLists(){
        return this.sortedLists;
    }

    public GlobalStatsSaveAsync getAsyncSQLSaver(){
        return this.asyncSQLSaver;
    }

    /**
     * Loads all per-key, per-player totals, then files them under each distinct key, matching keys
     * regardless of case. Keys already in the map are overwritten, while keys no longer in the
     * database stay until the next reload clears the map. getAllKeys also refreshes the key count
     * that gs_status shows.
     */
    public void sortFromSQL(){
        List<GlobalStats>allData = this.databaseManager.getAllGroupedSortedStats();
        List<GlobalStats> allKeysFromSQL = this.databaseManager.getAllKeys();

        for(GlobalStats item:allKeysFromSQL){
            List<GlobalStats> myList = allData.stream().filter(obj -> obj.getKey().equalsIgnoreCase(item.getKey())).collect(Collectors.toList());
            // The order comes from GlobalStats' own comparison, reversed.
            Collections.sort(myList,Collections.reverseOrder());
            sortedLists.put(item.getKey(),myList);
        }
    }

    public DatabaseManager getDatabaseManager(){return this.databaseManager;}

    public JavaPlugin getPlugin(){return this.plugin;}

    public void enablePlaceholderAPI(){
        if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null)
            new GlobalStatsPlaceholderAPI(this).register();
    }

    /**
     * The player gets a message only with the gs.admin.update permission, and hears about "no
     * update" only when sendInfo is true. The console flag logs the result separately: a warning
     * with & colour codes translated when an update exists, otherwise an info line.
     */
    public void sendUpdateMessage(GlobalStatsPlayer gsPlayer, boolean console, boolean sendInfo){
        if(gsPlayer.hasPermission("gs.admin.update")) {
            if (this.updateManager.getUpdate().isHasUpdate()) {
                MessageSender.send(this.software, gsPlayer,String.format(DefaultValues.textUpdateMessage,this.updateManager.getUpdate().getNewVersion(),this.updateManager.getUpdate().getOldVersion()));
            } else {
                if (sendInfo) {
                    MessageSender.send(this.software, gsPlayer,String.format(DefaultValues.textNoUpdateMessage,this.updateManager.getUpdate().getOldVersion()));
                }
            }
        }
        if(console) {
            if (this.updateManager.getUpdate().isHasUpdate()) {
                this.plugin.getLogger().warning(ChatColor.translateAlternateColorCodes('&',String.format(DefaultValues.textUpdateMessage,this.updateManager.getUpdate().getNewVersion(),this.updateManager.getUpdate().getOldVersion())));
            } else {
                this.plugin.getLogger().info(String.format(DefaultValues.textNoUpdateMessage,this.updateManager.getUpdate().getOldVersion()));
            }
        }
    }
    public Timer getTimer(){
        return this.timer;
    }

    public Metrics getMetrics(){
        return this.metrics;
    }
    public void setMetrics(Metrics metrics){
        this.metrics = metrics;
    }

    public boolean createReportZip(GlobalStatsPlayer gsPlayer){
        // Missing files are skipped when zipping. The key list file is present only if keystofile
        // has run, and the database file only if it exists at that path.
        if(!this.generateReportFile(new String[]{DefaultValues.settingsPath, DefaultValues.messagesPath,DefaultValues.lastLogPath,DefaultValues.keyToFilePath,DefaultValues.customKeysPath,DefaultValues.localDatabasePath,DefaultValues.placeholdersPath},DefaultValues.zipFilePath)){
            return false;
        }
        MessageSender.send(this.software, gsPlayer,"All configuration files and the last log file were stored in the GlobalStats directory as \"report.zip\" file. Please send the file to GS's support team");
        return true;
    }

    /**
     * Any existing zip is deleted before writing. Each existing source becomes an entry named by
     * its bare file name and is copied in 1024-byte chunks. Closing the ZipOutputStream also
     * closes the file stream underneath it.
     */
    private boolean generateReportFile(String[] source, String zipFile) {
        try {
            File zip = new File(zipFile);
            if(zip.exists()){
                zip.delete();
            }

            byte[] buffer = new byte[1024];

            FileOutputStream fos = new FileOutputStream(zipFile);
            try (ZipOutputStream zos = new ZipOutputStream(fos)) {

                for (int i = 0; i < source.length; i++) {
                    File srcFile = new File(source[i]);

                    if(srcFile.exists()) {
                        try (FileInputStream fis = new FileInputStream(srcFile)) {
                            zos.putNextEntry(new ZipEntry(srcFile.getName()));

                            int length;

                            // read returns -1 at end of file, which ends the loop.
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
            // On failure the error is only logged in debug mode, and createReportZip sends no
            // success message.
            this.debugMessage("Error creating zip file: " + e);
            return false;
        }
    }

    /**
     * Depends on settings being loaded, which the constructor's reload takes care of before any
     * caller can reach this.
     */
    public void debugMessage(String debugMessage){
        if(this.settings.getDebug()){
            this.plugin.getLogger().info("GlobalStats (Debug): " + debugMessage);
        }
    }

    public VaultForGlobalStats getVaultIntegration(){
        return this.vaultStats;
    }

    /**
     * True only when the plugin is both loaded and enabled.
     */
    public boolean isInstalled(String pluginName){
        if (Bukkit.getPluginManager().getPlugin(pluginName) != null){
            return Bukkit.getPluginManager().isPluginEnabled(pluginName);
        } else {
            return false;
        }
    }

    public CustomKeys getCustomKeys(){
        return this.customKeys;
    }

    public List<ExternalStatsAPI> getExternalAPIList(){
        return this.externalAPIList;
    }

    /**
     * Each provider receives the list built so far, so a later provider can see the stats already
     * gathered, and what it returns is appended. The order of externalAPIList therefore affects
     * the result.
     */
    private void generateStatsForExternalAPI(Player player,List<GlobalStats> listOfStats){
        for (ExternalStatsAPI externalAPI : this.externalAPIList) {
            this.debugMessage("Generating external API: " + externalAPI.getPluginName() + " Key: " + externalAPI.getApiKey());
            listOfStats.addAll(externalAPI.getPlayerStatistics(player,listOfStats));
        }
    }

    public Placeholders getPlaceholders(){return this.placeholders;}

    public ServerSoftware getSoftware(){
        return this.software;
    }
    public void setSoftware(ServerSoftware software){
        this.software = software;
    }

}
