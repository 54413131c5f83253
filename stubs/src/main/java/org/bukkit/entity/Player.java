// Stand-in for the Bukkit API (not the real server): an offline-mode player with statistics and a plain
// per-player map of numbers that the other plug-ins' stand-ins read.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {

	private final String name;
	private final UUID uuid;
	private volatile boolean op;
	private volatile World world;
	private final Map<String, Integer> statistics = new ConcurrentHashMap<>();
	private final Map<String, Double> data = new ConcurrentHashMap<>();

	public Player(String name) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public World getWorld() {
		return world;
	}

	public void setWorld(World world) {
		this.world = world;
	}

	@Override
	public boolean hasPermission(String permission) {
		// Every permission is granted exactly when the player is op; Bukkit gives each permission
		// its own default.
		return op;
	}

	@Override
	public void sendMessage(String message) {
		// Printed to the server output under the player's name, not sent to a client.
		Bukkit.getServer().print("[-> " + name + "] " + message);
	}

	@Override
	public Spigot spigot() {
		return new Spigot(this);
	}

	public int getStatistic(Statistic statistic) {
		if (statistic.getType() != Statistic.Type.UNTYPED)
			throw new IllegalArgumentException("Must supply additional parameter for this statistic");
		return statistics.getOrDefault(statistic.name(), 0);
	}

	public int getStatistic(Statistic statistic, Material material) {
		if (!(statistic.getType() == Statistic.Type.BLOCK && material.isBlock()
				|| statistic.getType() == Statistic.Type.ITEM && material.isItem()))
			throw new IllegalArgumentException(statistic + " does not take " + material);
		return statistics.getOrDefault(statistic.name() + ":" + material.name(), 0);
	}

	public void setStatistic(Statistic statistic, int value) {
		getStatistic(statistic);
		statistics.put(statistic.name(), value);
	}

	public void setStatistic(Statistic statistic, Material material, int value) {
		getStatistic(statistic, material);
		statistics.put(statistic.name() + ":" + material.name(), value);
	}

	public double getData(String key) {
		return data.getOrDefault(key.toLowerCase(), 0.0);
	}

	public void setData(String key, double value) {
		data.put(key.toLowerCase(), value);
	}
}
