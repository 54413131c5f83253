/*
 * Reads configuration from a YAML file: refresh time, debug flag, SQL connection details,
 * formatting options, server id and data saving mode. fillDefaultConfig registers a default for
 * every path and copies them into the file. Each getter reads straight from the YAML by the
 * matching path, so values follow the file's current contents.
 */
package com.obretix.globalstats.file;

import com.obretix.globalstats.base.DefaultValues;
import com.obretix.globalstats.base.Yaml;

import java.util.List;

public class Settings extends Yaml {

	public Settings(String path) {
		super(path);
	}
	private String serverID = DefaultValues.settingsServerIDValue;
	
	@Override
	public void fillDefaultConfig() {
		// Settings
		yml.addDefault(DefaultValues.settingsRefreshTime, DefaultValues.settingsRefreshTimeValue);
		yml.addDefault(DefaultValues.settingsDebug, DefaultValues.settingsDebugValue);
		// SQL
		yml.addDefault(DefaultValues.settingsSQLEnable, DefaultValues.settingsSQLEnableValue);
		yml.addDefault(DefaultValues.settingsSQLDriver, DefaultValues.settingsSQLDriverValue);
		yml.addDefault(DefaultValues.settingsSQLServer, DefaultValues.settingsSQLServerValue);
		yml.addDefault(DefaultValues.settingsSQLUser, DefaultValues.settingsSQLUserValue);
		yml.addDefault(DefaultValues.settingsSQLPassword, DefaultValues.settingsSQLPasswordValue);
		yml.addDefault(DefaultValues.settingsSQLPort, DefaultValues.settingsSQLPortValue);
		yml.addDefault(DefaultValues.settingsSQLDatabase, DefaultValues.settingsSQLDatabaseValue);
		// Format
		yml.addDefault(DefaultValues.settingsFormatTime, DefaultValues.settingsFormatTimeValue);
		yml.addDefault(DefaultValues.settingsServerID, DefaultValues.settingsServerIDValue);
		yml.addDefault(DefaultValues.settingsSQLVersion, DefaultValues.settingsSQLVersionValue);
		yml.addDefault(DefaultValues.settingsFormatNumber, DefaultValues.settingsFormatNumberValue);
		yml.addDefault(DefaultValues.settingsFormatNumberPlaces, DefaultValues.settingsFormatNumberPlacesValue);
		yml.addDefault(DefaultValues.settingsFormatDefaultPlaceholder, DefaultValues.settingsFormatDefaultPlaceholderValue);
		yml.addDefault(DefaultValues.settingsDataSavingMode,DefaultValues.settingsDataSavingModeValue);
		// With defaults copied in, a path missing from the file still answers with its default
		// value.
		yml.options().copyDefaults(true);
	}

	public int getRefreshTime() {
		// getInt returns the registered default when the stored value is missing or not a number.
		return yml.getInt(DefaultValues.settingsRefreshTime);
	}

	public boolean getDebug() {
		// getBoolean likewise falls back to the default when the stored value is not a boolean,
		// such as a quoted string.
		return yml.getBoolean(DefaultValues.settingsDebug);
	}

	public boolean getSQLEnable() {
		return yml.getBoolean(DefaultValues.settingsSQLEnable);
	}

	public String getSQLDriver() {
		return yml.getString(DefaultValues.settingsSQLDriver);
	}

	public String getSQLServer() {
		return yml.getString(DefaultValues.settingsSQLServer);
	}

	public String getSQLUser() {
		return yml.getString(DefaultValues.settingsSQLUser);
	}

	public String getSQLPassword() {
		return yml.getString(DefaultValues.settingsSQLPassword);
	}
	
	/**
	 * The port is returned as text; a number in the YAML becomes its string form through
	 * getString.
	 */
	public String getSQLPort() {
		return yml.getString(DefaultValues.settingsSQLPort);
	}
	
	public String getSQLDatabase() {
		return yml.getString(DefaultValues.settingsSQLDatabase);
	}

	public String getFormatTime() {
		return yml.getString(DefaultValues.settingsFormatTime);
	}

	public String getServerID() {
		// GlobalStatsDefaults uses this as the last part of every stat id, so stats from servers
		// with different ids never share an id.
		return yml.getString(DefaultValues.settingsServerID);
	}

	public int getSQLVersion() {
		// Read as a whole number; a non-numeric entry yields the default version.
		return yml.getInt(DefaultValues.settingsSQLVersion);
	}

	public List<String> getFormatNumber() {
		// getStringList gives an empty list rather than null when the path holds no list.
		return yml.getStringList(DefaultValues.settingsFormatNumber);
	}

	/**
	 * Decimal places come back as text and must be parsed by the caller.
	 */
	public String getFormatNumberPlaces() {
		return yml.getString(DefaultValues.settingsFormatNumberPlaces);
	}

	public String getFormatDefaultPlaceholder() {
		return yml.getString(DefaultValues.settingsFormatDefaultPlaceholder);
	}

	public boolean getDataSavingMode() {
		// When true, GlobalStatsDefaults returns an empty list and collects no vanilla statistics.
		return yml.getBoolean(DefaultValues.settingsDataSavingMode);
	}

}
