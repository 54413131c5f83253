// Stand-in for the Bukkit API (not the real server): one provider per service.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {

	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		// Replaces any earlier provider; Bukkit keeps all of them, ordered by priority.
		providers.put(service, new RegisteredServiceProvider<>(provider, plugin));
	}

	public void unregisterAll(Plugin plugin) {
		providers.values().removeIf(registration -> registration.getPlugin() == plugin);
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
