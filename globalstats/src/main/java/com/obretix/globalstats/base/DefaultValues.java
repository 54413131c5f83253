/*
 * Holds the plugin's shared constants: file paths under the working directory's
 * plugins/GlobalStats folder, configuration key paths and their defaults. Key paths are built by
 * joining dotted section names, so settingsSQLUser becomes Settings.SQL.User. Each key field is
 * paired with a default in the field named after it with a Value suffix. Some keys hold a %1s slot
 * that is filled with an entry name through String.format. All fields are public, static and not
 * final, so any code can reassign them. Fields built from other fields take the value those fields
 * had when the class was initialized.
 */
package com.obretix.globalstats.base;

public class DefaultValues {
	// Main paths
	public static String settingsPath = System.getProperty("user.dir") + "/plugins/GlobalStats/settings.yml";
	public static String messagesPath = System.getProperty("user.dir") + "/plugins/GlobalStats/messages.yml";
	public static String keyToFilePath = System.getProperty("user.dir") + "/plugins/GlobalStats/keys.txt";
	public static String customKeysPath = System.getProperty("user.dir") + "/plugins/GlobalStats/customkeys.yml";
	public static String localDatabasePath = System.getProperty("user.dir") + "/plugins/GlobalStats/localDatabase.db";
	public static String placeholdersPath = System.getProperty("user.dir") + "/plugins/GlobalStats/placeholders.yml";
	public static String blacklistPath = System.getProperty("user.dir") + "/plugins/GlobalStats/blacklist.yml";
	/**
	 * Computed once, when the class is initialized. Changing localDatabasePath later does not
	 * change this string.
	 */
	public static String localDatabaseConnectionString = "jdbc:sqlite:" + localDatabasePath;

	// settings.yml
	// Settings
	public static String settingsMain = "Settings";
	// Settings - RefreshTime
	public static String settingsRefreshTime = settingsMain + ".RefreshTime";
	public static int settingsRefreshTimeValue = 5;
	// Settings - Debug
	public static String settingsDebug = settingsMain + ".Debug";
	public static boolean settingsDebugValue = false;
	// Settings - Format
	public static String settingsFormatMain = settingsMain + ".Format";
	public static String settingsFormatTime = settingsFormatMain + ".Time";
	/**
	 * Has three slots, filled in order with days, hours and minutes. For example, String.format
	 * with 2, 5 and 30 gives "2d 5h 30m".
	 */
	public static String settingsFormatTimeValue = "%1sd %2sh %3sm";
	public static String settingsFormatNumber = settingsFormatMain + ".Number";
	/**
	 * Five suffixes, the first one empty, chosen by index wherever numbers are formatted.
	 */
	public static String[] settingsFormatNumberValue = { "", " K", " M", " B", " T" };
	public static String settingsFormatNumberPlaces = settingsFormatMain + ".Places";
	/**
	 * Written in java.text.DecimalFormat pattern syntax: no forced digits and at most two fraction
	 * digits, so 1234.5678 shows as 1234.57 and 3.0 shows as 3.
	 */
	public static String settingsFormatNumberPlacesValue = "#.##";
	public static String settingsFormatDefaultPlaceholder = settingsFormatMain + ".DefaultPlaceholder";
	public static String settingsFormatDefaultPlaceholderValue = "----";

	// Settings - SQL
	public static String settingsSQLMain = settingsMain + ".SQL";
	public static String settingsSQLEnable = settingsSQLMain + ".Enable";
	public static boolean settingsSQLEnableValue = false;
	public static String settingsSQLDriver = settingsSQLMain + ".Driver";
	/**
	 * A JDBC URL scheme prefix, of the same form as the jdbc:sqlite: prefix used for the local
	 * database.
	 */
	public static String settingsSQLDriverValue = "jdbc:mysql:";
	public static String settingsSQLServer = settingsSQLMain + ".Server";
	public static String settingsSQLServerValue = "127.0.0.1";
	public static String settingsSQLDatabase = settingsSQLMain + ".Database";
	public static String settingsSQLDatabaseValue = "globalstats";
	public static String settingsSQLUser = settingsSQLMain + ".User";
	public static String settingsSQLUserValue = "root";
	public static String settingsSQLPassword = settingsSQLMain + ".Password";
	public static String settingsSQLPasswordValue = "";
	public static String settingsSQLPort = settingsSQLMain + ".Port";
	public static String settingsSQLPortValue = "3306";
	public static String settingsSQLVersion = settingsSQLMain + ".DoNotEdit_Version";
	public static int settingsSQLVersionValue = 3;

