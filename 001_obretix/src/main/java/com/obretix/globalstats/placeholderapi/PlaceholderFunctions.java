package com.obretix.globalstats.placeholderapi;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

public class PlaceholderFunctions {
    private StatsHandler handler;

    /**
     * Constructs a new PlaceholderFunctions with the given instance of StatsHandler
     *
     * @param handler an instance of StatsHandler used to handle stats
     */
    public PlaceholderFunctions(StatsHandler handler) {
        this.handler = handler;
    }

    /**
     * Returns the value for the given player and placeholder
     *
     * @param placePlayer a PlaceholderPlayer containing the player's name
     * @param placeholder a String containing the placeholder
     * @return a String containing the value of the placeholder
     */
    public String getPlaceholderValue(PlaceholderPlayer placePlayer, String placeholder) {
        // The player name is substituted before the split, so a name containing "-" adds extra
        // args and shifts every later position.
        placeholder = placeholder.replace("{player}", placePlayer.getName());

        // Expected layout: args[0] stat key, args[1] mode, args[2] field, args[3] rank or player
        // name, args[4] optional autoformat option.
        String[] args = placeholder.split("-");

        if (args.length >= 3) {
            switch (args[1].toLowerCase()) {
                case "top":
                    return getTypeOfStat_Top(args);

                case "player":
                    return getTypeOfStat_Player(placePlayer, args);
                default:
                    // "top" and "player" are matched on args[1] first, so "serverdata" is reached
                    // only when args[1] is neither.
                    switch (args[0].toLowerCase()) {
                        case "serverdata":
                            return getCurrentValues(args);
                    }
                    break;
            }
        }
        handler.debugMessage("Cloud not found main option");
        return "";
    }

    /**
     * Retrieves the top stat value for the given arguments
     *
     * @param args the arguments used to identify the stat
     * @return the name, UUID, or value of the stat at the given index
     */
    public String getTypeOfStat_Top(String[] args) {
        if (args.length >= 4) {
            // Ranks are 1-based: "1" reads index 0 of the sorted list, and a rank below 1, past the
            // list size or not a number yields "".
            int i;
            try {
                i = Integer.parseInt(args[3]) - 1;
            } catch (NumberFormatException e) {
                return "";
            }

            if (handler.getSortedLists().get(args[0]) == null) {
                return "";
            }
            if (i < 0 || handler.getSortedLists().get(args[0]).size() <= i) {
                return "";
            }

            switch (args[2].toLowerCase()) {
                case "name":
                    return handler.getSortedLists().get(args[0]).get(i).getName();
                case "uuid":
                    return handler.getSortedLists().get(args[0]).get(i).getUuid();
                case "value":
                    return autoFormat(args, handler.getSortedLists().get(args[0]).get(i).getValue());
            }
        }
        return "";
    }

    /**
     * Returns the current value of the requested argument
     *
     * @param args an array of arguments to be used to determine the value
     * @return the current value of the requested argument
     */
    public String getCurrentValues(String[] args) {
        switch (args[1].toLowerCase()) {
            case "playersinworld":
                if (Bukkit.getWorld(args[2]) != null) {
                    return Bukkit.getWorld(args[2]).getPlayers().size() + "";
                }
        }
        return "";
    }

    /**
     * Gets the type of stat for a given player and specified type
     *
     * @param placePlayer the player for whom the stat is being requested
     * @param args        the type of stat being requested
     * @return the type of stat for the given player and specified type
     */
    public String getTypeOfStat_Player(PlaceholderPlayer placePlayer, String[] args) {
        if (args.length >= 3) {
            // A non-empty args[3] overrides the player, also when an autoformat option follows at
            // args[4]. This changes the caller's PlaceholderPlayer object.
            if (args.length >= 4 && !args[3].isEmpty()) {
                placePlayer.setName(args[3]);
            }
            if (handler.getSortedLists().get(args[0]) == null) {
                return "";
            }
            switch (args[2].toLowerCase()) {
                case "value":
                    // Name matching ignores case, and a player missing from the list gets the
                    // value of a new GlobalStats.
                    String valueFormatted = autoFormat(args, handler.getSortedLists().get(args[0]).stream().filter(s -> s.getName().equalsIgnoreCase(placePlayer.getName())).findAny().orElse(new GlobalStats()).getValue());
                    handler.debugMessage("Get value from Test: " + valueFormatted);
                    return valueFormatted;

                case "place":
                    return handler.getSortedLists().get(args[0]).indexOf(handler.getSortedLists().get(args[0]).stream().filter(s -> s.getName().equalsIgnoreCase(placePlayer.getName())).findAny().orElse(new GlobalStats())) + 1 + "";
            }
        }
        return "";
    }

