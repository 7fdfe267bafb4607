/*
 * Describes a rectangle by its top-left and bottom-right points in 0..100 coordinates, with a
 * valid flag computed once at construction. The two-point constructor runs the range and ordering
 * checks. The no-argument constructor builds the full 0..100 square and, when
 * Point.countDefaultRegions is set, increments a shared counter in Stats. The points are stored by
 * reference, so a later change to them does not recompute the valid flag.
 */
package app.scan;

import app.scan.internal.Stats;

/**
 * Region.
 */
public class Region {
	private Point topLeft;
	private Point bottomRight;
	
	private boolean valid;
	
	/**
	 * Creates instance of Region.
	 */
	public Region() {
		this.topLeft = new Point(0f, 0f);
		this.bottomRight = new Point(100f, 100f);
		this.valid = true;
		if (Point.countDefaultRegions) {
			Stats.defaultRegionCount++;
		}
	}
	
	/**
	 * Initialize an instance of Region.
	 * @param tl
	 * @param br
	 */
	public Region(Point tl, Point br) {
		this.topLeft = tl;
		this.bottomRight = br;
		
		// This must run after both points are assigned, because validate reads both of them.
		this.validate();
	}
	
	/**
	 * Example: (10,20)-(50,60) is valid. (50,20)-(50,60) fails because x is not strictly smaller.
	 * (10,20)-(110,60) fails because 110 is out of range.
	 */
	private void validate() {
		// process raw points
		if(this.topLeft.x < 0f || this.topLeft.x > 100f ||
				this.topLeft.y < 0f || this.topLeft.y > 100f) {
			this.valid = false;
			return;
		}
		
		if(this.bottomRight.x < 0f || this.bottomRight.x > 100f ||
				this.bottomRight.y < 0f || this.bottomRight.y > 100f) {
			this.valid = false;
			return;
		}
		
		if(this.topLeft.x >= this.bottomRight.x ||
				topLeft.y >= this.bottomRight.y) {
			this.valid = false;
			return;
		}
		
		// Reached only when all three checks pass.
		this.valid = true;
	}
	
	/**
	 * Indicate whether the region is valid
	 * @return
	 */
	public boolean isValid() {
		return this.valid;
	}
	
	public Point getTopLeft() {
		return this.topLeft;
	}
	public Point getBottomRight() {
		return this.bottomRight;
	}
}
