/*
 * Wraps an ORMLite DAO over the globalstats_data table, which holds a value per key, player uuid
 * and serverID. Construction opens a JDBC source, creates the DAO and table, adds the serverID
 * column if needed and then closes the source. Most public queries follow the same pattern:
 * connect, which reuses an existing source or opens one, then run the query, then disconnect in a
 * finally block. getAllKeys also records how many distinct keys it found, and getMaxKeysAmount
 * reports that number later.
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
     * Count of distinct keys from the latest getAllKeys call; it stays 0 until that method has
     * run.
     */
    private int maxKeysAmount = 0;

    public DatabaseManager(StatsHandler handler, String databaseURL) {
        this.handler = handler;
        this.databaseURL = databaseURL;
        this.init();
    }

    private boolean fieldExists(String fieldName) {
        // Only a result of -1 from executeRaw counts as the column being absent; SQL errors are
        // rethrown unchecked.
        try {
            int rowID = globalStatsDao.executeRaw(
                    "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = 'globalstats_data' AND COLUMN_NAME = ?;"
                    , fieldName);


            handler.debugMessage("RowID: " + rowID);
            if (rowID == -1) return false;
            return true;

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void migration() {
        // connect does nothing here when init has already opened the source.
        connect();
        try {

            // Once the serverID column exists this ALTER fails and the exception is swallowed. The
            // serverID backfill therefore runs, on a thread of its own that ends with it, only when
            // the column was just added.
            globalStatsDao.executeRawNoArgs("ALTER TABLE globalstats_data ADD COLUMN serverID varchar(255);");
            new Thread(new AsyncServerIDUpdate(this, handler)).start();
        } catch (SQLException ignored) {}
    }

    private void init() {
        try {
            this.connect();
            this.globalStatsDao = DaoManager.createDao(this.connectionSource, GlobalStats.class);
            try {
                // Table creation errors, such as the table already existing, are swallowed so that
                // startup continues.
                TableUtils.createTable(this.connectionSource, GlobalStats.class);
            } catch (Exception ignored) {
            }

            // Does migration of data
            migration();

            // Closes the source opened for setup; later queries reopen it through connect.
            this.disconnect();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void connect() {
        // An existing source is reused. If opening fails, the error is rethrown unchecked.
        if (this.connectionSource == null) {
            try {
                this.connectionSource = new JdbcConnectionSource(this.databaseURL);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

    }


    public void disconnect() {
        try {
            // Closes and clears the source only when it reports open, so the next connect opens a
            // fresh one.
            if (this.connectionSource.isOpen(this.databaseURL)) {
                this.connectionSource.close();
                this.connectionSource = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Dao<GlobalStats, String> getGlobalStatsDao() {
        return this.globalStatsDao;
    }

    /**
     * All keys in Database
     *
     * @return List of existing keys
     */
    public List<GlobalStats> getAllKeys() {
        try {
            this.connect();
            // Grouping by key returns one row per distinct key, so the list size is the number of
            // keys. Which row stands for each key is left to the database.
            List<GlobalStats> list = this.globalStatsDao
                    .queryBuilder()
                    .groupBy("key")
                    .query();

            maxKeysAmount = list.size();
            return list;


        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    /**
     * All serverIDs in Database
     *
     * @return List of existing serverIDs
     */
    public List<GlobalStats> getAllServerIDs() {
        try {
            this.connect();
            // One row per distinct serverID.
            return this.globalStatsDao
                    .queryBuilder()
                    .groupBy("serverID")
                    .query();


        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    public List<GlobalStats> getAllPlayers() {
        try {
            this.connect();
            // One row per distinct player uuid.
            return this.globalStatsDao.queryBuilder().groupBy("uuid").query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    public int getAllStatsFromPlayer(String key, String uuid) {
        int sum = 0;
        try {
            this.connect();
            // Filters to one key and player and groups by serverID, then adds up the value of each
            // returned row. For example, rows of 5 on one server and 3 on another give 8.
            List<GlobalStats> list = this.globalStatsDao.queryBuilder().groupBy("serverID").where().eq("key", key).and().eq("uuid", uuid).query();
            for (GlobalStats item : list) {
                sum += item.getValue();
            }
            return sum;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    public int getMaxKeysAmount() {
        return maxKeysAmount;
    }

    private void deleteAllEmptyServerID() {
        try {
            // Removes rows that still have no serverID; setEmptyServerID calls it after filling in
            // the IDs.
            this.globalStatsDao.executeRawNoArgs("DELETE FROM globalstats_data WHERE serverID is null;");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteUnusedKeys(String key) {
        try {
            this.connect();

            this.globalStatsDao.executeRaw(
                    "DELETE FROM globalstats_data WHERE `key` = ?;", key);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            this.disconnect();
        }
    }

    /**
     * On migration, sets the serverID of all entries without one
     */
    public void setEmptyServerID() {
        List<GlobalStats> resultList = new ArrayList<>();
        try {
            // Rows without a serverID get this server's configured ID and are written back through
            // createOrUpdate.
            List<GlobalStats> currentList = this.globalStatsDao.queryForAll();
            for (GlobalStats item : currentList) {
                if (item.getServerID() == null) {
                    item.setServerID(handler.getSettings().getServerID());
                    this.globalStatsDao.createOrUpdate(item);
                }
            }
            deleteAllEmptyServerID();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a grouped sorted List
     *
     * @return List of stats grouped by key and player, sorted by value
     */
    public List<GlobalStats> getAllGroupedSortedStats() {
        List<GlobalStats> sortedList = new ArrayList<>();
        try {

            // Sums value across servers for each key and player pair and orders by that sum,
            // highest first. For example, a player with 10 on one server and 4 on another becomes
            // one entry of 14.
            GenericRawResults<String[]> rawResults = this.globalStatsDao
                    .queryRaw("SELECT `globalstats_data`.`id`, " +
                            "`globalstats_data`.`uuid`, " +
                            "`globalstats_data`.`name`, " +
                            "`globalstats_data`.`key`, " +
                            "SUM(`globalstats_data`.`value`) AS 'SumValue', " +
                            "`globalstats_data`.`serverID` " +
                            "FROM `globalstats_data` " +
                            "GROUP BY `globalstats_data`.`key`, " +
                            "`globalstats_data`.`uuid` " +
                            "ORDER BY SUM(`globalstats_data`.`value`) DESC;");

            List<String[]> results = rawResults.getResults();

            // Columns are read by position in SELECT order, so row[4] is the summed value, and
            // changing the column list means changing these indexes. The non-aggregated id, name
            // and serverID come from one row of each group.
            for (String[] row : results) {
                GlobalStats globalStats = new GlobalStats();
                globalStats.setId(row[0]);
                globalStats.setUuid(row[1]);
                globalStats.setName(row[2]);
                globalStats.setKey(row[3]);
                globalStats.setValue(Integer.parseInt(row[4]));
                globalStats.setServerID(row[5]);
                sortedList.add(globalStats);
            }

            return sortedList;

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }
}