    /**
     * Format the given value according to the stat name in args[0]
     * @param args an array of strings containing the stat name
     * @param value the value to be formatted
     * @return the formatted value as a string
     */
    private String generateFormat(String[] args, Integer value) {
        String valueFormatted = value + "";
        // The value is divided by 20 to get seconds: 1,728,000 gives 86,400 s, which is 1 day, 0
        // hours and 0 minutes.
        if (args[0].toLowerCase().contains("time") && value > 0)
        {
            long playerTime = (value/20L);
            long days = TimeUnit.SECONDS.toDays(playerTime);
            long hours = TimeUnit.SECONDS.toHours(playerTime) % 24;
            long minutes = TimeUnit.SECONDS.toMinutes(playerTime) % 60;
            valueFormatted = String.format(handler.getSettings().getFormatTime(), days, hours, minutes);
        }

        // The checks are not exclusive, so a later match overwrites an earlier one. Integer
        // division truncates: 250,000 gives 2.
        if (args[0].toLowerCase().contains("cm") && value > 0)
        {
            int number = (value/100000);
            valueFormatted = String.valueOf(number);
        }


        // This check does not require a positive value. 1234 becomes "12.34" and 1200 becomes
        // "12.0".
        if (args[0].toLowerCase().contains(handler.getVaultIntegration().getApiKey().toLowerCase())) {
            valueFormatted = Double.toString(value / 100d);
        }
        return valueFormatted;
    }

    /**
     * Formats the value of the argument according to the type specified
     *
     * @param args the arguments to the function
     * @param value the value to be formatted
     * @return the formatted value
     */
    private String autoFormat(String[] args, Integer value){
        String valueFormatted = value + "";

        // An explicit option at args[4] bypasses the name-based formatting. An unknown option
        // falls back to it.
        if(args.length >= 5){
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

    /**
     * Formats the given double with the configured number format
     *
     * @param value The double to be formatted
     * @return The formatted double as a String
     */
    private String doubleFormat(double value){

        return doubleFormat(value, handler.getSettings().getFormatNumberPlaces());
    }

     /**
     * Formats the given double value to the given format
     *
     * @param value the double value to be formatted
     * @param format the format to be used; an empty format uses the "#.##" default
     * @return the formatted double value
     */
    private String doubleFormat(double value, String format){

        if(format.isEmpty()){
            format = DefaultValues.settingsFormatNumberPlacesValue;
        }

        DecimalFormat decimalFormat = new DecimalFormat( format );
        return decimalFormat.format(value);
    }

    /**
     * Auto formats the given value to a string with a number suffix
     *
     * @param value the value to be formatted
     * @return the formatted value with a suffix
     */
    private String autoFormat_Number(Integer value){
        double valueDoub = value;
        int suffixID = 0;
        // Each step divides by 1000 and moves to the next suffix: 1,234,567 becomes 1.234567 with
        // suffix index 2. An int reaches at most index 3, so the configured suffix list needs four
        // entries to cover every value. Values below 1000, including negatives, use index 0.
        while (valueDoub / 1000.0 >= 1) {
            valueDoub /= 1000.0;
            suffixID++;
        }
        return doubleFormat(valueDoub) + handler.getSettings().getFormatNumber().get(suffixID);
    }


    /**
     * Converts an integer value to a currency string
     *
     * @param value the value to be formatted
     * @return the value formatted as a currency string
     */
    private String autoFormat_Currency(Integer value){
        // "#.##" drops trailing zeros: 1250 gives "12.5" and 1234 gives "12.34".
        return doubleFormat(value / 100d, "#.##");
    }

    /**
     * Converts a centimeter value to a formatted distance (divided by 100000)
     *
     * @param value the value to be converted
     * @return a formatted string of the distance
     */
    private String autoFormat_CM(Integer value){
        if (value > 0){
            return doubleFormat((value / 100000.0));
        }else {
            return String.valueOf(value);
        }
    }

    /**
     * Formats a given value to a time format string
     *
     * @param value the value to be formatted
     * @return a formatted string representing the time
     */
    private String autoFormat_Time(Integer value){
        // Zero and negative values are returned unformatted.
        if (value > 0){
            long playerTime = (value/20L);
            long days = TimeUnit.SECONDS.toDays(playerTime);
            long hours = TimeUnit.SECONDS.toHours(playerTime) % 24;
            long minutes = TimeUnit.SECONDS.toMinutes(playerTime) % 60;
            return String.format(handler.getSettings().getFormatTime(), days, hours, minutes);


        }else {
            return String.valueOf(value);
        }
    }

}
