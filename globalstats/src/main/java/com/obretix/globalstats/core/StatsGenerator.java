package com.obretix.globalstats.core;

/**
 * Holds only a private CoreHandler field and exposes no methods.
 */
public class StatsGenerator {

    /**
     * Handler von GlobalStats
     */
    private CoreHandler handler;

}
