/*
 * Exposes barcode scanning as static calls that translate this package's types into the app.scan
 * engine's types. Each public method first turns the BarcodeType into an engine int through
 * toEngineType. Some methods also build a ScanOptions through buildOptions, carrying the
 * single-barcode flag and the regions. Each method then calls the TextScanner entry that matches
 * its input, a file path or a RenderedImage. The plain variants return the engine's string array
 * unchanged. The InDetails variants copy each BarcodeResult into a BarcodeDetail through
 * toDetails. The class holds no state.
 */
package OnBarcode.Barcode.BarcodeScanner;

import app.scan.BarcodeResult;
import app.scan.Point;
import app.scan.Region;
import app.scan.ScanOptions;
import app.scan.TextScanner;

import java.awt.image.RenderedImage;
import java.util.ArrayList;

/**
 * BarcodeScanner.
 */
public class BarcodeScanner {
	/**
	 * Gets the version of this library.
	 */
	public static final String Version = "18.4.1";

	/**
	 * Stops instances from being made, since every entry point is static.
	 */
	private BarcodeScanner() {
	}

	/**
	 * Scan from file.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data array
	 */
	public static String[] Scan(String filePath, BarcodeType barcodeType) {
		// Uses no ScanOptions, so neither regions nor the single-barcode flag reach the engine.
		return TextScanner.scanFile(filePath, toEngineType(barcodeType));
	}

	/**
	 * * Scan from bitmap.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data array
	 */
	public static String[] Scan(RenderedImage bitmap, BarcodeType barcodeType) {
		// Same as the file variant, but the engine reads an in-memory image.
		return TextScanner.scanRendered(bitmap, toEngineType(barcodeType));
	}

	/**
	 * Scan from file with regions.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data array
	 */
	public static String[] ScanRegions(String filePath, BarcodeType barcodeType, ArrayList<SRegion> regions) {
		// Passing false keeps multi-barcode mode while the scan is limited to the given regions.
		return TextScanner.scanFileWith(filePath, toEngineType(barcodeType), buildOptions(false, regions));
	}

	/**
	 * Scan from bitmap with regions.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data array
	 */
	public static String[] ScanRegions(RenderedImage bitmap, BarcodeType barcodeType, ArrayList<SRegion> regions) {
		// Same as the file variant: multi-barcode mode, limited to the given regions.
		return TextScanner.scanRenderedWith(bitmap, toEngineType(barcodeType), buildOptions(false, regions));
	}

	/**
	 * Scan from file for single barcode.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data array
	 */
	public static String[] ScanSingleBarcode(String filePath, BarcodeType barcodeType) {
		// A null region list becomes an empty list inside buildOptions, so the options object
		// never holds null regions.
		return TextScanner.scanFileWith(filePath, toEngineType(barcodeType), buildOptions(true, null));
	}

	/**
	 * Scan from bitmap for single barcode.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data array
	 */
	public static String[] ScanSingleBarcode(RenderedImage bitmap, BarcodeType barcodeType) {
		// Single-barcode flag on, with an empty region list.
		return TextScanner.scanRenderedWith(bitmap, toEngineType(barcodeType), buildOptions(true, null));
	}

	/**
	 * Scan from file with regions for single barcode.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data array
	 */
	public static String[] ScanSingleBarcodeRegions(String filePath, BarcodeType barcodeType,
			ArrayList<SRegion> regions) {
		// Sets both the single-barcode flag and the regions.
		return TextScanner.scanFileWith(filePath, toEngineType(barcodeType), buildOptions(true, regions));
	}

	/**
	 * Scan from bitmap with regions for single barcode.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data array
	 */
	public static String[] ScanSingleBarcodeRegions(RenderedImage bitmap, BarcodeType barcodeType,
			ArrayList<SRegion> regions) {
		// Same as the file variant, reading an in-memory image.
		return TextScanner.scanRenderedWith(bitmap, toEngineType(barcodeType),
				buildOptions(true, regions));
	}

