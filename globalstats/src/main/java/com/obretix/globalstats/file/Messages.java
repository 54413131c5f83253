/*
 * Holds the message texts in a YAML file. Defaults are registered for the reload, refresh,
 * key-to-file, key-added and clean-database messages, and each getter reads its text back by the
 * same path constant.
 */
package com.obretix.globalstats.file;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.Yaml;

public class Messages extends Yaml {

	public Messages(String path) {
		super(path);
	}

	@Override
	public void fillDefaultConfig() {
		yml.addDefault(DefaultValues.messagesReload, DefaultValues.messagesReloadValue);
		yml.addDefault(DefaultValues.messagesRefresh, DefaultValues.messagesRefreshValue);
		yml.addDefault(DefaultValues.messagesKeyToFile, DefaultValues.messagesKeyToFileValue);
		yml.addDefault(DefaultValues.messageKeyAdded, DefaultValues.messageKeyAddedValue);
		yml.addDefault(DefaultValues.messageCleanDatabase, DefaultValues.messageCleanDatabaseValue);
		// copyDefaults makes the registered defaults part of the file's data, so entries missing
		// from the file are filled in and written out when it is saved.
		yml.options().copyDefaults(true);
	}
	public String getReload() {
		return yml.getString(DefaultValues.messagesReload);
	}
	
	public String getRefresh() {
		return yml.getString(DefaultValues.messagesRefresh);
	}
	
	public String getKeyToFile() {
		return yml.getString(DefaultValues.messagesKeyToFile);
	}
	public String getKeyAdded() {
		return yml.getString(DefaultValues.messageKeyAdded);
	}
	public String getCleanDatabase() {
		return yml.getString(DefaultValues.messageCleanDatabase);
	}
	
}
