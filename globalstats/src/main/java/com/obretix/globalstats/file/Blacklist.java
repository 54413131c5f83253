/*
 * Stores per-player lists of blacklisted keys in a YAML file. Each player's path comes from
 * formatting the blacklist template with a name, and every change is saved at once.
 */
package com.obretix.globalstats.file;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.Yaml;

import java.util.List;

public class Blacklist extends Yaml {

	public Blacklist(String path) {
		super(path);
	}

	@Override
	public void fillDefaultConfig() {
		yml.addDefault(String.format(DefaultValues.blacklistPlayer, "SamplePlayer"), DefaultValues.blacklistPlayerValue);
		yml.options().copyDefaults(true);
	}

	public List<String> getNames() {
		// Names are read as the keys under the blacklist root section.
		return getCustomKeys(DefaultValues.blacklistMain);
	}

	public List<String> getKeys(String name) {
		return yml.getStringList(String.format(DefaultValues.blacklistPlayer, name));
	}

	public void addKeys(String name, List<String> keys) {
		// Overwrites any existing list for that name instead of merging with it.
		yml.set(String.format(DefaultValues.blacklistPlayer, name), keys);
		save();
	}

}
