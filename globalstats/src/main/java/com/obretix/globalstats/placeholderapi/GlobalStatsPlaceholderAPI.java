/*
 * Registers the plugin as a PlaceholderAPI expansion under its lowercased prefix. Each request is
 * turned into a PlaceholderPlayer and passed, with the raw parameter text, to
 * PlaceholderFunctions, which does all lookup and formatting. persist returning true keeps the
 * expansion registered when PlaceholderAPI reloads its expansions.
 */
package com.obretix.globalstats.placeholderapi;

import com.obretix.globalstats.general.StatsHandler;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class GlobalStatsPlaceholderAPI extends PlaceholderExpansion {

    private final StatsHandler handler;
    private final PlaceholderFunctions placeholderFunctions;

    public GlobalStatsPlaceholderAPI(StatsHandler handler) {
        this.handler = handler;
        this.placeholderFunctions = new PlaceholderFunctions(this.handler);
    }

    @Override
    public String getIdentifier() {
        return handler.getPlugin().getDescription().getPrefix().toLowerCase();
    }

    @Override
    public String getAuthor() {
        return handler.getPlugin().getDescription().getAuthors().toString();
    }

    @Override
    public String getVersion() {
        return handler.getPlugin().getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        PlaceholderPlayer placePlayer = new PlaceholderPlayer();

        // Offline requests may arrive without a player; name and UUID then keep
        // PlaceholderPlayer's defaults.
        if (player != null) {
            placePlayer.setName(player.getName());
            placePlayer.setUuid(player.getUniqueId().toString());
        }

        return placeholderFunctions.getPlaceholderValue(placePlayer, params);
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        PlaceholderPlayer placePlayer = new PlaceholderPlayer();

        placePlayer.setName(player.getName());
        placePlayer.setUuid(player.getUniqueId().toString());

        return placeholderFunctions.getPlaceholderValue(placePlayer, params);
    }
}