	/**
	 * Scan from file with details.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanInDetails(String filePath, BarcodeType barcodeType) {
		// toDetails turns a null or empty engine result into null rather than an empty array, so
		// callers must check for null.
		return toDetails(TextScanner.detectFile(filePath, toEngineType(barcodeType)));
	}

	/**
	 * Scan from bitmap with details.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanInDetails(RenderedImage bitmap, BarcodeType barcodeType) {
		// Same null-on-nothing rule as the file variant, applied through toDetails.
		return toDetails(TextScanner.detectRendered(bitmap, toEngineType(barcodeType)));
	}

	/**
	 * Scan from file with regions with details.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanRegionsInDetails(String filePath, BarcodeType barcodeType,
			ArrayList<SRegion> regions) {
		// The detailed counterpart of ScanRegions: multi-barcode mode limited to the regions.
		return toDetails(
				TextScanner.detectFileWith(filePath, toEngineType(barcodeType), buildOptions(false, regions)));
	}

	/**
	 * Scan from bitmap with regions with details.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanRegionsInDetails(RenderedImage bitmap, BarcodeType barcodeType,
			ArrayList<SRegion> regions) {
		// Same as the file variant, reading an in-memory image.
		return toDetails(TextScanner.detectRenderedWith(bitmap, toEngineType(barcodeType),
				buildOptions(false, regions)));
	}

	/**
	 * Scan from file for single barcode with details.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanSingleBarcodeInDetails(String filePath, BarcodeType barcodeType) {
		// Single-barcode flag on with no regions. The result is still an array, or null when
		// nothing is found.
		return toDetails(
				TextScanner.detectFileWith(filePath, toEngineType(barcodeType), buildOptions(true, null)));
	}

	/**
	 * Scan from bitmap for single barcode with details.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanSingleBarcodeInDetails(RenderedImage bitmap, BarcodeType barcodeType) {
		// Same as the file variant, reading an in-memory image.
		return toDetails(
				TextScanner.detectRenderedWith(bitmap, toEngineType(barcodeType), buildOptions(true, null)));
	}

	/**
	 * Scan from file with regions for single barcode with details.
	 * 
	 * @param filePath
	 *            The file path.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanSingleBarcodeRegionsInDetails(String filePath, BarcodeType barcodeType,
			ArrayList<SRegion> regions) {
		// Sets both the single-barcode flag and the regions.
		return toDetails(TextScanner.detectFileWith(filePath, toEngineType(barcodeType),
				buildOptions(true, regions)));
	}

	/**
	 * Scan from bitmap with regions for single barcode with details.
	 * 
	 * @param bitmap
	 *            The bitmap instance.
	 * @param barcodeType
	 *            The BarcodeType.Use BarcodeType.All if determine the barcode
	 *            type is necessary.
	 * @param regions
	 *            The array of region.
	 * @return The barcode data instance,or null if no barcode has been detected
	 */
	public static BarcodeDetail[] ScanSingleBarcodeRegionsInDetails(RenderedImage bitmap, BarcodeType barcodeType,
			ArrayList<SRegion> regions) {
		// Same as the file variant, reading an in-memory image.
		return toDetails(TextScanner.detectRenderedWith(bitmap, toEngineType(barcodeType),
				buildOptions(true, regions)));
	}

