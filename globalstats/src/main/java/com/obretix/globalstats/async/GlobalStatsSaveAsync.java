/*
 * Timer task that connects to the database, writes its current list of stats records with
 * createOrUpdate inside one batch, then disconnects. If no list was set when a run starts, it
 * first collects stats from the online players and passes a non-empty result to the handler's
 * async SQL saver through setList. The list is cleared after a successful run, so a list that was
 * set is written only once.
 */
package com.obretix.globalstats.async;

import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;

public class GlobalStatsSaveAsync extends TimerTask {

    private List<GlobalStats> list;
    private StatsHandler handler;

    public GlobalStatsSaveAsync(StatsHandler handler, List<GlobalStats> list) {
        this.handler = handler;
        this.list = list;
    }

    @Override
    public void run() {

        handler.debugMessage("Staring searching for new stats");

        handler.getDatabaseManager().connect();
        if (list == null) {
            List<GlobalStats> listOfAllUnsortedStats = handler.takeStatsFromPlayers((List) Bukkit.getOnlinePlayers());
            if (listOfAllUnsortedStats.size() > 0) {
                handler.getAsyncSQLSaver().setList(listOfAllUnsortedStats);
            }
        }

        try {
            handler.getDatabaseManager().getGlobalStatsDao().callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The list field is read when the batch body runs, not when the callable is
                    // created.
                    if (list != null) {
                        for (GlobalStats item : list) {
                            handler.getDatabaseManager().getGlobalStatsDao().createOrUpdate(item);
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            // A failed batch is rethrown unchecked. The finally block still disconnects, but the
            // list is not cleared below, so the next run tries it again.
            throw new RuntimeException(e);
        } finally {
            handler.getDatabaseManager().disconnect();
        }
        // Clearing the list means the next run goes back to collecting stats from online players.
        list = null;
        handler.debugMessage("All stats saved!");
    }

    public void setList(List<GlobalStats> list) {
        this.list = list;
    }
}
