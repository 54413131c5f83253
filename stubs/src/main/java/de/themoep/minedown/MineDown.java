// Stand-in for MineDown (not the real library): legacy colour text with [text](/command) and
// [text](https://...) links.
package de.themoep.minedown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class MineDown {

	private static final Pattern LINK = Pattern.compile("\\[([^\\]]*)\\]\\(([^)]*)\\)");

	private MineDown() {
	}

	/**
	 * A link to a command runs it when clicked, a link to an address opens it; the rest stays text.
	 */
	public static BaseComponent[] parse(String message) {
		List<BaseComponent> components = new ArrayList<>();
		Matcher matcher = LINK.matcher(message);
		int start = 0;
		while (matcher.find()) {
			components.addAll(Arrays.asList(TextComponent.fromLegacyText(message.substring(start, matcher.start()))));
			TextComponent link = new TextComponent(TextComponent.fromLegacyText(matcher.group(1)));
			String target = matcher.group(2);
			link.setClickEvent(new ClickEvent(target.startsWith("/") ? ClickEvent.Action.RUN_COMMAND : ClickEvent.Action.OPEN_URL, target));
			components.add(link);
			start = matcher.end();
		}
		components.addAll(Arrays.asList(TextComponent.fromLegacyText(message.substring(start))));
		return components.toArray(new BaseComponent[0]);
	}
}
