/*
 * Prints the text, rotation and four corners of each barcode BarcodeScanner finds in one image
 * file, or a notice when none is found.
 */
package example;

import OnBarcode.Barcode.BarcodeScanner.BarcodeDetail;
import OnBarcode.Barcode.BarcodeScanner.BarcodeScanner;
import OnBarcode.Barcode.BarcodeScanner.BarcodeType;

/**
 * Scans the image named on the command line: ScanExample IMAGE [BarcodeType], All by default.
 */
public class ScanExample
{
	public static void main(String[] args)
	{
		// The second argument must name a BarcodeType constant exactly, or valueOf throws; the
		// first argument, the image path, is required.
		BarcodeType type = args.length > 1 ? BarcodeType.valueOf(args[1]) : BarcodeType.All;
		BarcodeDetail[] details = BarcodeScanner.ScanInDetails(args[0], type);
		if(details == null)
		{
			System.out.println("No barcode found in " + args[0]);
			return;
		}
		for(BarcodeDetail detail : details)
		{
			System.out.println(detail.getData() + "  rotation " + detail.getRotation()
					+ "  corners (" + detail.getX1() + ", " + detail.getY1() + ") (" + detail.getX2() + ", " + detail.getY2()
					+ ") (" + detail.getX3() + ", " + detail.getY3() + ") (" + detail.getX4() + ", " + detail.getY4() + ")");
		}
	}
}
