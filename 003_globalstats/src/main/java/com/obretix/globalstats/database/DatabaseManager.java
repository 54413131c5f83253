/*
 * Stores and reads stat rows in the globalstats_data table through an ORMLite DAO built over a
 * JDBC URL. The constructor connects, creates the DAO and table, runs a one-time column migration
 * and then disconnects. The query methods bracket their work with connect() and a disconnect() in
 * finally, while setEmptyServerID and getAllGroupedSortedStats use the DAO without doing so. Rows
 * come back grouped per key, server or player, or summed per key and player, which
 * StatsHandler.sortFromSQL turns into ranked lists.
 */
package com.obretix.globalstats.database;

import com.obretix.globalstats.async.AsyncServerIDUpdate;
import com.obretix.globalstats.general.StatsHandler;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    private Dao<GlobalStats, String> globalStatsDao;
    private ConnectionSource connectionSource;
    private String databaseURL;
    private StatsHandler handler;
    /**
     * Distinct key count from the most recent getAllKeys call; it remains 0 until that method has
     * run.
     */
    private int maxKeysAmount = 0;

    public DatabaseManager(StatsHandler handler,String databaseURL){
        this.handler = handler;
        this.databaseURL = databaseURL;
        this.init();
    }

    private boolean fieldExists(String fieldName){
        try {
            int rowID = globalStatsDao.executeRaw(String.format("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'globalstats_data' AND COLUMN_NAME = '%1s';",fieldName));
            this.handler.debugMessage("RowID: " + rowID);
            return rowID != -1;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * If serverID already exists, the ALTER throws and is ignored, so the backfill task is
     * started only when the column was just added. It runs at once on a new thread, which ends
     * when the task is done.
     */
    private void migration(){
        // When called from init the source already exists, so connect() does nothing here.
        this.connect();
        try {
            globalStatsDao.executeRawNoArgs("ALTER TABLE globalstats_data ADD COLUMN serverID varchar(255);");

            new Thread(new AsyncServerIDUpdate(this,this.handler)).start();
        } catch (SQLException ignored) {
        }
    }

    private void init() {
        try {
            this.connect();
            // The DAO is created once here and reused by every later query in this class.
            this.globalStatsDao = DaoManager.createDao(this.connectionSource, GlobalStats.class);
            try {
                // Any error here, such as the table already existing, is swallowed so that init
                // still reaches the migration.
                TableUtils.createTable(this.connectionSource, GlobalStats.class);
            } catch (Exception e){
            }
            // Runs before disconnect because the ALTER needs the open source.
            this.migration();
            this.disconnect();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }
    public void connect(){
        // A source is built only when none is set. If building it fails, the trace is printed and
        // the field stays null.
        if(this.connectionSource == null) {
            try {
                this.connectionSource = new JdbcConnectionSource(this.databaseURL);
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }
    public void disconnect(){
        try {
            // The field is reset to null only after a successful close, so the next connect()
            // builds a new source. If connectionSource is null, the call throws
            // NullPointerException, which the general catch prints.
            if(this.connectionSource.isOpen(this.databaseURL)) {
                this.connectionSource.close();
                this.connectionSource = null;
            }
        } catch (IOException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<GlobalStats, String> getGlobalStatsDao(){
        return this.globalStatsDao;
    }

    public List<GlobalStats> getAllKeys(){
        try {
            this.connect();
            // Grouping by key yields one row per distinct key, and the callers shown read only
            // getKey() from these rows. The list size is stored for gs_status.
            List<GlobalStats> list = globalStatsDao.queryBuilder().groupBy("key").query();
            this.maxKeysAmount = list.size();
            return (list);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    public List<GlobalStats> getAllServerIDs(){
        try {
            this.connect();
            // One row for each distinct serverID.
            List<GlobalStats> list = globalStatsDao.queryBuilder().groupBy("serverID").query();
            return (list);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    public List<GlobalStats> getAllPlayers(){
        try {
            this.connect();
            // One row for each distinct player uuid.
            List<GlobalStats> listOfAllUUIDs = globalStatsDao.queryBuilder().groupBy("uuid").query();
            return listOfAllUUIDs;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    public int getAllStatsFromPlayer (String key,String uuid){
        int sum;
        sum = 0;
        try {
            this.connect();
            // Rows for this key and player are grouped by serverID, so one value per server is
            // added up. Values of 5 on one server and 7 on another give 12, and an empty result
            // gives 0.
            List<GlobalStats> list = globalStatsDao.queryBuilder().groupBy("serverID").where().eq("key",key).and().eq("uuid",uuid).query();
            for (GlobalStats item: list){
                sum += item.getValue();
            }
            return sum;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    public int getMaxKeysAmount(){
        return this.maxKeysAmount;
    }

    private void deleteAllEmptyServerID(){
        try {
            // In setEmptyServerID this runs after the null rows were assigned, so it removes only
            // rows whose serverID is still null after that pass.
            globalStatsDao.executeRawNoArgs("DELETE FROM globalstats_data WHERE serverID is null;");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the configured serverID into every row that has none, saves each one with
     * createOrUpdate, then deletes any rows still left without a serverID.
     */
    public void setEmptyServerID(){
        List<GlobalStats> updateList = new ArrayList<>();
        try {
            List<GlobalStats> currentList= globalStatsDao.queryForAll();
            for (GlobalStats item:currentList) {
                if(item.getServerID() == null) {
                    item.setServerID(this.handler.getSettings().getServerID());
                    item.setId(item.getId());
                    globalStatsDao.createOrUpdate(item);
                }
            }
            this.deleteAllEmptyServerID();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }


    }

    public List<GlobalStats> getAllGroupedSortedStats(){
        List<GlobalStats> sortedList;
        sortedList = new ArrayList<>();
        try {
            // Sums value per key and uuid across all servers, highest total first. Columns are
            // read back by position (id, uuid, name, key, SumValue, serverID), so the SELECT order
            // must match the indices below.
            GenericRawResults<String[]> rawResults = globalStatsDao.queryRaw("SELECT `globalstats_data`.`id`, `globalstats_data`.`uuid`, `globalstats_data`.`name`, `globalstats_data`.`key`, SUM(`globalstats_data`.`value`) AS 'SumValue', `globalstats_data`.`serverID` FROM `globalstats_data` GROUP BY `globalstats_data`.`key`, `globalstats_data`.`uuid` ORDER BY SUM(`globalstats_data`.`value`) DESC;");
            List<String[]> results = rawResults.getResults();
            for(String[] item:results){
                GlobalStats globalStats = new GlobalStats();
                globalStats.setId(item[0]);
                globalStats.setUuid(item[1]);
                globalStats.setName(item[2]);
                globalStats.setKey(item[3]);
                // A sum outside int range makes parseInt throw NumberFormatException, which the
                // SQLException catch does not handle.
                globalStats.setValue(Integer.parseInt(item[4]));
                globalStats.setServerID(item[5]);
                sortedList.add(globalStats);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return sortedList;
    }

}
