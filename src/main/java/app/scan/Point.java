/*
 * A mutable pair of public float coordinates. Region uses two of them as corners and reads the
 * static flag below.
 */
package app.scan;

/**
 * Point.
 */
public class Point {
	// when set, regions built with the default constructor are counted
	public static boolean countDefaultRegions;

	public float x, y;

	/**
	 * Initialize an instance of Point.
	 * @param _x
	 * @param _y
	 */
	public Point(float _x, float _y) {
		this.x = _x;
		this.y = _y;
	}
}
