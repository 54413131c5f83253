package com.obretix.globalstats.command;

import com.obretix.globalstats.async.AsyncCleanDatabase;
import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.GlobalStatsPlayer;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;
import com.obretix.morelib.core.MessageSender;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;

/**
 * Dispatches the /globalstats subcommands. Every subcommand needs the admin-star permission, which
 * is checked here and again in each private helper.
 */
public class CommandHandler {

    private final StatsHandler handler;

    public CommandHandler(StatsHandler handler) {
        this.handler = handler;
    }


    /**
     * Command Handler for /globalstats
     *
     * @param gsPlayer The player who executed the command
     * @param args     commands after globalstats
     * @return true if command worked
     */
    public boolean globalStats_Command(GlobalStatsPlayer gsPlayer, String[] args) {
        // Null or empty args count as a failed command. args[0] is read below only after these
        // checks.
        if (args == null) return false;
        if (args.length == 0) return false;
        if (!gsPlayer.hasPermission(DefaultValues.permGSAdminStar)) return false;

        // Subcommand names match case-insensitively. Names not listed here reach the final return
        // false, and "keystofile" and "keytofile" lead to the same action.
        switch (args[0].toLowerCase()) {
            case "reload":
                handler.reload();
                MessageSender.send(gsPlayer, handler.getMessages().getReload());
                return true;

            case "update":
                return this.checkUpdate(gsPlayer);

            case "report":
                return handler.createReportZip(gsPlayer);

            case "keystofile":
            case "keytofile":
                return this.keysToFile(gsPlayer);

            case "check":
                return gs_check(gsPlayer, args);

            case "status":
                return gs_status(gsPlayer);

            case "add":
                return gs_add(gsPlayer, args);

            case "blacklist":
                return gs_blacklist(gsPlayer, args);

            case "remove":
                return gs_remove(gsPlayer, args);

            case "cleandatabase":
                return gs_cleanDatabase(gsPlayer, args);

        }

        return false;
    }

    /**
     * /globalstats cleandatabase
     * Cleans the Database from old data
     *
     * @param gsPlayer The player who executed
     * @param args     the command
     * @return true if worked
     */
    private boolean gs_cleanDatabase(GlobalStatsPlayer gsPlayer, String[] args) {
        if (!gsPlayer.hasPermission(DefaultValues.permGSAdminStar)) return false;
        gsPlayer.sendMessage(handler.getMessages().getCleanDatabase());
        // Delay 0 hands the cleanup to the timer's thread at once. The command returns before the
        // cleanup finishes, so the message above is sent first.
        handler.getTimer().schedule(new AsyncCleanDatabase(handler), 0);
        return true;
    }

    /**
     * /globalstats remove
     * Show blacklist keys to player
     * Removes keys from blacklist
     *
     * @param gsPlayer player who executed the command
     * @param args     command
     * @return true if worked
     */
    private boolean gs_remove(GlobalStatsPlayer gsPlayer, String[] args) {
        if (!gsPlayer.hasPermission(DefaultValues.permGSAdminStar)) return false;
        // With two args the blacklist for args[1] is listed. With three or more args, args[2] is
        // removed and any further args are ignored.
        if (args.length == 2) {
            for (String key : handler.getBlacklist().getKeys(args[1])) MessageSender.send(gsPlayer, key);
            return true;
        } else if (args.length >= 3) {
            List<String> keys = handler.getBlacklist().getKeys(args[1]);
            // List.remove(Object) drops only the first equal entry. A key that is not present
            // leaves the list unchanged, and it is still written back and confirmed.
            keys.remove(args[2]);
            handler.getBlacklist().addKeys(args[1], keys);
            MessageSender.send(gsPlayer, handler.getMessages().getKeyAdded());
            return true;
        }
        return false;
    }

    /**
     * /globalstats blacklist
     * Blacklists keys for certain player
     *
     * @param gsPlayer player who executed
     * @param args     command
     * @return true if worked
     */
    private boolean gs_blacklist(GlobalStatsPlayer gsPlayer, String[] args) {
        if (!gsPlayer.hasPermission(DefaultValues.permGSAdminStar)) return false;
        if (args.length == 2) {
            // Shows blacklist to player
            for (String key : handler.getBlacklist().getKeys(args[1])) MessageSender.send(gsPlayer, key);
            return true;
        } else if (args.length >= 3) {
            // Adds key to blacklist
            List<String> keys = handler.getBlacklist().getKeys(args[1]);
            // The key is appended without a duplicate check, so repeating the command stores it
            // again.
            keys.add(args[2]);
            handler.getBlacklist().addKeys(args[1], keys);
            MessageSender.send(gsPlayer, handler.getMessages().getKeyAdded());
            return true;
        }
        return false;
    }


