/*
 * Collects, per block id, the positions found in the latest scan around a player and answers count
 * and nearest-position queries on them. PlayerInfo owns one and clears its map whenever the player
 * moves to a new block.
 */
package cz.jz.orenotifier;

import java.util.HashMap;
import java.util.Vector;

public class InterestingRadius3D {
	private HashMap<Integer, Vector<Point3D>> interested_blocks;
	public InterestingRadius3D(){
		interested_blocks = new HashMap<Integer, Vector<Point3D>>();
	}
	public void addBlockPoint3D(int block_id, Point3D point) {
		Vector<Point3D> points_3d = interested_blocks.get(block_id);
		if (points_3d == null) {
			points_3d = new Vector<Point3D>();
			interested_blocks.put(block_id, points_3d);
		}
		points_3d.add(point);
	}
	public HashMap<Integer, Vector<Point3D>> getInterestedBlocks() {
		return interested_blocks;
	}
	public Point3D getNearestBlock(int block_id, Point3D current_position) {
		if (!interested_blocks.containsKey(block_id)) {
			return null;
		}
		Point3D nearest = null;
		for (Point3D p3d: interested_blocks.get(block_id)) {
			// Strict less-than keeps the earlier point on a tie; an id with no entry already
			// returned null above.
			if (nearest == null || p3d.getRange(current_position) < nearest.getRange(current_position)) {
				nearest = p3d;
			}
		}
		return nearest;
	}
	public int getBlockCount(int block_id) {
		if (interested_blocks.containsKey(block_id)) {
			return interested_blocks.get(block_id).size();
		}
		return 0;
	}
}
