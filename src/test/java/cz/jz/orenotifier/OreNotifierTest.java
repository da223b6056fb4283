/*
 * Runs the plug-in end to end inside Host, which is fed the same typed lines a person would enter,
 * and checks the exact text it prints and the YAML it leaves in a temporary data folder. Each test
 * builds its Host lazily on the first run call, so files written before that call are what the
 * plug-in reads when it is enabled. All printing goes into one buffer that printed drains, so
 * every assertion sees only the output of its own lines. Players joined with ALL hold all four
 * permissions, while "join Alex" with no further words holds none.
 */
package cz.jz.orenotifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Drives the plug-in through the stand-in server, as typed lines do.
 */
class OreNotifierTest {
	private static final String ALL = "orenotifier orenotifier.setrange orenotifier.settype orenotifier.reload";
	@TempDir
	File data_folder;
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Host host;
	private String enable_log;

	/**
	 * Enables the plug-in when no host runs, keeping its log in enable_log, then runs the lines
	 * and returns what was printed.
	 */
	private String run(String... lines) throws Exception {
		if (host == null) {
			host = new Host(data_folder, new PrintStream(output, true, "UTF-8"));
			// Whatever onEnable printed is kept apart here, so the first run call returns only the
			// output of its own lines.
			enable_log = printed();
		}
		for (String line : lines) {
			host.run(line);
		}
		return printed();
	}
	private String printed() {
		String printed = new String(output.toByteArray(), StandardCharsets.UTF_8);
		output.reset();
		return printed;
	}
	private void write(String name, String yaml) throws Exception {
		Files.write(new File(data_folder, name).toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(data_folder, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void enableWritesDefaultsAndLogs() throws Exception {
		run();
		assertEquals("[INFO] OreNotifier 1.0 by jz enabled!\n", enable_log);
		assertTrue(read("config.yml").contains("maxrange: 16"));
		assertTrue(read("players.yml").contains("default:"));
	}
	@Test
	void disableLogs() throws Exception {
		run();
		host.stop();
		assertEquals("[INFO] OreNotifier 1.0 by jz disabled!\n", printed());
	}
	@Test
	void joinGivesEachNewPlayerOwnCopyOfDefault() throws Exception {
		// Steve's range change must not reach Alex, who joins later and still gets the default
		// range 8.
		run("join Steve " + ALL, "Steve /orenotifier setrange 3", "join Alex");
		assertEquals("Alex: [ON] You are notified for DRGI blocks to max range 8y\n", run("Alex /orenotifier"));
	}
	@Test
	void moveTellsCountNameAndDistance() throws Exception {
		// The expected 3y is the largest axis difference between block 0 64 0, where the player
		// stands, and the diamond at 3 66 2: max(3, 2, 2).
		assertEquals("Steve: [ON] " + ChatColor.AQUA + "1x Diamond (3y) \n", run("block 3 66 2 56", "join Steve orenotifier", "move Steve 0.5 64.5 0.5"));
	}
	@Test
	void moveCountsAliasesAndSkipsUnwatchedOrSameBlock() throws Exception {
		// Ids 73 and 74 are both counted as Redstone, id 1 under the player is not reported, and
		// Alex holds no permission at all.
		run("block 1 64 0 73", "block -1 64 0 74", "block 0 63 0 1", "join Steve " + ALL, "join Alex");
		assertEquals("Steve: [ON] " + ChatColor.RED + "2x Redstone (1y) \n", run("move Steve 0.5 64 0.5"));
		// The player is still inside block 0 64 0, so this second move prints nothing.
		assertEquals("", run("move Steve 0.9 64.9 0.1"));
		assertEquals("", run("move Alex 0.5 64 0.5"));
		run("Steve /orenotifier settype d");
		// After settype d only diamonds are watched and none is placed, so the Redstone 5 and 6
		// blocks away goes unreported.
		assertEquals("", run("move Steve 5 64 5"));
	}
	@Test
	void moveSkipsBlocksOutsideHeights() throws Exception {
		write("config.yml", "minheight: 60\nmaxheight: 70\n");
		// Heights 59 and 71 lie outside 60 to 70, so only the diamond at 70 counts, 5 blocks above
		// the player at 65.
		run("block 0 59 0 56", "block 0 71 0 56", "block 0 70 0 56", "join Steve orenotifier");
		assertEquals("Steve: [ON] " + ChatColor.AQUA + "1x Diamond (5y) \n", run("move Steve 0 65 0"));
	}
	@Test
	void commandShowsWatchedBlocksAndRange() throws Exception {
		assertEquals("Steve: [ON] You are notified for DRGI blocks to max range 8y\n", run("join Steve", "Steve /orenotifier"));
	}
	@Test
	void blocksListsCodesInColour() throws Exception {
		assertEquals("Steve: [ON] Available blocks: " + ChatColor.AQUA + "D = Diamond, " + ChatColor.RED + "R = Redstone, " + ChatColor.GOLD + "G = Gold, " + ChatColor.GRAY + "I = Iron \n", run("join Steve", "Steve /orenotifier blocks"));
		// An unknown colour name such as PINK is shown in white.
		write("config.yml", "aliases: {}\nblocks:\n  X: {name: Coal, id: 16, color: PINK}\n");
		run("console orenotifier reload");
		assertEquals("Steve: [ON] Available blocks: " + ChatColor.WHITE + "X = Coal \n", run("Steve /orenotifier blocks"));
		write("config.yml", "aliases: {}\nblocks: {}\n");
		run("console orenotifier reload");
		assertEquals("Steve: [ON] Available blocks: none\n", run("Steve /orenotifier blocks"));
	}
	@Test
	void setRangeSavesRange() throws Exception {
		assertEquals("Steve: [ON] Range was set to 5y\n", run("join Steve " + ALL, "Steve /orenotifier setrange 5"));
		assertTrue(read("players.yml").contains("Steve:\n  range: 5\n"));
	}
	@Test
	void setRangeRefusesBadValuesAndPlayersWithoutPermission() throws Exception {
		run("join Steve " + ALL, "join Alex");
		String error = "Steve: " + ChatColor.RED + "[ON] Wrong number, you can set number in range 1-16!\n";
		// 0 and 17 both fall outside 1 to 16 and give the same error, while a non-number makes
		// onCommand return false, so Host prints the usage from plugin.yml.
		assertEquals(error + error, run("Steve /orenotifier setrange 0", "Steve /orenotifier setrange 17"));
		assertEquals("Steve: /orenotifier [blocks | setrange <n> | settype <letters> | reload]\n", run("Steve /orenotifier setrange x"));
		assertEquals("Alex: " + ChatColor.RED + "You do not have orenotifier.setrange permission!\n", run("Alex /orenotifier setrange 5"));
		assertEquals("Steve: [ON] You are notified for DRGI blocks to max range 8y\n", run("Steve /orenotifier"));
	}
	@Test
	void setTypeReplacesWatchedBlocksAndSaves() throws Exception {
		// Unknown letters such as x are dropped, and the result is not in typed order: ixd gives
		// DI.
		assertEquals("Steve: [ON] Notify was set for DI blocks\n", run("join Steve " + ALL, "Steve /orenotifier settype ixd"));
		assertTrue(read("players.yml").contains("Steve:\n  range: 8\n  blocks: DI\n"));
		assertEquals("Steve: [ON] Notify was set for none blocks\n", run("Steve /orenotifier settype xyz"));
		assertEquals("Alex: " + ChatColor.RED + "You do not have orenotifier.settype permission!\n", run("join Alex", "Alex /orenotifier settype d"));
	}
	@Test
	void reloadReadsFilesAgainFromConsoleOnly() throws Exception {
		run("join Steve");
		write("players.yml", "Steve:\n  range: 4\n  blocks: G\n");
		// Only console holds every permission, so only its reload reads the edited players.yml.
		assertEquals("Steve: " + ChatColor.RED + "You do not have orenotifier.reload permission!\n", run("Steve /orenotifier reload"));
		assertEquals("console: [ON] OreNotifier successfully reloaded!\n", run("console orenotifier reload"));
		assertEquals("Steve: [ON] You are notified for G blocks to max range 4y\n", run("Steve /orenotifier"));
	}
	@Test
	void loadClampsStoredRanges() throws Exception {
		write("config.yml", "minrange: 2\nmaxrange: 50\n");
		write("players.yml", "Alex:\n  blocks: D\nBob:\n  range: 40\n  blocks: D\n");
		// A stored player without a range comes out at minrange 2, and range 40 comes out at 32
		// although maxrange is 50.
		assertEquals("Alex: [ON] You are notified for D blocks to max range 2y\nBob: [ON] You are notified for D blocks to max range 32y\n", run("join Alex", "join Bob", "Alex /orenotifier", "Bob /orenotifier"));
	}
	@Test
	void savedSettingsAreReadOnNextEnable() throws Exception {
		run("join Steve " + ALL, "Steve /orenotifier setrange 5", "Steve /orenotifier settype g");
		host.stop();
		// Dropping the host makes the next run enable a fresh plug-in over the same data folder,
		// and the reset discards the disable log.
		host = null;
		output.reset();
		assertEquals("Steve: [ON] You are notified for G blocks to max range 5y\n", run("join Steve", "Steve /orenotifier"));
	}
}
