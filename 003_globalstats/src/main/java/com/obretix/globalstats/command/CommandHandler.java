/*
 * Handles the plugin's admin subcommands. globalStats_Command picks a branch from the lower-cased
 * first argument, and each branch calls into the shared StatsHandler for reload, update checks,
 * report zipping, key export, status output or placeholder aliasing. globalStats_Execute_Command
 * is a separate entry point that repeats one console command several times. The boolean each
 * method returns goes back to the caller unchanged, and false marks arguments that were not
 * accepted.
 */
package com.obretix.globalstats.command;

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
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class CommandHandler {

    private StatsHandler handler;

    public CommandHandler(StatsHandler handler){
        this.handler = handler;
    }

    /**
     * Null or empty args, and a caller without the admin star permission, return false before the
     * switch is reached. Matching ignores case, so "Reload" and "reload" take the same branch, and
     * any unknown subcommand returns false.
     */
    public boolean globalStats_Command(GlobalStatsPlayer gsPlayer, CommandSender sender, String[] args) {
        if(args == null)
            return false;
        if(args.length == 0)
            return false;

        if(!gsPlayer.hasPermission(DefaultValues.permGSAdminStar))
            return false;

        switch(args[0].toLowerCase()){
            case "reload":
                // Reload replaces the handler's settings, messages and timer first, so the
                // confirmation text below is read from the freshly loaded messages file.
                this.handler.reload();
                MessageSender.send(handler.getSoftware(), gsPlayer, handler.getMessages().getReload());
                return true;
            case "update":
                return this.checkUpdate(gsPlayer);
            case "report":
                // The zip result becomes the return value, and on failure no message is sent.
                return this.handler.createReportZip(gsPlayer);
            case "keystofile":
                return this.keysToFile(gsPlayer);
            case "check":
                return this.gs_check(gsPlayer, args);
            case "status":
                return this.gs_status(gsPlayer);
            case "add":
                return this.gs_add(gsPlayer,args);
            default:
                return false;
        }
    }

    /**
     * Accepts "add <key>" or "add <key> <alias>", and any other argument count returns false
     * without changing the placeholders.
     */
    private boolean gs_add(GlobalStatsPlayer gsPlayer,String[] args){
        if(!gsPlayer.hasPermission(DefaultValues.permGSAdminStar))
            return false;
        if((args.length < 2) || (args.length > 3)){
            return false;
        }else {
            String placeholderKey = args[1];
            // With no explicit alias, one is derived from the key: "%my-key%" loses its percent
            // signs and has its hyphen turned into an underscore, giving "my_key". A third
            // argument replaces this derived alias.
            String alias = args[1].replace("%", "").replace("-","_");
            if(args.length == 3){
                alias = args[2];
            }
            this.handler.getPlaceholders().setAlias(placeholderKey,alias);
            MessageSender.send(handler.getSoftware(), gsPlayer, handler.getMessages().getKeyAdded());
            return true;
        }
    }

    /**
     * Runs the rest of the arguments, joined by spaces, as a console command N times, where N is
     * args[0]. A non-numeric args[0] returns false.
     */
    public boolean globalStats_Execute_Command(GlobalStatsPlayer gsPlayer, String[] args) {
        if(!gsPlayer.hasPermission(DefaultValues.permGSAdminStar)){
            return false;
        } else if(args.length < 1){
            return false;
        }else {
            int maxValue;
            try {
                // The +1 turns the count into an exclusive upper bound for a loop that starts at
                // 1. For args[0] = "3", maxValue is 4 and the command runs with counters 1, 2 and
                // 3. A count of Integer.MAX_VALUE wraps to a negative value and is rejected by the
                // range check.
                maxValue = Integer.parseInt(args[0]) + 1;
            } catch (NumberFormatException e) {
                return false;
            }
            List<String> tempList = new ArrayList<>();
            Collections.addAll(tempList, args);
            // Dropping index 0 removes the count, so only the command words are joined.
            tempList.remove(0);
            String command = tempList.stream().collect(Collectors.joining(" "));
            // Only counts from 0 to 99 pass this check. A count of 0 runs nothing but still
            // returns true, while a negative count or one of 100 or more returns false.
            if((maxValue > 0) && (maxValue < 101)){
                for (int i = 1; i < maxValue; i++) {
                    // Each run substitutes the current iteration number for the counter
                    // placeholder, so one command line can address numbered targets.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),command.replace(DefaultValues.textGsCounter,Integer.toString(i)));
                }
                return true;
            }else {
                return false;
            }
        }
    }

    public boolean gs_status(GlobalStatsPlayer gsPlayer){
        // Shows the number of keys currently held in sortedLists against the key count recorded by
        // the last DatabaseManager.getAllKeys call. That count stays 0 until getAllKeys has run.
        MessageSender.send(handler.getSoftware(), gsPlayer, this.handler.getSortedLists().size() + " / " + this.handler.getDatabaseManager().getMaxKeysAmount());
        return true;
    }

    public boolean checkUpdate(GlobalStatsPlayer gsPlayer){
        // Passing console=false and sendInfo=true tells the player even when there is no update,
        // and writes nothing to the server log.
        this.handler.sendUpdateMessage(gsPlayer,false,true);
        return true;
    }

    public boolean keysToFile(GlobalStatsPlayer gsPlayer){
        try {
            // getAllKeys returns one row per distinct key, so the file gets each key once, one per
            // line. The call also refreshes the key count that gs_status shows. Files.write
            // creates the file or truncates an existing one.
            List<GlobalStats> gStatsAllKeys = this.handler.getDatabaseManager().getAllKeys();
            List<String> gStatsKeys = new ArrayList<>();
            for(GlobalStats item:gStatsAllKeys){
                gStatsKeys.add(item.getKey());
            }
            Files.write(Paths.get(DefaultValues.keyToFilePath),gStatsKeys);
        } catch (IOException e) {
            // The error only shows in debug mode, and the confirmation message below is not sent.
            this.handler.debugMessage("KeyToFile: " + e.getMessage());
            return false;
        }
        MessageSender.send(this.handler.getSoftware(), gsPlayer, this.handler.getMessages().getKeyToFile());
        return true;
    }

    public boolean gs_check(GlobalStatsPlayer gsPlayer, String[] args){
        // Echoes args[1] back to the player, so it needs exactly two arguments.
        if(args.length == 2) {
            MessageSender.send(this.handler.getSoftware(), gsPlayer, args[1]);
            return true;
        } else {
            return false;
        }
    }
}
