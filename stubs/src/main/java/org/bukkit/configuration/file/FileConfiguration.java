// Stand-in for the Bukkit API (not the real server): values under dotted paths in nested maps, with
// defaults that the getters fall back to and that a save writes when copyDefaults is on.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	protected final Map<String, Object> defaults = new LinkedHashMap<>();
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	protected FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	public YamlConfigurationOptions options() {
		return options;
	}

	public abstract void save(File file) throws IOException;

	public void addDefault(String path, Object value) {
		put(defaults, path, plain(value));
	}

	public void set(String path, Object value) {
		put(map, path, plain(value));
	}

	public boolean isSet(String path) {
		return find(map, path) != null || options.copyDefaults() && find(defaults, path) != null;
	}

	/**
	 * An empty path looks up the key "" here, where Bukkit's get returns the section itself.
	 */
	public Object get(String path) {
		Object value = find(map, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// Keeps every non-null item that is not a map, turned to text, where Bukkit keeps only
		// strings and primitive wrappers such as numbers and booleans, so a nested list is kept
		// here but skipped by Bukkit.
		if (get(path) instanceof List)
			for (Object item : (List<?>) get(path))
				if (item != null && !(item instanceof Map))
					list.add(item.toString());
		return list;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	/**
	 * What a save writes: the values, and with copyDefaults the defaults that they lack.
	 */
	protected Map<String, Object> valuesToSave() {
		Map<String, Object> out = copy(map);
		if (options.copyDefaults())
			merge(out, defaults);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> target, Map<String, Object> source) {
		for (Map.Entry<String, Object> entry : source.entrySet()) {
			Object current = target.get(entry.getKey());
			if (current == null)
				target.put(entry.getKey(), entry.getValue() instanceof Map ? copy((Map<String, Object>) entry.getValue()) : entry.getValue());
			else if (current instanceof Map && entry.getValue() instanceof Map)
				merge((Map<String, Object>) current, (Map<String, Object>) entry.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	protected static Map<String, Object> copy(Map<?, ?> source) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<?, ?> entry : source.entrySet())
			out.put(String.valueOf(entry.getKey()), entry.getValue() instanceof Map ? copy((Map<?, ?>) entry.getValue()) : entry.getValue());
		return out;
	}

	private static Object plain(Object value) {
		if (value == null || !value.getClass().isArray())
			return value;
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < Array.getLength(value); i++)
			list.add(Array.get(value, i));
		return list;
	}

	@SuppressWarnings("unchecked")
	private static Object find(Map<String, Object> root, String path) {
		Object node = root;
		for (String part : path.split("\\.")) {
			if (!(node instanceof Map))
				return null;
			node = ((Map<String, Object>) node).get(part);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> root, String path, Object value) {
		String[] parts = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < parts.length - 1; i++) {
			Object child = node.get(parts[i]);
			if (!(child instanceof Map)) {
				if (value == null)
					return;
				child = new LinkedHashMap<String, Object>();
				node.put(parts[i], child);
			}
			node = (Map<String, Object>) child;
		}
		if (value == null)
			node.remove(parts[parts.length - 1]);
		else
			node.put(parts[parts.length - 1], value);
	}
}
