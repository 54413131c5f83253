// Stand-in for the Bukkit API (not the real server).
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

	private final T provider;
	private final Plugin plugin;

	public RegisteredServiceProvider(T provider, Plugin plugin) {
		this.provider = provider;
		this.plugin = plugin;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public T getProvider() {
		return provider;
	}
}
