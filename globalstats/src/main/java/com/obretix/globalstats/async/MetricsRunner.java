/*
 * Runnable that registers bStats metrics for the handler's plugin under a fixed plugin id and
 * stores the resulting Metrics object on the handler.
 */
package com.obretix.globalstats.async;

import com.obretix.globalstats.general.StatsHandler;

import org.bstats.bukkit.Metrics;

public class MetricsRunner implements Runnable {

    private StatsHandler handler;

    public MetricsRunner(StatsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.setMetrics(new Metrics(handler.getPlugin(), 15693));
    }
}
