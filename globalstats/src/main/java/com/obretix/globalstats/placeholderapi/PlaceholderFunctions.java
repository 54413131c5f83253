/*
 * Resolves placeholder parameter text against the leaderboards in the handler's sortedLists. The
 * text is split on hyphens into key, type and field, then an optional rank or player name and an
 * optional format mode, as in "kills-top-value-1-autoformat_n". Top requests read a row by rank,
 * player requests find a row by name, and "serverdata" reads live world data. Any malformed or
 * unmatched request gives the configured default text. Numbers are formatted by an explicit
 * autoformat mode when one is given, otherwise by rules chosen from the key's name.
 */
package com.obretix.globalstats.placeholderapi;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

public class PlaceholderFunctions {
    private final StatsHandler handler;

    public PlaceholderFunctions(StatsHandler handler) {
        this.handler = handler;
    }

    public String getPlaceholderValue(PlaceholderPlayer placePlayer, String placeholder) {
        // Substitution happens before splitting, so "kills-player-value-{player}" names the
        // requesting player explicitly.
        placeholder = placeholder.replace("{player}", placePlayer.getName());
        String[] args = placeholder.split("-");

        // Fewer than three parts, or a type other than top or player when the first part is not
        // "serverdata", falls through to the default text.
        if (args.length >= 3) {
            switch (args[1].toLowerCase()) {
                case "top":
                    return getTypeOfStat_Top(args);
                case "player":
                    return getTypeOfStat_Player(placePlayer, args);
                default:
                    switch (args[0].toLowerCase()) {
                        case "serverdata":
                            return getCurrentValues(args);
                    }
            }
        }

        handler.debugMessage("Cloud not found main option");
        return handler.getSettings().getFormatDefaultPlaceholder();
    }

    /**
     * The fourth part is a 1-based rank, so "kills-top-name-1" reads index 0. A rank that is no
     * number, below 1 or past the end of the list, or an unknown key, gives the default text.
     */
    public String getTypeOfStat_Top(String[] args) {
        if (args.length >= 4) {
            int i;
            try {
                i = Integer.parseInt(args[3]) - 1;
            } catch (NumberFormatException e) {
                return handler.getSettings().getFormatDefaultPlaceholder();
            }

            if(handler.getSortedLists().get(args[0]) == null)
                return handler.getSettings().getFormatDefaultPlaceholder();

            if(i < 0 || handler.getSortedLists().get(args[0]).size() <= i)
                return handler.getSettings().getFormatDefaultPlaceholder();

            // An unknown field such as "rank" also yields the default text.
            switch (args[2].toLowerCase()) {
                case "name":
                    return handler.getSortedLists().get(args[0]).get(i).getName();
                case "uuid":
                    return handler.getSortedLists().get(args[0]).get(i).getUuid();
                case "value":
                    return autoFormat(args, handler.getSortedLists().get(args[0]).get(i).getValue());
            }
        }

        return handler.getSettings().getFormatDefaultPlaceholder();
    }

    /**
     * For example, "serverdata-playersinworld-world" returns the number of players in that world;
     * a world that is not loaded gives the default text.
     */
    public String getCurrentValues(String[] args) {
        switch (args[1].toLowerCase()) {
            case "playersinworld":
                if (Bukkit.getWorld(args[2]) != null)
                    return ""+Bukkit.getWorld(args[2]).getPlayers().size();
        }
        return handler.getSettings().getFormatDefaultPlaceholder();
    }

    public String getTypeOfStat_Player(PlaceholderPlayer placePlayer, String[] args) {
        if (args.length >= 3) {
            // An empty fourth part keeps the requester, so "kills-player-value--autoformat_n"
            // splits into five parts with "" in the fourth and still formats the caller's own
            // value.
            if (args.length >= 4 && !args[3].isEmpty())
                placePlayer.setName(args[3]);

            if (handler.getSortedLists().get(args[0]) == null)
                return handler.getSettings().getFormatDefaultPlaceholder();

            switch (args[2].toLowerCase()) {
                case "value":
                    // A player with no row in this board falls back to a new GlobalStats and
                    // formats its value.
                    String valueFormatted = autoFormat(args, handler.getSortedLists().get(args[0]).stream().filter(s -> s.getName().equalsIgnoreCase(placePlayer.getName())).findAny().orElse(new GlobalStats()).getValue());
                    handler.debugMessage("Get value from Test: " + valueFormatted);
                    return valueFormatted;
                case "place":
                    // Place is the 1-based index of the first row whose name matches ignoring
                    // case: a row at index 2 gives place 3.
                    return String.valueOf(handler.getSortedLists().get(args[0]).indexOf(handler.getSortedLists().get(args[0]).stream().filter(s -> s.getName().equalsIgnoreCase(placePlayer.getName())).findAny().orElse(new GlobalStats())) + 1);
            }
        }
        return handler.getSettings().getFormatDefaultPlaceholder();
    }

