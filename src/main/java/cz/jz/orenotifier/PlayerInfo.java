/*
 * Per-player state: the chosen block types keyed by block id, the notification range, the last
 * floored position and the blocks found in the latest scan. OreNotifier calls hasNewPosition, then
 * addWatchedBlock for each block in the cube, then toWatchedBlockString. hasNewPosition must come
 * first because it clears the previous results.
 */
package cz.jz.orenotifier;

import java.util.HashMap;
import java.util.Vector;

import org.bukkit.configuration.file.FileConfiguration;

public class PlayerInfo {
	private HashMap<Integer, BlockConfig> block_config;
	private Point3D last_position;
	private int range;
	private InterestingRadius3D watched_blocks;
	public PlayerInfo(){
		block_config = new HashMap<Integer, BlockConfig>();
		last_position = new Point3D(0, 0, 0);
		// Used until loadConfig or clone sets a range taken from the files.
		range = 8;
		watched_blocks = new InterestingRadius3D();
	}
	public void addWatchedBlock(int block_id, Point3D point) {
		if (!block_config.containsKey(block_id)) {
			return;
		}
		watched_blocks.addBlockPoint3D(block_id, point);
	}
	public void addBlockConfig(BlockConfig block_config) {
		this.block_config.put(block_config.getId(), block_config);
	}
	public HashMap<Integer, BlockConfig> getBlockConfig() {
		return block_config;
	}
	public Point3D getLastPosition() {
		return last_position;
	}
	public int getRange() {
		return range;
	}
	public void setRange(int range) {
		this.range = range;
	}
	/**
	 * Return true in case that the player has new position
	 */
	public boolean hasNewPosition(Point3D new_position) {
		if (last_position.compare(new_position)) {
			return false;
		}
		// Clears the live map returned by getInterestedBlocks, so results from the old position
		// are not mixed in.
		watched_blocks.getInterestedBlocks().clear();
		last_position = new_position;
		return true;
	}
	public String getWatchedBlockCodes() {
		StringBuilder sb = new StringBuilder();
		for (BlockConfig block: block_config.values()) {
			sb.append(block.getCode());
		}
		return (sb.length() == 0) ? "none" : sb.toString();
	}
	public String toWatchedBlockString() {
		StringBuilder sb = new StringBuilder();
		HashMap<Integer, Vector<Point3D>> interested_blocks = watched_blocks.getInterestedBlocks();
		for (Integer block_id: interested_blocks.keySet()) {
			if (block_config.containsKey(block_id)) {
				// Each entry reads like "3x Name (5y), " in the block's colour, where the number
				// in brackets is what Point3D.getRange gives for the nearest match.
				sb.append(block_config.get(block_id).getColor().toString()+watched_blocks.getBlockCount(block_id)+"x "+block_config.get(block_id).getName()+" ("+watched_blocks.getNearestBlock(block_id, last_position).getRange(last_position)+"y), ");
			}			
		}
		// Removes the final comma and keeps the trailing space; null tells the caller there is
		// nothing to send.
		return (sb.length() == 0) ? null : sb.delete(sb.length()-2, sb.length()-1).toString();
	}
	public void toConfig(String player, FileConfiguration config) {
		StringBuilder sb = new StringBuilder();
		for (BlockConfig bc: block_config.values()) {
			sb.append(bc.getCode());
		}
		config.set(player + ".range", range);
		config.set(player + ".blocks", sb.toString());
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (BlockConfig bc: block_config.values()) {
			sb.append(bc.getCode() + " => {name => "+bc.getName()+", id => "+bc.getId()+"},");
		}
		if (!block_config.isEmpty()) {
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append("}");
		return "{range => "+range+", blocks => "+sb.toString()+"}";
	}
	@Override
	public PlayerInfo clone() {
		// The copy shares the BlockConfig objects but gets its own map, a fresh position and empty
		// scan results.
		PlayerInfo pi = new PlayerInfo();
		pi.setRange(this.getRange());
		for (BlockConfig bc: block_config.values()) {
			pi.addBlockConfig(bc);
		}
		return pi;
	}
}
