/*
 * Holds the server-wide settings read from config.yml: range and height limits, the watched block
 * types keyed by block id, and alias lists that map several block ids onto one watched id.
 * OreNotifier fills it in loadConfig and reads it on every scan.
 */
package cz.jz.orenotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Config {
	private HashMap<Integer, BlockConfig> block_config;
	/**
	 * Only min_range gets its value here; the other three are set in the constructor.
	 */
	private int max_range, max_height, min_height, min_range = 1;
	private HashMap<Vector<Integer>, Integer> aliases;
	public Config(){
		max_range = 16;
		max_height = 255;
		min_height = 0;
		aliases = new HashMap<Vector<Integer>, Integer>();
		block_config = new HashMap<Integer, BlockConfig>();
	}
	public void addBlockConfig(BlockConfig block_config) {
		this.block_config.put(block_config.getId(), block_config);
	}
	public HashMap<Integer, BlockConfig> getBlocksConfig() {
		return block_config;
	}
	public void addAlias(int block_id, List<Integer> aliases) {
		Vector<Integer> v = new Vector<Integer>(aliases);
		this.aliases.put(v, block_id);
	}
	/**
	 * Linear search over every alias list: the first list containing the id decides, and an id in
	 * no list comes back unchanged. For example, with 10 mapped to [11, 12], input 12 gives 10 and
	 * input 5 gives 5.
	 */
	public int getAliasedBlockId(int block_id) {
		Set<Vector<Integer>> aliases = this.aliases.keySet();
		for (Vector<Integer> vec: aliases) {
			for (int alias: vec) {
				if (alias == block_id) {
					return this.aliases.get(vec);
				}
			}
		}
		return block_id;
	}
	public int getMaxHeight() {
		return max_height;
	}
	public int getMaxRange() {
		return max_range;
	}
	public int getMinHeight() {
		return min_height;
	}
	public int getMinRange() {
		return min_range;
	}
	public void setMaxHeight(int max_height) {
		this.max_height = max_height;
	}
	public void setMaxRange(int max_range) {
		this.max_range = max_range;
	}
	public void setMinHeight(int min_height) {
		this.min_height = min_height;
	}
	public void setMinRange(int min_range) {
		this.min_range = min_range;
	}
	public String getWatchedBlockCodes() {
		StringBuilder sb = new StringBuilder();
		for (BlockConfig block: block_config.values()) {
			sb.append(block.getCode());
		}
		return (sb.length() == 0) ? "none" : sb.toString();
	}
}
