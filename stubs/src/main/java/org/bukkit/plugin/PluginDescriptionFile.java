// Stand-in for the Bukkit API (not the real server): what a plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final String name;
	private final String version;
	private final String main;
	private String prefix;
	private final List<String> authors = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> map = new Yaml().load(stream);
		// A missing name, version or main becomes "null" here; Bukkit rejects such a plugin.yml.
		this.name = String.valueOf(map.get("name"));
		this.version = String.valueOf(map.get("version"));
		this.main = String.valueOf(map.get("main"));
		this.prefix = (String) map.get("prefix");
		if (map.get("author") != null)
			authors.add(String.valueOf(map.get("author")));
		if (map.get("authors") instanceof List)
			for (Object author : (List<Object>) map.get("authors"))
				authors.add(String.valueOf(author));
		if (map.get("commands") instanceof Map)
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) map.get("commands")).entrySet())
				commands.put(entry.getKey(), entry.getValue() instanceof Map ? (Map<String, Object>) entry.getValue() : new LinkedHashMap<>());
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public String getPrefix() {
		return prefix;
	}

	public List<String> getAuthors() {
		// The live list is returned; Bukkit's is immutable.
		return authors;
	}

	/**
	 * Each command's name with its settings (usage, aliases).
	 */
	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}
}
