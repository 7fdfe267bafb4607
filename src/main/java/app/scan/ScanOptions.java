/*
 * Holds the settings for one scan: a single-barcode flag, an optional list of regions and a
 * multiple flag, which default to false, null and true. BarcodeScanner.buildOptions sets only the
 * first two, so the multiple flag stays true for scans made through it.
 */
package app.scan;

import java.util.ArrayList;

/**
 * ScanOptions.
 */
public class ScanOptions {
	private boolean singleBarcode = false;
	private ArrayList<Region> regions = null;
	/**
	 * Kept separate from singleBarcode; setting one leaves the other unchanged.
	 */
	private boolean multiple = true;

	/**
	 * Indicate whether it is single barcode scan.
	 * 
	 * @return
	 */
	public boolean isSingleBarcode() {
		return this.singleBarcode;
	}
	/**
	 * Indicate whether it is single barcode scan.
	 * @param single
	 */
	public void setSingleBarcode(boolean single) {
		this.singleBarcode = single;
	}
	
	/**
	 * Gets the regions to scan.
	 * @return
	 */
	public ArrayList<Region> getRegions() {
		return this.regions;
	}
	/**
	 * Sets the regions to scan.
	 * @param r
	 */
	public void setRegions(ArrayList<Region> r) {
		this.regions = r;
	}
	
	/**
	 * Indicate whether the region array is empty.
	 * 
	 * @return
	 */
	public boolean isRegionsEmpty() {
		// Null and an empty list both count as empty, so a caller need not tell them apart.
		if(this.regions == null) return true;
		if(this.regions.size() == 0) return true;
		
		return false;
	}
	
	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}	
}
