/*
 * Base type for command handlers, adding nothing to Bukkit's CommandExecutor.
 */
package com.obretix.morelib.spigot;

import org.bukkit.command.CommandExecutor;

public abstract class SpigotCommand implements CommandExecutor {

}
