package app.scan.detect;

/**
 * What one detection looks for: the symbologies it reads, and how hard it tries.
 */
public class DetectOptions
{
	public boolean codabar = false;
	public boolean code39 = false;
	public boolean code39Extension = false;
	public boolean code93 = false;
	public boolean code128 = false;
	public boolean ean8 = false;
	public boolean ean13 = false;
	public boolean australiaPost = false;
	public boolean interleaved2of5 = false;
	public boolean dataMatrix = false;
	public boolean intelligentMail = false;
	public boolean patchCode = false;
	public boolean pdf417 = false;
	public boolean planet = false;
	public boolean postnet = false;
	public boolean upca = false;
	public boolean qrCode = false;
	public boolean upce = false;
	public boolean rm4scc = false;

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
