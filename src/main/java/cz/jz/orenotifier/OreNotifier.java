/*
 * Bukkit plugin that loads config.yml and players.yml, keeps one PlayerInfo per player name, and
 * tells players about chosen blocks near them. Each time a player reaches a new block position, it
 * scans a cube around them, maps each block id through the aliases and sends a one-line summary of
 * matches. The /orenotifier command shows or changes a player's range and block letters, lists
 * blocks, or reloads everything, and changes are written to players.yml at once. loadConfig must
 * run after reloadPlayers, because it reads per-player entries from players_config.
 */
package cz.jz.orenotifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class OreNotifier extends JavaPlugin implements Listener {
	private Logger log;
	private FileConfiguration players_config;
	private File players_config_file;
	private Config config;
	/**
	 * Keyed by player name; the "default" entry from players.yml is the template cloned for
	 * players with no saved settings.
	 */
	private HashMap<String, PlayerInfo> player_settings;
	
	@Override
	public void onEnable() {
		players_config_file = null;
		players_config = null;
		log = getLogger();
		init();
		// Copy config from default if it doesn't exist
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Loading, saving and loading again writes players.yml to disk with the bundled defaults
		// copied in, then reads it back for loadConfig.
		reloadPlayers();
		savePlayers();
		reloadPlayers();
		loadConfig();
		// Load players who are already online
		for (Player player : getServer().getOnlinePlayers()) {
			// Players already online at enable time get no join event, so they are given settings
			// here.
			onNewPlayer(player.getName());
		}
		// Add move event listener
		addMoveListener();
		// Message for console
		log.info(getDescription().getName()+" "+getDescription().getVersion()+" by "+getDescription().getAuthors().get(0)+" enabled!");
	}
	private void init() {
		config = new Config();
		player_settings = new HashMap<String, PlayerInfo>();
	}
	@Override
	public void onDisable() {
		log.info(getDescription().getName()+" "+getDescription().getVersion()+" by "+getDescription().getAuthors().get(0)+" disabled!");
	}
	/*
	 * Adds player move listener
	 */
	private void addMoveListener() {
		getServer().getPluginManager().registerEvents(new Listener() {
			/**
			 * Player move event
			 */
			@EventHandler
			public void playerMove(PlayerMoveEvent event) {
				// Watch only those who have the permission
				if (!event.getPlayer().hasPermission("orenotifier")) {
					return;
				}
				// Search for player settings/info
				PlayerInfo pi = player_settings.get(event.getPlayer().getName());
				// Get a new position
				Point3D position = new Point3D(
					(int)Math.floor(event.getTo().getX()),
					(int)Math.floor(event.getTo().getY()),
					(int)Math.floor(event.getTo().getZ()));
				// Moves within the same block position return early, so the cube below is scanned
				// only when the floored coordinates change; hasNewPosition also clears the
				// previous results.
				if (!pi.hasNewPosition(position)) {
					return;
				}
				World world = event.getPlayer().getLocation().getWorld();
				// Go for blocks in a player's radius
				for (int y = position.getY() - pi.getRange(); y < position.getY() + pi.getRange() + 1; y++) {
					if (y > config.getMaxHeight() || y < config.getMinHeight()) {
						continue;
					}
					for (int x = position.getX() - pi.getRange(); x < position.getX() + pi.getRange() + 1; x++)
						for (int z = position.getZ() - pi.getRange(); z < position.getZ() + pi.getRange() + 1; z++) {
							// addWatchedBlock keeps only ids the player chose, so the alias step
							// lets several block ids count as one watched type.
							pi.addWatchedBlock(config.getAliasedBlockId(world.getBlockAt(x, y, z).getTypeId()), new Point3D(x, y, z));
						}
				}
				// Create the message and send it to the player
				String message = pi.toWatchedBlockString();
				if (message != null) {
					event.getPlayer().sendMessage("[ON] "+message);
				}
			}
			@EventHandler
			public void playerJoin(PlayerJoinEvent event) {
				onNewPlayer(event.getPlayer().getName());
			}
		}, this);
	}
	private void onNewPlayer(String player) {
		PlayerInfo pi = player_settings.get(player);
		if (pi == null) {
			// Throws NullPointerException if players.yml has no "default" entry. The clone gives
			// each player their own block map and range.
			player_settings.put(player, player_settings.get("default").clone());
		}
	}
	private void loadConfig() {
		config.setMinRange(getConfig().getInt("minrange", 1));
		config.setMaxRange(getConfig().getInt("maxrange", 16));
		config.setMinHeight(getConfig().getInt("minheight", 0));
		config.setMaxHeight(getConfig().getInt("maxheight", 255));
		// Clamps the server limits so maxrange is at most 32 and minrange at least 1.
		if (config.getMaxRange() > 32) {
			config.setMaxRange(32);
		}
		if (config.getMinRange() < 1) {
			config.setMinRange(1);
		}
		// Load aliases
		ConfigurationSection aliases_section = getConfig().getConfigurationSection("aliases");
		// Keys must parse as non-negative integers, and others are skipped. Each key is the
		// watched id, and its list holds the ids that count as it.
		for (String key: aliases_section.getKeys(false)) {
			int block_id;
			try {
				block_id = Integer.valueOf(key);
			} catch (Exception e) {
				continue;
			}
			if (block_id < 0) {
				continue;
			}
			List<Integer> aliases = aliases_section.getIntegerList(key);
			config.addAlias(block_id, aliases);
		}
		// Load blocks
		ConfigurationSection blocks_section = getConfig().getConfigurationSection("blocks");
		for (String key: blocks_section.getKeys(false)) {
			// Only one-character keys are loaded, since player choices are matched one character
			// at a time; missing fields fall back to the defaults given.
			if (key.length() > 1) {
				continue;
			}
			String name = blocks_section.getString(key + ".name", "Diam.");
			int id =  blocks_section.getInt(key + ".id", 56);
			String color = blocks_section.getString(key + ".color", "AQUA");
			config.addBlockConfig(new BlockConfig(key, name, id, color));
		}
		// Rebuilds every saved player, including "default": each letter of blocks selects matching
		// codes ignoring case, and unknown letters are dropped. The range is clamped into the
		// server limits, e.g. 40 with maxrange 16 becomes 16, and a missing range reads as 0 and
		// becomes minrange.
		for (String key: players_config.getKeys(false)) {
			PlayerInfo pi = new PlayerInfo();
			String blocks = players_config.getString(key + ".blocks", "");
			for (int i = 0; i < blocks.length(); i++) {
				for (BlockConfig bc: config.getBlocksConfig().values()) {
					if (bc.getCode().equalsIgnoreCase(String.valueOf(blocks.charAt(i)))) {
						pi.addBlockConfig(bc);
					}
				}
			}
			int range =  players_config.getInt(key + ".range", 0);
			pi.setRange((range > config.getMaxRange()) ? config.getMaxRange() : ((range < config.getMinRange()) ? config.getMinRange() : range));
			player_settings.put(key, pi);
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("orenotifier")) {
			Player player = null;
			if (sender instanceof Player) {
				player = (Player)sender;
			}
			// Returning false makes Bukkit show the command usage, both for unknown forms and for
			// player-only forms sent from the console.
			switch (args.length) {
			case 0:
				if (player != null) {
					return useCMD(player);
				}
				break;
			case 1:
				if (args[0].equalsIgnoreCase("reload")) {
					return reloadCMD(sender);
				} else
				if (player != null && args[0].equalsIgnoreCase("blocks")) {
					return oresCMD(player);
				}
				break;
			case 2:
				if (player != null && args[0].equalsIgnoreCase("setrange")) {
					return setRangeCMD(player, args[1]);
				}
				if (player != null && args.length == 2 && args[0].equalsIgnoreCase("settype")) {
					return setTypeCMD(player, args[1].toUpperCase());
				}
			}
		}
		return false;
	}
	private boolean reloadCMD(CommandSender sender) {
		if (sender.hasPermission("orenotifier.reload")) {
			// init replaces the settings map, so in-memory settings are rebuilt from the files;
			// changes made by commands were already saved.
			init();
			reloadConfig();
			reloadPlayers();
			loadConfig();
			for (Player player : getServer().getOnlinePlayers()) {
				onNewPlayer(player.getName());
			}
			sender.sendMessage("[ON] OreNotifier successfully reloaded!");
		} else {
			sender.sendMessage(ChatColor.RED + "You do not have orenotifier.reload permission!");
		}
		return true;
	}
	private boolean oresCMD(Player player) {
		StringBuilder sb = new StringBuilder();
		for (BlockConfig bc: config.getBlocksConfig().values()) {
			sb.append(bc.getColor().toString() + bc.getCode()+" = "+bc.getName() + ", ");
		}
		// Removes the final comma. The trailing space stays. With no blocks it says "none".
		player.sendMessage("[ON] Available blocks: "+((sb.length() == 0) ? "none" : sb.delete(sb.length()-2, sb.length()-1).toString()));
		return true;
	}
	private boolean useCMD(Player player) {
		player.sendMessage("[ON] You are notified for "+player_settings.get(player.getName()).getWatchedBlockCodes() + " blocks to max range "+player_settings.get(player.getName()).getRange()+"y");
		return true;
	}
	private boolean setRangeCMD(Player player, String range) {
		if (player.hasPermission("orenotifier.setrange")) {
			int r;
			try {
				r = Integer.valueOf(range);
			} catch (Exception e) {
				// A non-number returns false, so the usage text is shown.
				return false;
			}
			// Values outside the server limits are refused with a message, e.g. 20 when maxrange
			// is 16.
			if (r > config.getMaxRange() || r < config.getMinRange()) {
				player.sendMessage(ChatColor.RED + "[ON] Wrong number, you can set number in range "+config.getMinRange()+"-"+config.getMaxRange()+"!");
				return true;
			}
			player_settings.get(player.getName()).setRange(r);
			savePlayers();
			player.sendMessage("[ON] Range was set to "+r+"y");
		} else {
			player.sendMessage(ChatColor.RED + "You do not have orenotifier.setrange permission!");
		}
		return true;
	}
	private boolean setTypeCMD(Player player, String types) {
		if (player.hasPermission("orenotifier.settype")) {
			PlayerInfo pi = player_settings.get(player.getName());
			// The previous choice is cleared first, so the letters replace rather than add; with
			// no matching letters the player watches nothing and sees "none".
			pi.getBlockConfig().clear();
			for (int i = 0; i < types.length(); i++) {
				for (BlockConfig bc: config.getBlocksConfig().values()) {
					if (bc.getCode().equalsIgnoreCase(String.valueOf(types.charAt(i)))) {
						pi.addBlockConfig(bc);
					}
				}
			}
			savePlayers();
			player.sendMessage("[ON] Notify was set for "+pi.getWatchedBlockCodes()+" blocks");
		} else {
			player.sendMessage(ChatColor.RED + "You do not have orenotifier.settype permission!");
		}
		return true;
	}
	/**
	 * Obtain the players file config
	 */
	private void reloadPlayers() {
	    if (players_config_file == null) {
	    	players_config_file = new File(this.getDataFolder(), "players.yml");
	    }
	    players_config = YamlConfiguration.loadConfiguration(players_config_file);
	    // Look for defaults in the jar
	    InputStream defConfigStream = this.getResource("players.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        // Values missing from the players file on disk are taken from the players.yml bundled
	        // in the jar and copied into the loaded configuration.
	        players_config.setDefaults(defConfig);
	        players_config.options().copyDefaults(true);
	    }
	}
	/**
	 * This will save the modified players file config
	 */
	private void savePlayers() {
	    if (players_config == null || players_config_file == null) {
	    	return;
	    }
	    // Every in-memory entry, including "default", is written before saving; a failed write is
	    // logged and not rethrown.
	    for (String player: player_settings.keySet()) {
	    	player_settings.get(player).toConfig(player, players_config);
	    }
	    try {
	    	players_config.save(players_config_file);
	    } catch (IOException ex) {
	    	log.log(Level.SEVERE, "Could not save config to " + players_config_file, ex);
	    }
	}
}
