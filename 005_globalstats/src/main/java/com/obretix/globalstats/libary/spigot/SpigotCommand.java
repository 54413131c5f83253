package com.obretix.globalstats.libary.spigot;

import org.bukkit.command.CommandExecutor;

/**
 * Common base for command executors; adds no behaviour of its own.
 */
public abstract class SpigotCommand implements CommandExecutor {

}
