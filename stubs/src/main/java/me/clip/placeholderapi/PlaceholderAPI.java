// Stand-in for PlaceholderAPI (not the real plug-in): replaces %identifier_params% through the
// registered expansions.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI {

	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_ ]+)_([^% ]+)%");
	private static final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

	private PlaceholderAPI() {
	}

	static boolean registerExpansion(PlaceholderExpansion expansion) {
		expansions.put(expansion.getIdentifier().toLowerCase(), expansion);
		return true;
	}

	/**
	 * Each placeholder becomes its expansion's answer; unknown ones and those answered with null stay as
	 * they are. The player may be null.
	 */
	public static String setPlaceholders(OfflinePlayer player, String text) {
		if (text == null)
			return null;
		Matcher matcher = PLACEHOLDER.matcher(text);
		StringBuilder out = new StringBuilder();
		while (matcher.find()) {
			PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase());
			String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
			matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
		}
		matcher.appendTail(out);
		return out.toString();
	}
}
