// Stand-in for the Bukkit API (not the real server): a FileConfiguration read from and written to YAML
// through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Object loaded = new Yaml().load(reader);
				// A non-map top level is silently dropped here; Bukkit logs it as invalid.
				if (loaded instanceof Map)
					config.map.putAll(copy((Map<?, ?>) loaded));
			} catch (Exception e) {
				// Goes to standard output, not to Bukkit's logger.
				System.out.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumperOptions.setIndent(2);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			if (options().header() != null)
				for (String line : options().header().split("\n"))
					writer.write("# " + line + "\n");
			new Yaml(dumperOptions).dump(valuesToSave(), writer);
		}
	}
}
