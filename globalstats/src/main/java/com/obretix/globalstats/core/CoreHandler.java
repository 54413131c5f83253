/*
 * Empty class; StatsGenerator only holds a field of this type.
 */
package com.obretix.globalstats.core;

public class CoreHandler {
}
