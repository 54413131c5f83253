// Stand-in for AureliumSkills (not the real plug-in): the plug-in; its data are the players' numbers.
package com.archyx.aureliumskills;

import org.bukkit.plugin.java.JavaPlugin;

public class AureliumSkills extends JavaPlugin {
}
