/*
 * Timer task that rebuilds the top lists by having the handler sort stats from SQL, logging a
 * debug message before and after.
 */
package com.obretix.globalstats.async;

import com.obretix.globalstats.general.StatsHandler;

import java.util.TimerTask;

public class AsyncGlobalStats extends TimerTask {

    private StatsHandler handler;

    public AsyncGlobalStats(StatsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.debugMessage("Generating top lists....");

        handler.sortFromSQL();

        handler.debugMessage("Done - top lists generated");
    }
}
