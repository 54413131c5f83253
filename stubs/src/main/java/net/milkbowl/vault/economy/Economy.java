// Stand-in for Vault (not the real plug-in): the economy service.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

	double getBalance(OfflinePlayer player);
}
