package app.scan.detect;

/**
 * What one detection looks for: flagN is the symbology whose TextScanner constant is FLAG_N.
 */
public class DetectOptions
{
	public boolean flag1 = false;
	public boolean flag2 = false;
	public boolean flag4 = false;
	public boolean flag8 = false;
	public boolean flag16 = false;
	public boolean flag32 = false;
	public boolean flag64 = false;
	public boolean flag512 = false;
	public boolean flag1024 = false;
	public boolean flag2048 = false;
	public boolean flag4096 = false;
	public boolean flag8192 = false;
	public boolean flag16384 = false;
	public boolean flag32768 = false;
	public boolean flag65536 = false;
	public boolean flag262144 = false;
	public boolean flag1048576 = false;
	public boolean flag2097152 = false;
	public boolean flag4194304 = false;

	public boolean fastScan = false;
	// tries harder to find a barcode
	public boolean fullScan = false;
	// also looks for light barcodes on a dark ground
	public boolean checkInverted = false;
	// finds every barcode in the zone
	public boolean multiple = false;
	// the largest turn tried, in degrees: 90 tries the upright zone only, 360 all four quarter turns
	public int angle = 90;
	// 1 keeps at most one barcode
	public int singleResult = 0;
}
