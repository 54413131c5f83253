/*
 * Resolves '-'-separated placeholders into text from the handler's sorted stat lists or from live
 * world data. The second segment selects a ranking ("top") or per-player ("player") lookup;
 * otherwise a first segment "serverdata" reads the server. The first segment also names the stat
 * list, and that name steers generateFormat.
 */
package com.obretix.globalstats.placeholderapi;

import com.obretix.globalstats.database.GlobalStats;
import com.obretix.globalstats.general.StatsHandler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

public class PlaceholderFunctions {

	private StatsHandler handler;

	public PlaceholderFunctions(StatsHandler handler) {
		this.handler = handler;
	}

	public String getPlaceholderValue(PlaceholderPlayer placePlayer, String placeholder) {
		// Example: "kills-top-name-1" gives args [kills, top, name, 1]; at least three segments
		// are needed before any lookup.
		String[] args = placeholder.split("-");
		if (args.length >= 3) {
			switch (args[1].toLowerCase()) {
			case "top":
				return getTypeOfStat_Top(args);
			case "player":
				return getTypeOfStat_Player(placePlayer, args);
			default:
				break;
			}
			// Reached only when the second segment is neither "top" nor "player", e.g.
			// "serverdata-playersinworld-world".
			switch (args[0].toLowerCase()) {
			case "serverdata":
				return getCurrentValues(args);
			default:
				break;
			}
		}
		handler.debugMessage("Cloud not found main option");
		return "";
	}

	public String getTypeOfStat_Top(String args[]) {
		if (args.length >= 4) {
			// Ranks are 1-based: "1" maps to index 0. A rank below 1, past the list size or not a
			// number yields "".
			int i;
			try {
				i = Integer.parseInt(args[3]) - 1;
			} catch (NumberFormatException e) {
				return "";
			}
			if (handler.getSortedLists().get(args[0]) == null)
				return "";
			if (i < 0 || handler.getSortedLists().get(args[0]).size() <= i)
				return "";
			// The third segment picks a field of the ranked entry; any other field name falls
			// through to "".
			switch (args[2].toLowerCase()) {
			case "name":
				return handler.getSortedLists().get(args[0]).get(i).getName();
			case "uuid":
				return handler.getSortedLists().get(args[0]).get(i).getUuid();
			case "value":
				return generateFormat(args, handler.getSortedLists().get(args[0]).get(i).getValue());
			}
		}
		return "";
	}

	public String getCurrentValues(String args[]) {
		switch (args[1].toLowerCase()) {
		case "playersinworld":
			// Counts the players now in the world named by the third segment; an unknown world
			// yields "".
			if (Bukkit.getWorld(args[2]) != null)
				return Bukkit.getWorld(args[2]).getPlayers().size() + "";
		default:
			break;
		}
		return "";
	}

	public String getTypeOfStat_Player(PlaceholderPlayer placePlayer, String args[]) {
		if (args.length >= 3) {
			if (args.length == 4) {
				// A fourth segment replaces the looked-up player name, and the change stays on the
				// passed placePlayer.
				placePlayer.setName(args[3]);
			}
			if (handler.getSortedLists().get(args[0]) == null)
				return "";
			switch (args[2].toLowerCase()) {
			case "value":
				String valueFormatted = generateFormat(args,
						handler.getSortedLists().get(args[0]).stream()
								.filter(s -> s.getName().equalsIgnoreCase(placePlayer.getName())).findAny()
								.orElse(new GlobalStats()).getValue());
				handler.debugMessage("Get value from Test: " + valueFormatted);
				return valueFormatted;
			case "place":
				// Place is the 1-based index in the sorted list of an entry whose name matches,
				// ignoring case.
				return String.valueOf(handler.getSortedLists().get(args[0]).indexOf(
						handler.getSortedLists().get(args[0]).stream()
								.filter(s -> s.getName().equalsIgnoreCase(placePlayer.getName())).findAny()
								.orElse(new GlobalStats())) + 1);
			default:
				break;
			}
		}
		return "";
	}

	private String generateFormat(String args[], Integer value) {
		String valueFormatted = value + "";
		if (args[0].toLowerCase().contains("time") && value > 0) {
			// Time stats are divided by 20 to give seconds, then split into days, hours and
			// minutes; e.g. 1,728,000 gives 86,400 s, which is 1 day 0 h 0 min.
			long playerTime = value / 20;
			long days = TimeUnit.SECONDS.toDays(playerTime);
			long hours = TimeUnit.SECONDS.toHours(playerTime) % 24;
			long minutes = TimeUnit.SECONDS.toMinutes(playerTime) % 60;
			valueFormatted = String.format(handler.getSettings().getFormatTime(), days, hours, minutes);
		}
		if (args[0].toLowerCase().contains("cm") && value > 0) {
			// Names containing "cm" show whole multiples of 100000, so 250000 becomes 2.
			int number = (int) ((int) value / 100000);
			valueFormatted = String.valueOf(number);
		}
		if (args[0].toLowerCase().contains(handler.getVaultIntegration().getApiKey().toLowerCase())) {
			// stored in hundredths, shown with decimals
			valueFormatted = Double.toString(((int) value / 100.0));
		}
		return valueFormatted;
	}
}
