// Stand-in for Vault (not the real plug-in): registers an economy whose balance is the player's
// "balance" number (console: set <player> balance <value>).
package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

	@Override
	public void onEnable() {
		Economy economy = player -> getServer().getOfflinePlayer(player.getName()).getData("balance");
		getServer().getServicesManager().register(Economy.class, economy, this);
	}
}
