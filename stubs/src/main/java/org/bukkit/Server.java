// Stand-in for the Spigot server (not the real one): loads and enables plug-ins as Spigot does, keeps the
// players and worlds, runs commands, tab completion and events, and prints everything it is sent.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.archyx.aureliumskills.AureliumSkills;
import com.leonardobishop.quests.bukkit.BukkitQuestsPlugin;

import fr.skytasul.quests.BeautyQuests;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.milkbowl.vault.Vault;
import teozfrank.ultimatevotes.main.UltimateVotes;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server {

	/**
	 * The other plug-ins' stand-ins, enabled before the plug-ins given to the server.
	 */
	private static final Map<String, Class<? extends JavaPlugin>> STAND_INS = new LinkedHashMap<>();

	static {
		STAND_INS.put("PlaceholderAPI", PlaceholderAPIPlugin.class);
		STAND_INS.put("Vault", Vault.class);
		STAND_INS.put("AureliumSkills", AureliumSkills.class);
		STAND_INS.put("BeautyQuests", BeautyQuests.class);
		STAND_INS.put("GriefPrevention", GriefPrevention.class);
		STAND_INS.put("Quests", BukkitQuestsPlugin.class);
		STAND_INS.put("UltimateVotes", UltimateVotes.class);
	}

	private final File folder;
	private final Logger logger = Logger.getLogger("Server");
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final ExecutorService async = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "Server async worker");
		thread.setDaemon(true);
		return thread;
	});
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final List<Player> online = new CopyOnWriteArrayList<>();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final List<String> output = Collections.synchronizedList(new ArrayList<>());
	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			print(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public Spigot spigot() {
			return new Spigot(this);
		}
	};

	private final BukkitScheduler scheduler = new BukkitScheduler() {
		@Override
		public BukkitTask runTask(org.bukkit.plugin.Plugin plugin, Runnable task) {
			// Runs the task at once on the calling thread and returns a task whose cancel does
			// nothing, where Bukkit schedules it for the next server tick.
			task.run();
			return () -> {
			};
		}

		@Override
		public BukkitTask runTaskAsynchronously(org.bukkit.plugin.Plugin plugin, Runnable task) {
			Future<?> future = async.submit(() -> {
				try {
					task.run();
				} catch (Throwable e) {
					plugin.getLogger().log(Level.WARNING, "Async task of " + plugin.getDescription().getName() + " failed", e);
				}
			});
			return () -> future.cancel(true);
		}
	};

	/**
	 * A server on the given working folder: plug-ins keep their data under its plugins folder.
	 */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		// As on Spigot, libraries such as ORMLite log through the server's logging, at INFO and above.
		System.setProperty("com.j256.simplelogger.backend", "JAVA_UTIL");
		worlds.put("world", new World(this, "world"));
		worlds.put("world_nether", new World(this, "world_nether"));
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers())
			logger.removeHandler(handler);
		logger.addHandler(new Handler() {
			private final Formatter formatter = new Formatter() {
				@Override
				public String format(LogRecord logRecord) {
					String line = "[" + new SimpleDateFormat("HH:mm:ss").format(new Date(logRecord.getMillis())) + " "
							+ logRecord.getLevel() + "]: " + formatMessage(logRecord);
					if (logRecord.getThrown() != null) {
						StringWriter trace = new StringWriter();
						logRecord.getThrown().printStackTrace(new PrintWriter(trace));
						line += "\n" + trace.toString().trim();
					}
					return line;
				}
			};

			@Override
			public void publish(LogRecord logRecord) {
				print(formatter.format(logRecord));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// bStats' own opt-out, so no run sends data out of this machine.
		File bStats = new File(folder, "plugins/bStats/config.yml");
		if (!bStats.exists()) {
			try {
				bStats.getParentFile().mkdirs();
				Files.write(bStats.toPath(), "enabled: false\n".getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				logger.log(Level.WARNING, "Cannot write " + bStats, e);
			}
		}
	}

	public String getName() {
		return "Stand-in server";
	}

	public String getVersion() {
		return "stand-in (MC: 1.20)";
	}

	public boolean getOnlineMode() {
		// Always false, where a real server reports its online-mode setting.
		return false;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public List<Player> getOnlinePlayers() {
		return new ArrayList<>(online);
	}

	public Player getPlayer(String name) {
		// Matches the whole name only, ignoring case, where Bukkit's getPlayer(String) also
		// accepts a unique name prefix, so a shortened name gives null here.
		for (Player player : online)
			if (player.getName().equalsIgnoreCase(name))
				return player;
		return null;
	}

	public Player getPlayer(UUID uuid) {
		for (Player player : online)
			if (player.getUniqueId().equals(uuid))
				return player;
		return null;
	}

	/**
	 * The player of that name, known from an earlier join or made now (offline).
	 */
	public Player getOfflinePlayer(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Prints a line on the console and keeps it, so that what the server showed can be read back.
	 */
	public void print(String line) {
		System.out.println(line);
		output.add(line);
	}

	public List<String> getOutput() {
		return output;
	}

	/**
	 * Chat components as legacy text; a click action follows its part in brackets.
	 */
	public static String render(BaseComponent... components) {
		StringBuilder text = new StringBuilder();
		for (BaseComponent component : components) {
			text.append(component.toLegacyText());
			ClickEvent click = component.getClickEvent();
			if (click != null)
				text.append(" [click: ").append(click.getAction().name().toLowerCase()).append(' ').append(click.getValue()).append(']');
		}
		return text.toString();
	}

	/**
	 * Creates a plug-in from its plugin.yml and calls its onLoad.
	 */
	public JavaPlugin loadPlugin(URL pluginYml, ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream stream = pluginYml.openStream()) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		return load(plugin, description);
	}

	/**
	 * Loads a plug-in jar through its own class loader, as Spigot does.
	 */
	public JavaPlugin loadPlugin(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		URL pluginYml = loader.findResource("plugin.yml");
		if (pluginYml == null)
			throw new IllegalArgumentException(jar + " holds no plugin.yml");
		return loadPlugin(pluginYml, loader);
	}

	private JavaPlugin load(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		logger.info("Loading " + description.getName() + " v" + description.getVersion());
		pluginManager.addPlugin(plugin);
		plugin.onLoad();
		return plugin;
	}

	/**
	 * Loads and enables the other plug-ins' stand-ins.
	 */
	public void loadStandIns() throws Exception {
		for (Map.Entry<String, Class<? extends JavaPlugin>> standIn : STAND_INS.entrySet()) {
			JavaPlugin plugin = standIn.getValue().getDeclaredConstructor().newInstance();
			load(plugin, new PluginDescriptionFile(standIn.getKey(), "stand-in", standIn.getValue().getName()));
			pluginManager.enablePlugin(plugin);
		}
	}

	/**
	 * Enables every loaded plug-in that is not enabled yet, in load order.
	 */
	public void enablePlugins() {
		// Load order is the order of the loadPlugin calls; Spigot instead sorts plug-ins so that
		// those named in depend and softdepend load and enable first.
		for (JavaPlugin plugin : pluginManager.getPlugins())
			pluginManager.enablePlugin(plugin);
	}

	public void stop() {
		List<JavaPlugin> plugins = pluginManager.getPlugins();
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins)
			pluginManager.disablePlugin(plugin);
		async.shutdownNow();
	}

	public Player join(String name, boolean op) {
		Player player = getOfflinePlayer(name);
		player.setOp(op);
		player.setWorld(worlds.get("world"));
		if (!online.contains(player))
			online.add(player);
		logger.info(player.getName() + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		Player player = getPlayer(name);
		if (player != null) {
			// Removes the player without calling PlayerQuitEvent, which a real server fires when a
			// player leaves; join, by contrast, does call PlayerJoinEvent.
			online.remove(player);
			logger.info(player.getName() + " left the game");
		}
	}

	private Map.Entry<JavaPlugin, Command> findCommand(String label) {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			if (!plugin.isEnabled())
				continue;
			for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
				List<String> aliases = new ArrayList<>();
				Object declared = entry.getValue().get("aliases");
				if (declared instanceof List)
					for (Object alias : (List<?>) declared)
						aliases.add(String.valueOf(alias));
				else if (declared != null)
					aliases.add(String.valueOf(declared));
				if (entry.getKey().equalsIgnoreCase(label) || aliases.stream().anyMatch(label::equalsIgnoreCase)) {
					Object usage = entry.getValue().get("usage");
					return Map.entry(plugin, new Command(entry.getKey(), usage == null ? "" : usage.toString()));
				}
			}
		}
		return null;
	}

	private static String[] words(String commandLine) {
		String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
		return line.split(" ", -1);
	}

	/**
	 * Runs a command line as the sender: the plug-in that declares the command gets it; a false result
	 * shows the command's usage.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = words(commandLine);
		Map.Entry<JavaPlugin, Command> target = findCommand(words[0]);
		if (target == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		String[] args = Arrays.stream(words, 1, words.length).filter(word -> !word.isEmpty()).toArray(String[]::new);
		try {
			// No permission declared for the command is tested before onCommand, where Bukkit
			// sends the permission message instead of running the command.
			if (target.getKey().onCommand(sender, target.getValue(), words[0], args))
				return true;
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in " + target.getKey().getName(), e);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return false;
		}
		if (!target.getValue().getUsage().isEmpty())
			for (String line : target.getValue().getUsage().replace("<command>", words[0]).split("\n"))
				sender.sendMessage(line);
		return true;
	}

	/**
	 * The suggestions for a partly typed command line; the last word may be empty.
	 */
	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = words(commandLine);
		Map.Entry<JavaPlugin, Command> target = findCommand(words[0]);
		if (target == null || words.length < 2)
			return new ArrayList<>();
		List<String> suggestions = target.getKey().onTabComplete(sender, target.getValue(), words[0], Arrays.copyOfRange(words, 1, words.length));
		// A null answer gives an empty list here, where Bukkit's default tab completion offers the
		// names of online players that match the last word.
		return suggestions == null ? new ArrayList<>() : suggestions;
	}
}