    /**
     * Picks a format from substrings of the key, checked in order so that a later match overwrites
     * an earlier one. "time" converts ticks into the time pattern, "cm" divides by 100000 and
     * drops the remainder (123456 gives "1"), and the vaultStats adapter's key divides by 100
     * keeping decimals.
     */
    private String generateFormat(String[] args, Integer value) {
        //Generate the right message.
        String valueFormatted = value + "";

        if (args[0].toLowerCase().contains("time") && value > 0) {
            // Ticks to seconds
            long playerTime = value / 20;
            // For example 1800000 ticks is 90000 seconds: 1 day, 25 hours mod 24 gives 1 hour, and
            // 1500 minutes mod 60 gives 0.
            long days = TimeUnit.SECONDS.toDays(playerTime);
            long hours = TimeUnit.SECONDS.toHours(playerTime) % 24;
            long minutes = TimeUnit.SECONDS.toMinutes(playerTime) % 60;
            valueFormatted = String.format(handler.getSettings().getFormatTime(), days, hours, minutes);
        }

        if (args[0].toLowerCase().contains("cm") && value > 0) {
            int number = value / 100000;
            valueFormatted = String.valueOf(number);
        }

        // This check has no value > 0 guard, so zero and negatives are divided too: 250 gives
        // "2.5".
        if (args[0].toLowerCase().contains(handler.getVaultIntegration().getApiKey().toLowerCase()))
            valueFormatted = Double.toString(value / 100.0);

        return valueFormatted;
    }

    private String autoFormat(String[] args, Integer value) {
        String valueFormatted = value + "";

        // Only a fifth part can pick an explicit mode, which skips the key-name rules; an unknown
        // mode falls back to them.
        if (args.length >= 5) {
            switch (args[4].toLowerCase()) {
                case "autoformat_n":
                    return autoFormat_Number(value);
                case "autoformat_t":
                    return autoFormat_Time(value);
                case "autoformat_cm":
                    return autoFormat_CM(value);
                case "autoformat_cur":
                    return autoFormat_Currency(value);
            }
        }

        return generateFormat(args, value);
    }

    private String doubleFormat(double value) {
        return doubleFormat(value, handler.getSettings().getFormatNumberPlaces());
    }

    private String doubleFormat(double value, String format) {
        // An empty pattern falls back to the default number pattern.
        if (format.isEmpty())
            return doubleFormat(value, DefaultValues.settingsFormatNumberPlacesValue);

        // The pattern is a DecimalFormat pattern from settings; "#.##" renders 1.234 as "1.23".
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(value);
    }

    private String autoFormat_Number(Integer value) {

        double valueDoub = value;
        int suffixID = 0;

        // Divides by 1000 while the value is at least 1000 and counts the steps to index the
        // configured suffix list: 1500000 becomes 1.5 with index 2.
        while ((valueDoub / 1000) >= 1) {
            valueDoub = valueDoub / 1000;
            suffixID++;
        }

        return doubleFormat(valueDoub) + handler.getSettings().getFormatNumber().get(suffixID);
    }

    private String autoFormat_Currency(Integer value) {
        // Values are hundredths, so 1999 gives "19.99"; this fixed pattern ignores the configured
        // decimal places.
        return doubleFormat(value / 100.0, "#.##");
    }

    private String autoFormat_CM(Integer value) {
        // Divides with decimals, unlike the integer division in generateFormat: 150000 gives "1.5"
        // under the pattern "#.##".
        if (value > 0)
            return doubleFormat(value / 100000.0);
        return String.valueOf(value);
    }

    private String autoFormat_Time(Integer value) {
        // Zero and negative values come back as plain numbers, unformatted.
        if (value > 0) {
            // Ticks to seconds
            long playerTime = value / 20;
            long days = TimeUnit.SECONDS.toDays(playerTime);
            long hours = TimeUnit.SECONDS.toHours(playerTime) % 24;
            long minutes = TimeUnit.SECONDS.toMinutes(playerTime) % 60;
            return String.format(handler.getSettings().getFormatTime(), days, hours, minutes);
        }
        return String.valueOf(value);
    }
}
