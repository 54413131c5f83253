// Stand-in for the Bukkit API (not the real server): the plug-ins, their state and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler annotation;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.annotation = method.getAnnotation(EventHandler.class);
		}
	}

	public synchronized void addPlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName().toLowerCase(), plugin);
	}

	public synchronized Plugin getPlugin(String name) {
		// Case-insensitive here; Bukkit matches plug-in names case-sensitively.
		return plugins.get(name.toLowerCase());
	}

	public synchronized List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public boolean isPluginEnabled(String name) {
		Plugin plugin = getPlugin(name);
		return plugin != null && plugin.isEnabled();
	}

	/**
	 * As on Spigot: the plug-in counts as enabled before its onEnable runs.
	 */
	public void enablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled())
			return;
		plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled())
			return;
		plugin.getLogger().info("Disabling " + plugin.getName());
		try {
			plugin.onDisable();
		} catch (Throwable e) {
			plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
		}
		plugin.setEnabled(false);
		// No scheduled tasks are cancelled here, unlike on Bukkit.
		synchronized (this) {
			handlers.removeIf(handler -> handler.plugin == plugin);
		}
		Bukkit.getServicesManager().unregisterAll(plugin);
	}

	public synchronized void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(new Handler(plugin, listener, method));
		handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
	}

	public void callEvent(Object event) {
		List<Handler> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<>(handlers);
		}
		for (Handler handler : snapshot) {
			// Any handler whose parameter accepts the event runs, subclasses included; Bukkit
			// calls only the handlers in the event's own handler list.
			if (!handler.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (Exception e) {
				handler.plugin.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getDescription().getName(), e);
			}
		}
	}
}
