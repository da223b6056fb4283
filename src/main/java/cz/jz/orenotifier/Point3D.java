/*
 * Holds one block position and compares it with another, either exactly or by the largest of the
 * three axis differences.
 */
package cz.jz.orenotifier;

/**
 * A block position in a world.
 */
public class Point3D {
	private int x, y, z;
	public Point3D(int x, int y, int z){
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getZ() {
		return z;
	}
	/**
	 * Return true in case that both points name the same block
	 */
	public boolean compare(Point3D point) {
		return x == point.getX() && y == point.getY() && z == point.getZ();
	}
	/**
	 * The distance in whole blocks: the largest of the three axis differences, so that every
	 * block of a scan with range r is at most r away.
	 */
	public int getRange(Point3D point) {
		// For (0,64,0) and (3,66,2) the differences are 3, 2 and 2, so the range is 3.
		return Math.max(Math.abs(x - point.getX()), Math.max(Math.abs(y - point.getY()), Math.abs(z - point.getZ())));
	}
}
