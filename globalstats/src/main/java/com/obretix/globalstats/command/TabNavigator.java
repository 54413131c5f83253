/*
 * Builds tab-completion suggestions for the globalstats command. The argument count picks a
 * candidate list: fixed subcommands, online player names, database keys or a player's blacklisted
 * keys. A shared filter then keeps only the entries that start with the argument being typed.
 */
package com.obretix.globalstats.command;

import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TabNavigator {

    /**
     * Keeps the entries whose lowercased text starts with the lowercased last argument, which is
     * the one being typed; for example args {"re"} keeps "reload", "remove" and "report". A null
     * list gives an empty result.
     */
    private static List<String> ReturnContextList(List<String> list, String[] args) {

        int index = args.length - 1;
        List<String> filtered = new ArrayList<>();
        if (list == null) return filtered;
        for (String s : list) if (s.toLowerCase().startsWith(args[index].toLowerCase())) filtered.add(s);
        return filtered;
    }

    /**
     * TAB Command for GlobalStats
     *
     * @param args the TAB command
     * @return List of suggestions
     */
    public static List<String> globalStatsCommand_TAB(String[] args, StatsHandler handler) {
        List<String> parameter = new ArrayList<>();

        switch (args.length) {
            case 1:
                parameter.add("add");
                parameter.add("blacklist");
                parameter.add("cleandatabase");
                parameter.add("check");
                parameter.add("keystofile");
                parameter.add("migrate");
                parameter.add("reload");
                parameter.add("remove");
                parameter.add("report");
                parameter.add("update");
                parameter.add("status");

                return ReturnContextList(parameter, args);
            case 2:
                // Only blacklist and remove get player-name suggestions at the second position;
                // other subcommands return an empty list.
                if (args[0].equalsIgnoreCase("blacklist") || args[0].equalsIgnoreCase("remove"))
                    for (Player p : Bukkit.getOnlinePlayers()) { parameter.add(p.getName()); }
                return ReturnContextList(parameter, args);
            case 3:
                if (args[0].equalsIgnoreCase("blacklist")) {
                    // Each completion queries the database through getAllKeys, which also
                    // refreshes the stored key count.
                    for (GlobalStats gs : handler.getDatabaseManager().getAllKeys()) {
                        parameter.add(gs.getKey());
                    }
                }
                if (args[0].equalsIgnoreCase("remove")) {
                    parameter.addAll(handler.getBlacklist().getKeys(args[1]));
                }
                return ReturnContextList(parameter, args);
            default:
                return new ArrayList<>();
        }

    }

}