	/**
	 * Maps each enum constant to an engine constant through a chain of identity checks. Several
	 * symbologies share one engine constant: Identcode, Interleaved2of5, ITF14 and Leitcode all go
	 * to INTERLEAVED_2_OF_5, and EAN13, ISBN and ISSN all go to EAN13.
	 */
	private static int toEngineType(BarcodeType type){
		if(type == BarcodeType.AustraliaPost)
			return TextScanner.AUSTRALIA_POST;
		if(type == BarcodeType.Codabar)
			return TextScanner.CODABAR;
		if(type ==BarcodeType.Code39)
			return TextScanner.CODE39;
		if(type == BarcodeType.Code39Extension)
			return TextScanner.CODE39_EXTENSION;
		if(type ==BarcodeType.Code93)
			return TextScanner.CODE93;
		if(type == BarcodeType.Code128)
			return TextScanner.CODE128;
		if(type ==BarcodeType.DataMatrix)
			return TextScanner.DATA_MATRIX;
		if(type == BarcodeType.EAN8)
			return TextScanner.EAN8;
		if(type ==BarcodeType.EAN13)
			return TextScanner.EAN13;
		// Identcode is scanned with the Interleaved 2 of 5 constant.
		if(type == BarcodeType.Identcode)
			return TextScanner.INTERLEAVED_2_OF_5;
		if(type ==BarcodeType.IntelligentMail)
			return TextScanner.INTELLIGENT_MAIL;
		if(type == BarcodeType.Interleaved2of5)
			return TextScanner.INTERLEAVED_2_OF_5;
		// ISBN and ISSN are both decoded with the EAN13 constant.
		if(type ==BarcodeType.ISBN)
			return TextScanner.EAN13;
		if(type == BarcodeType.ISSN)
			return TextScanner.EAN13;
		// ITF14 and Leitcode, below, also use Interleaved 2 of 5.
		if(type ==BarcodeType.ITF14)
			return TextScanner.INTERLEAVED_2_OF_5;
		if(type == BarcodeType.Leitcode)
			return TextScanner.INTERLEAVED_2_OF_5;
		if(type ==BarcodeType.PatchCode)
			return TextScanner.PATCH_CODE;
		if(type == BarcodeType.PDF417)
			return TextScanner.PDF417;
		if(type ==BarcodeType.Planet)
			return TextScanner.PLANET;
		if(type == BarcodeType.Postnet)
			return TextScanner.POSTNET;
		if(type ==BarcodeType.QRCode)
			return TextScanner.QR_CODE;
		if(type == BarcodeType.RM4SCC)
			return TextScanner.RM4SCC;
		if(type ==BarcodeType.UPCA)
			return TextScanner.UPCA;
		if(type == BarcodeType.UPCE)
			return TextScanner.UPCE;
		if (type == BarcodeType.All)
			return TextScanner.ALL;

		// Every BarcodeType constant has a branch above, so only a null type reaches this line,
		// and it yields CODE128.
		return  TextScanner.CODE128;
	}

	/**
	 * Copies each SRegion's corners into an engine Region and keeps the list order. Regions that
	 * fail Region's range or ordering checks are still added, and their isValid() returns false.
	 */
	private static ScanOptions buildOptions(boolean isSingle, ArrayList<SRegion> regions) {
		ScanOptions options = new ScanOptions();
		options.setSingleBarcode(isSingle);

		// A list is always created, even when regions is null, so setRegions never receives null
		// from here.
		ArrayList<Region> r = new ArrayList<Region>();
		if (regions != null)
			for (SRegion sr : regions) {
				// Left-top becomes topLeft and right-bottom becomes bottomRight. Region treats a
				// rectangle as valid only when the coordinates lie within 0..100 and top-left is
				// strictly smaller on both axes.
				Region item = new Region(new Point(sr.getLeftTopX(), sr.getLeftTopY()),
						new Point(sr.getRightBottomX(), sr.getRightBottomY()));
				r.add(item);
			}
		options.setRegions(r);

		return options;
	}

	/**
	 * Returns null for a null or empty input. Otherwise it returns one BarcodeDetail per result,
	 * in the same order, with every field copied across.
	 */
	private static BarcodeDetail[] toDetails(BarcodeResult[] results) {
		if (results == null || results.length == 0)
			return null;

		BarcodeDetail[] details = new BarcodeDetail[results.length];
		for (int i = 0, len = results.length; i < len; i++) {
			details[i] = new BarcodeDetail();
			details[i].setData(results[i].getData());
			details[i].setRotation(results[i].getRotation());

			details[i].setX1(results[i].getX1());
			details[i].setY1(results[i].getY1());
			details[i].setX2(results[i].getX2());
			details[i].setY2(results[i].getY2());
			details[i].setX3(results[i].getX3());
			details[i].setY3(results[i].getY3());
			details[i].setX4(results[i].getX4());
			details[i].setY4(results[i].getY4());
			
			details[i].setIsMacroPDF417(results[i].isMacroPDF417());
			details[i].setIsMacroPDF417LastSegment(results[i].isMacroPDF417LastSegment());
			
			// The segment index stays a string here; BarcodeDetail parses it only when it is read.
			details[i].setMacroPDF417SegmentIndex(results[i].getMacroPDF417SegmentIndex());
			details[i].setMacroPDF417FileID(results[i].getMacroPDF417FileID());
			// The array reference itself is stored, so BarcodeResult and BarcodeDetail share one
			// array, and a change through either one shows in both.
			details[i].setMacroPDF417OptionalFields(results[i].getMacroPDF417OptionalFields());
		}

		return details;
	}
}
