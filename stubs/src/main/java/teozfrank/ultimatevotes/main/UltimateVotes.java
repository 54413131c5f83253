// Stand-in for UltimateVotes (not the real plug-in): the plug-in; its data are the players' numbers.
package teozfrank.ultimatevotes.main;

import org.bukkit.plugin.java.JavaPlugin;

public class UltimateVotes extends JavaPlugin {
}
