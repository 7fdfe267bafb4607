package app.scan.internal;

/**
 * Counters shared by the engine.
 */
public class Stats
{
	// how many default regions were made while Point.countDefaultRegions was set
	public static int defaultRegionCount = 0;
}
