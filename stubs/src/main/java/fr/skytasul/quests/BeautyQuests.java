// Stand-in for BeautyQuests (not the real plug-in): the plug-in; its data are the players' numbers.
package fr.skytasul.quests;

import org.bukkit.plugin.java.JavaPlugin;

public class BeautyQuests extends JavaPlugin {
}
