// Stand-in for the Bukkit API (not the real server).
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

	private boolean copyDefaults;
	private String header;

	public YamlConfigurationOptions copyDefaults(boolean value) {
		this.copyDefaults = value;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}

	public YamlConfigurationOptions header(String value) {
		this.header = value;
		return this;
	}

	public String header() {
		return header;
	}
}