    /**
     * /globalstats add
     * Adds key to placeholders
     *
     * @param gsPlayer The player who executed the command
     * @param args     command
     * @return true if worked
     */
    private boolean gs_add(GlobalStatsPlayer gsPlayer, String[] args) {
        if (!gsPlayer.hasPermission(DefaultValues.permGSAdminStar)) return false;

        // Accepts exactly two or three args.
        if (args.length >= 2 && args.length <= 3) {
            String placeholderKey = args[1];
            // The default alias strips '%' and turns '-' into '_', so "%player-kills%" becomes
            // "player_kills".
            String alias = args[1].replace("%", "").replace("-", "_");
            // A third argument replaces the derived alias verbatim.
            if (args.length == 3) alias = args[2];
            handler.getPlaceholders().setAlias(placeholderKey, alias);
            MessageSender.send(gsPlayer, handler.getMessages().getKeyAdded());
            return true;
        }

        return false;
    }




    /**
     * Executes a command the given number of times, replacing the counter text with the current run
     *
     * @param gsPlayer The Player who executed
     * @param args     Command with Value
     * @return true if worked
     */
    public boolean globalStats_Execute_Command(GlobalStatsPlayer gsPlayer, String[] args) {
        if (!gsPlayer.hasPermission(DefaultValues.permGSAdminStar)) return false;

        if (args.length < 1) return false;
        // The count is raised by one because the loop starts at 1: "3" gives maxValue 4 and runs i
        // = 1, 2, 3. A non-numeric first argument returns false.
        int maxValue;
        try {
            maxValue = Integer.parseInt(args[0]) + 1;
        } catch (NumberFormatException e) {
            return false;
        }
        List<String> tempList = new ArrayList<>();
        Collections.addAll(tempList, args);
        // Drops the count so that the remaining words, joined with spaces, form the command.
        tempList.remove(0);
        String command = String.join(" ", tempList);

        // Allows counts 0 to 99. A count of 0 runs nothing but still returns true.
        // Integer.MAX_VALUE + 1 wraps to a negative number and is rejected here.
        if (maxValue <= 0 || maxValue >= 101) {
            return false;
        }

        for (int i = 1; i < maxValue; i++) {
            // Runs as the player when one of that name is online, otherwise as the console. Each
            // run replaces the counter text with the current i.
            if (Bukkit.getPlayer(gsPlayer.getName()) != null) {
                Bukkit.dispatchCommand(Bukkit.getPlayer(gsPlayer.getName()), command.replace(DefaultValues.textGsCounter, Integer.toString(i)));
            } else {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace(DefaultValues.textGsCounter, Integer.toString(i)));
            }
        }
        return true;
    }

    /**
     * /globalstats status
     * Shows amount of placeholder
     *
     * @param gsPlayer The Player who executed the command
     * @return true if worked
     */
    public boolean gs_status(GlobalStatsPlayer gsPlayer) {
        // maxKeysAmount is only set by getAllKeys, so this shows 0 until that has run at least
        // once.
        MessageSender.send(gsPlayer, handler.getSortedLists().size() + " / " + handler.getDatabaseManager().getMaxKeysAmount());
        return true;
    }

    /**
     * /globalstats update
     * Checks for update
     *
     * @param gsPlayer The Player who executed the command
     * @return true if worked
     */
    public boolean checkUpdate(GlobalStatsPlayer gsPlayer) {
        handler.sendUpdateMessage(gsPlayer, false, true);
        return true;
    }

    /**
     * Writes all registered keys to file
     *
     * @param gsPlayer Player who executed the command
     * @return true if worked
     */
    public boolean keysToFile(GlobalStatsPlayer gsPlayer) {
        try {
            List<GlobalStats> gStatsAllKeys = handler.getDatabaseManager().getAllKeys();
            List<String> gStatsKeys = new ArrayList<>();
            for (GlobalStats item : gStatsAllKeys) gStatsKeys.add(item.getKey());
            // Files.write with default options creates or truncates the file and writes one key
            // per line.
            Files.write(Paths.get(DefaultValues.keyToFilePath), gStatsKeys);

        } catch (IOException e) {
            // A failed write sends no success message.
            handler.debugMessage("KeyToFile: " + e.getMessage());
            return false;
        }

        MessageSender.send(gsPlayer, handler.getMessages().getKeyToFile());

        return true;
    }

    /**
     * /globalstats check
     * Sends the given key back to the player
     *
     * @return true if worked
     */
    public boolean gs_check(GlobalStatsPlayer gsPlayer, String[] args) {
        // Only the exact form "check <key>" is accepted.
        if (args.length == 2) {
            MessageSender.send(gsPlayer, args[1]);
            return true;
        }
        return false;
    }
}
