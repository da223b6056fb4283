// Stands in for the server, which no registry here serves: it loads the plug-in named by
// plugin.yml, keeps one world and its players, and is driven by typed lines (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Host implements Server, PluginManager, World {
	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Map<List<Integer>, Integer> blocks = new HashMap<List<Integer>, Integer>();
	private final Map<String, OnlinePlayer> players = new LinkedHashMap<String, OnlinePlayer>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final Sender console = new Sender("console", null);

	/**
	 * Creates the plug-in that plugin.yml names, with its data in data_folder, and enables it.
	 */
	public Host(File data_folder, PrintStream out) throws Exception {
		this.out = out;
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(this, description, data_folder);
		plugin.getLogger().setUseParentHandlers(false);
		plugin.getLogger().addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage() + ((record.getThrown() == null) ? "" : " " + record.getThrown()));
			}
			@Override
			public void flush() {
			}
			@Override
			public void close() {
			}
		});
		plugin.onEnable();
	}

	/**
	 * Carries out one typed line: block X Y Z ID, join NAME [PERMISSION ...], move NAME X Y Z,
	 * NAME /COMMAND [ARGS], or console COMMAND [ARGS].
	 */
	public void run(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "":
			break;
		case "block":
			blocks.put(Arrays.asList(Integer.valueOf(words[1]), Integer.valueOf(words[2]), Integer.valueOf(words[3])), Integer.valueOf(words[4]));
			break;
		case "join":
			OnlinePlayer player = new OnlinePlayer(words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length)));
			players.put(words[1], player);
			call(new PlayerJoinEvent(player));
			break;
		case "move":
			player = players.get(words[1]);
			Location to = new Location(this, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			call(new PlayerMoveEvent(player, to));
			player.location = to;
			break;
		default:
			CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
			String label = words[1].replaceFirst("^/", "");
			// Any label reaches onCommand, with none of the plugin.yml permission checks Bukkit
			// makes first; on a false result the usage is printed as written, where Bukkit
			// replaces <command> in it with the label.
			if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length))) {
				Map<String, Object> command = plugin.getDescription().getCommands().get(label);
				sender.sendMessage((command == null) ? "Unknown command" : String.valueOf(command.get("usage")));
			}
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	/**
	 * Handlers run in registration order and what they throw propagates to the caller, where
	 * Bukkit orders handlers by priority and logs their exceptions.
	 */
	private void call(Object event) throws Exception {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				handler.getKey().invoke(handler.getValue(), event);
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only methods the listener's own class declares are taken, where Bukkit also takes
		// inherited public ones.
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Every block is air (0) until a line sets it.
	 */
	@Override
	public Block getBlockAt(int x, int y, int z) {
		int id = blocks.getOrDefault(Arrays.asList(x, y, z), 0);
		return () -> id;
	}

	/**
	 * Prints what it is sent; holds the given permissions, or all of them when they are null.
	 */
	private class Sender implements CommandSender {
		private final String name;
		private final Set<String> permissions;

		Sender(String name, Set<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		@Override
		public void sendMessage(String message) {
			out.println(name + ": " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return permissions == null || permissions.contains(permission);
		}

		@Override
		public String getName() {
			return name;
		}
	}

	private class OnlinePlayer extends Sender implements Player {
		private Location location = new Location(Host.this, 0, 0, 0);

		OnlinePlayer(String name, Set<String> permissions) {
			super(name, permissions);
		}

		@Override
		public Location getLocation() {
			return location;
		}
	}

	/**
	 * The data folder is plugins/<name> under the working directory, or the first argument.
	 */
	public static void main(String[] args) throws Exception {
		Host host = new Host(new File((args.length > 0) ? args[0] : "plugins/OreNotifier"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				host.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		host.stop();
	}
}