	// Settings - ServerID
	public static String settingsServerID = settingsMain + ".ServerID";
	public static String settingsServerIDValue = "main";
	public static String settingsDataSavingMode = settingsMain + ".DataSavingMode";
	public static boolean settingsDataSavingModeValue = false;

	// messages.yml
	// Messages
	public static String messagesMain = "Messages";
	// Messages - messagesReload
	public static String messagesReload = messagesMain + ".Reload";
	/**
	 * An ampersand followed by a code character is the Minecraft color-code convention, as in &2
	 * dark green, &6 gold and &r reset. It applies to every message default here.
	 */
	public static String messagesReloadValue = "&2The configuration was reloaded!";
	// Messages - messagesRefresh
	public static String messagesRefresh = messagesMain + ".Refresh";
	public static String messagesRefreshValue = "&2Generating Top list.... This can take some time!";
	// Messages - messagesKeyToFile
	public static String messagesKeyToFile = messagesMain + ".KeyToFile";
	public static String messagesKeyToFileValue = "&2A file with all current keys was created in your plugins folder!";
	// Messages - messageKeyAdded
	public static String messageKeyAdded = messagesMain + ".KeyAdded";
	public static String messageKeyAddedValue = "&6New key was added to GlobalStats! &rUse [\"/gs reload\"](/gs reload) or wait for the next refresh.";
	// Messages - messageCleanDatabase
	public static String messageCleanDatabase = messagesMain + ".CleanDatabase";
	public static String messageCleanDatabaseValue = "&6The CleanDatabase mode was started and is executed in the background... ";

	// customkeys.yml
	// CustomKeys
	public static String customKeysMain = "CustomKeys";
	// CustomKeys - NameList
	public static String customKeysNameList = customKeysMain + ".%1s.Fields";
	// CustomKeys - Formel
	public static String customKeysFormel = customKeysMain + ".%1s.Calculation";
	/**
	 * Default field names for a custom key entry.
	 */
	public static String[] customKeyFieldValues = { "PICKUP_SUM", "USE_ITEM_SUM", "MINE_BLOCK_SUM" };
	/**
	 * The calculation refers to the names in customKeyFieldValues, so renaming a field means
	 * editing both values.
	 */
	public static String customKeyCalculationValues = "MINE_BLOCK_SUM - (PICKUP_SUM + USE_ITEM_SUM)";

	// placeholders.yml
	// Placeholders
	public static String placeholdersMain = "Placeholders";
	// Placeholders - Key
	public static String placeholderKey = placeholdersMain + ".%1s";
	// Placeholders - Key - Alias
	public static String placeholderalias = placeholderKey + ".Alias";
	public static String totalKey = "SUM";

	// Version Checker
	public static String pluginID = "103445";
	// The resource API's address, to which pluginID is appended; the system property
	// globalstats.updateURL points it elsewhere.
	public static String updateURL = System.getProperty("globalstats.updateURL", "https://api.spigotmc.org/legacy/update.php?resource=");
	/**
	 * The first slot takes the new version and the second the installed version. pluginID is
	 * joined into the text once, at class initialization.
	 */
	public static String textUpdateMessage = "&6##################################\n&fNew Version for &3GlobalStats %1s &favailable! \nYour version: %2s \nDownload: https://www.spigotmc.org/resources/"
			+ pluginID + "/ \n&6##################################";
	/**
	 * Its only slot takes the installed version.
	 */
	public static String textNoUpdateMessage = "GlobalStats version %1s is up to date!";

	// GS Counter Text
	public static String textGsCounter = "%gscounter%";

	// blacklist.yml
	// Blacklist
	public static String blacklistMain = "Blacklist";
	// Blacklist - Player
	public static String blacklistPlayer = blacklistMain + ".%1s";
	/**
	 * Default list of stats keys written under a Blacklist.%1s entry.
	 */
	public static String[] blacklistPlayerValue = { "EXAMPLE_STATS_KEY1", "EXAMPLE_STATS_KEY2" };

	// Permissions
	public static String permGSAdminStar = "gs.admim.*";

}
