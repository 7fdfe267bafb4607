/*
 * Tests BarcodeScanner, the app.scan engine and ScanExample against images drawn on the fly. ZXing
 * and Okapi symbols are painted onto white pages, saved into a per-test temporary folder where a
 * path is needed, and scanned back. The helpers build pages, write single and multi-page files,
 * and damage one TIFF page. Each test then checks the texts, rotations, corners or PDF417 macro
 * fields reported, and what comes back when nothing is found.
 */
package OnBarcode.Barcode.BarcodeScanner;

import static org.junit.jupiter.api.Assertions.*;

import app.scan.TextScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import example.ScanExample;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import uk.org.okapibarcode.backend.Pdf417;
import uk.org.okapibarcode.output.Java2DRenderer;

class BarcodeScannerTest {
	/**
	 * JUnit gives each test a fresh folder and removes it afterwards, so file names can repeat
	 * across tests.
	 */
	@TempDir
	Path dir;

	// a white page with a Code 128 "LEFT-128" at (40, 60) and a QR code "right qr" at (420, 40)
	static BufferedImage twoBarcodes() throws Exception {
		// The 700-pixel width matters to the region tests: the Code 128 spans x 40 to 340, below
		// 55% (385 px), and the QR code starts at x 420, above it.
		BufferedImage page = page(700, 300);
		draw(page, symbol(BarcodeFormat.CODE_128, "LEFT-128", 300, 120, 0), 40, 60);
		draw(page, symbol(BarcodeFormat.QR_CODE, "right qr", 200, 200, 0), 420, 40);
		return page;
	}

	// a ZXing symbol turned clockwise by the given degrees
	static BufferedImage symbol(BarcodeFormat format, String text, int width, int height, int degrees) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
		boolean across = degrees % 180 != 0;
		BufferedImage image = page(across ? matrix.getHeight() : matrix.getWidth(), across ? matrix.getWidth() : matrix.getHeight());
		Graphics2D g = image.createGraphics();
		g.rotate(Math.toRadians(degrees), image.getWidth() / 2.0, image.getHeight() / 2.0);
		// Centers the matrix on the canvas before the rotation about the center applies. Example:
		// a 300 x 100 matrix at 90 degrees gets a 100 x 300 canvas and is shifted by (-100, 100),
		// so its center (150, 50) lands on the pivot (50, 150).
		g.translate((image.getWidth() - matrix.getWidth()) / 2.0, (image.getHeight() - matrix.getHeight()) / 2.0);
		g.setColor(Color.BLACK);
		// Each set module becomes one black pixel; everything else keeps the white of page.
		for (int y = 0; y < matrix.getHeight(); y++)
			for (int x = 0; x < matrix.getWidth(); x++)
				if (matrix.get(x, y))
					g.fillRect(x, y, 1, 1);
		return image;
	}

	static BufferedImage page(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		return image;
	}

	static void draw(BufferedImage page, BufferedImage symbol, int x, int y) {
		page.createGraphics().drawImage(symbol, x, y, null);
	}

	static String save(Path dir, BufferedImage image, String name) throws Exception {
		File file = dir.resolve(name).toFile();
		ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
		return file.getPath();
	}

	static List<String> sorted(String[] texts) {
		List<String> list = new ArrayList<>(Arrays.asList(texts));
		// Natural String order, so the assertions don't depend on the order in which barcodes are
		// reported.
		list.sort(null);
		return list;
	}

	@Test
	void scansEveryBarcodeOfFileAndImage() throws Exception {
		BufferedImage image = twoBarcodes();
		// JPEG is lossy and GIF palette-based, so each ImageIO format is checked along with the
		// in-memory image.
		for (String name : new String[] { "two.png", "two.jpg", "two.gif", "two.bmp" })
			assertEquals(List.of("LEFT-128", "right qr"), sorted(BarcodeScanner.Scan(save(dir, image, name), BarcodeType.All)), name);
		assertEquals(List.of("LEFT-128", "right qr"), sorted(BarcodeScanner.Scan(image, BarcodeType.All)));
	}

	@Test
	void choosesSymbology() throws Exception {
		BufferedImage image = twoBarcodes();
		assertArrayEquals(new String[] { "LEFT-128" }, BarcodeScanner.Scan(image, BarcodeType.Code128));
		assertArrayEquals(new String[] { "right qr" }, BarcodeScanner.Scan(image, BarcodeType.QRCode));
		// Postnet is expected to give null, not an empty array, though two barcodes are present.
		assertNull(BarcodeScanner.Scan(image, BarcodeType.Postnet));

		BufferedImage fullAscii = page(700, 250);
		draw(fullAscii, symbol(BarcodeFormat.CODE_39, "Hello-39", 550, 120, 0), 50, 50);
		// ZXing writes the lowercase letters of Hello-39 as full ASCII '+' pairs; only the
		// extended reading, which All includes, turns them back, while plain Code 39 reports the
		// pairs as they stand.
		assertArrayEquals(new String[] { "Hello-39" }, BarcodeScanner.Scan(fullAscii, BarcodeType.Code39Extension));
		assertArrayEquals(new String[] { "H+E+L+L+O-39" }, BarcodeScanner.Scan(fullAscii, BarcodeType.Code39));
		assertArrayEquals(new String[] { "Hello-39" }, BarcodeScanner.Scan(fullAscii, BarcodeType.All));
	}

	@Test
	void scansWithinRegions() throws Exception {
		BufferedImage image = twoBarcodes();
		String path = save(dir, image, "two.png");
		// Corners are percent of 700 x 300: left covers x 0 to 385 (only the Code 128), right 385
		// to 700 (only the QR code), empty is a blank 35 x 15 corner, and invalid has its right
		// edge left of its left edge.
		SRegion left = new SRegion(0, 0, 55, 100);
		SRegion right = new SRegion(55, 0, 100, 100);
		SRegion empty = new SRegion(0, 0, 5, 5);
		SRegion invalid = new SRegion(60, 0, 20, 100);

		assertArrayEquals(new String[] { "right qr" }, BarcodeScanner.ScanRegions(path, BarcodeType.All, new ArrayList<>(List.of(right))));
		// An invalid region is expected to be passed over without stopping the scan of the regions
		// after it.
		assertArrayEquals(new String[] { "LEFT-128" }, BarcodeScanner.ScanRegions(image, BarcodeType.All, new ArrayList<>(List.of(invalid, left))));
		assertArrayEquals(new String[] { "right qr" }, BarcodeScanner.ScanRegions(image, BarcodeType.All, new ArrayList<>(List.of(empty, right))));
		// When no region holds a barcode, the details call gives null.
		assertNull(BarcodeScanner.ScanRegionsInDetails(image, BarcodeType.All, new ArrayList<>(List.of(empty))));
		// The single-barcode scan is expected to stop at the first region that yields a barcode,
		// so the right region's QR code is not reported.
		assertArrayEquals(new String[] { "LEFT-128" }, BarcodeScanner.ScanSingleBarcodeRegions(path, BarcodeType.All, new ArrayList<>(List.of(empty, left, right))));
	}

	@Test
	void singleBarcodeGivesOne() throws Exception {
		// Two barcodes are present, yet one is expected, from an image and from a file alike.
		assertEquals(1, BarcodeScanner.ScanSingleBarcode(twoBarcodes(), BarcodeType.All).length);
		assertEquals(1, BarcodeScanner.ScanSingleBarcodeInDetails(save(dir, twoBarcodes(), "two.png"), BarcodeType.All).length);
	}

	@Test
	void detailsGiveTextRotationAndCorners() throws Exception {
		BarcodeDetail[] details = BarcodeScanner.ScanInDetails(save(dir, twoBarcodes(), "two.png"), BarcodeType.Code128);
		assertEquals(1, details.length);
		assertEquals("LEFT-128", details[0].getData());
		assertArrayEquals("LEFT-128".getBytes(), details[0].getDataBytes());
		assertEquals(0, details[0].getRotation());
		assertFalse(details[0].isMacroPDF417());
		// the bars lie between x 40 and 340, y 60 and 180
		assertTrue(details[0].getX1() >= 40 && details[0].getX1() < 110 && details[0].getY1() >= 60 && details[0].getY1() < 70);
		assertTrue(details[0].getX3() > 270 && details[0].getX3() <= 341 && details[0].getY3() > 170 && details[0].getY3() <= 181);
		assertNull(BarcodeScanner.ScanInDetails(page(300, 300), BarcodeType.All));
	}

	@Test
	void tellsRotationOfTurnedBarcodes() throws Exception {
		// Both symbols are turned clockwise by the same degrees and each reported rotation must
		// match; the box check only asks that each stay inside a 300-pixel square from where it
		// was drawn.
		for (int degrees : new int[] { 90, 180 }) {
			BufferedImage image = page(600, 600);
			draw(image, symbol(BarcodeFormat.CODE_128, "TURNED", 300, 100, degrees), 100, 100);
			draw(image, symbol(BarcodeFormat.QR_CODE, "turned qr", 150, 150, degrees), 420, 420);
			BarcodeDetail[] details = BarcodeScanner.ScanInDetails(image, BarcodeType.All);
			assertEquals(2, details.length);
			for (BarcodeDetail detail : details) {
				assertEquals(degrees, detail.getRotation(), detail.getData());
				float left = detail.getData().equals("TURNED") ? 100 : 420;
				assertTrue(detail.getX1() >= left && detail.getY1() >= left && detail.getX3() <= left + 300 && detail.getY3() <= left + 300);
			}
		}
	}

	// a Deflate TIFF with a Code 128 of each text on its own page
	String tiff(String name, String... texts) throws Exception {
		File file = dir.resolve(name).toFile();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionType("Deflate");
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			// One write sequence puts every page into a single file; try-with-resources closes the
			// stream after the sequence ends.
			writer.prepareWriteSequence(null);
			for (String text : texts) {
				BufferedImage page = page(400, 200);
				draw(page, symbol(BarcodeFormat.CODE_128, text, 300, 100, 0), 50, 50);
				writer.writeToSequence(new IIOImage(page, null, null), param);
			}
			writer.endWriteSequence();
		}
		return file.getPath();
	}

	// overwrites the start of a page's compressed data, so that page can no longer be read
	static void breakPage(String path, int index) throws Exception {
		long offset;
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			// The first strip offset in the page's TIFF directory is where its compressed data
			// starts.
			offset = TIFFDirectory.createFromMetadata(reader.getImageMetadata(index)).getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLong(0);
		}
		// The reading stream is already closed; 16 bytes at that offset are then overwritten in
		// place.
		try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
			file.seek(offset);
			file.write(new byte[16]);
		}
	}

	@Test
	void scansEveryPageOfTiff() throws Exception {
		assertArrayEquals(new String[] { "PAGE-ONE", "PAGE-TWO" }, BarcodeScanner.Scan(tiff("pages.tif", "PAGE-ONE", "PAGE-TWO"), BarcodeType.All));

		// a page that can't be read is skipped, and the pages after it are still scanned
		String broken = tiff("broken.tif", "PAGE-ONE", "PAGE-TWO", "PAGE-THREE");
		breakPage(broken, 1);
		// The damaged second page is skipped without losing page three, for both the text and the
		// detail scans.
		assertArrayEquals(new String[] { "PAGE-ONE", "PAGE-THREE" }, BarcodeScanner.Scan(broken, BarcodeType.All));
		assertEquals(2, BarcodeScanner.ScanInDetails(broken, BarcodeType.All).length);
	}

	static BufferedImage macroSegment(int position, String text) {
		// Okapi builds one Macro PDF417 segment: position is 1-based out of a total of 3, and the
		// file id, file name and segment count are carried in the symbol.
		Pdf417 symbol = new Pdf417();
		symbol.setStructuredAppendFileId("123456");
		symbol.setStructuredAppendFileName("report.txt");
		symbol.setStructuredAppendIncludeSegmentCount(true);
		symbol.setStructuredAppendTotal(3);
		symbol.setStructuredAppendPosition(position);
		symbol.setContent(text);
		// Drawn at 3 pixels per module with a 30-pixel white margin on each side, hence the page
		// size.
		BufferedImage image = page(symbol.getWidth() * 3 + 60, symbol.getHeight() * 3 + 60);
		Graphics2D g = image.createGraphics();
		g.translate(30, 30);
		new Java2DRenderer(g, 3, uk.org.okapibarcode.graphics.Color.WHITE, uk.org.okapibarcode.graphics.Color.BLACK).render(symbol);
		return image;
	}

	@Test
	void readsMacroPdf417() throws Exception {
		BarcodeDetail first = BarcodeScanner.ScanInDetails(save(dir, macroSegment(1, "part one"), "first.png"), BarcodeType.PDF417)[0];
		assertEquals("part one", first.getData());
		assertTrue(first.isMacroPDF417());
		// Position 1 is expected as segment index 0, and position 3 below as 2.
		assertEquals(0, first.getMacroPDF417SegmentIndex());
		assertEquals("123456", first.getMacroPDF417FileID());
		assertEquals("report.txt", first.getMacroPDF417FileName());
		assertEquals(3, first.getMacroPDF417SegmentCount());
		// The file size was never set, so -1 is expected; the sender was not set either, so it is
		// null.
		assertEquals(-1, first.getMacroPDF417FileSize());
		assertNull(first.getMacroPDF417Sender());
		assertFalse(first.isMacroPDF417LastSegment());

		// The last of 3 segments, scanned from memory with All, must be flagged as the last one.
		BarcodeDetail last = BarcodeScanner.ScanInDetails(macroSegment(3, "part three"), BarcodeType.All)[0];
		assertEquals(2, last.getMacroPDF417SegmentIndex());
		assertTrue(last.isMacroPDF417LastSegment());

		BufferedImage plain = page(500, 250);
		draw(plain, symbol(BarcodeFormat.PDF_417, "plain", 400, 150, 0), 50, 50);
		BarcodeDetail detail = BarcodeScanner.ScanInDetails(plain, BarcodeType.PDF417)[0];
		assertFalse(detail.isMacroPDF417());
		// A plain ZXing PDF417 carries no file id, so it is not macro and has no optional fields.
		assertNull(detail.getMacroPDF417OptionalFields());
	}

	@Test
	void missingOrNonImageFileGivesNothing() throws Exception {
		// A .png holding text and a path that doesn't exist: Scan must give an empty array while
		// ScanInDetails gives null.
		Path text = dir.resolve("notes.png");
		Files.writeString(text, "not an image");
		for (String path : new String[] { dir.resolve("missing.png").toString(), text.toString() }) {
			assertArrayEquals(new String[0], BarcodeScanner.Scan(path, BarcodeType.All));
			assertNull(BarcodeScanner.ScanInDetails(path, BarcodeType.All));
		}
	}

	@Test
	void engineScansAwtImageAndFiles() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(twoBarcodes(), "png", png);
		// Toolkit yields a plain java.awt.Image rather than a BufferedImage, so the engine is fed
		// that kind of image.
		java.awt.Image image = Toolkit.getDefaultToolkit().createImage(png.toByteArray());
		assertEquals(List.of("LEFT-128", "right qr"), sorted(TextScanner.scanImage(image, TextScanner.ALL, new app.scan.ScanOptions())));
		assertEquals(1, TextScanner.detectImage(image, TextScanner.QR_CODE, new app.scan.ScanOptions()).length);
		app.scan.ScanOptions zones = new app.scan.ScanOptions();
		// The same corners as the empty and right SRegions, given in the engine's own Region and
		// Point types.
		zones.setRegions(new ArrayList<>(List.of(new app.scan.Region(new app.scan.Point(0, 0), new app.scan.Point(5, 5)), new app.scan.Region(new app.scan.Point(55, 0), new app.scan.Point(100, 100)))));
		assertArrayEquals(new String[] { "right qr" }, TextScanner.scanImage(image, TextScanner.ALL, zones));
		assertEquals("LEFT-128", TextScanner.detectFile(save(dir, twoBarcodes(), "two.png"), TextScanner.CODE128)[0].getData());
	}

	@Test
	void examplePrintsWhatItFinds() throws Exception {
		String path = save(dir, twoBarcodes(), "two.png");
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is captured with autoflush, and System.out is restored in finally even when main
		// throws.
		System.setOut(new PrintStream(out, true));
		try {
			ScanExample.main(new String[] { path });
			// A missing file must print the notice rather than throw.
			ScanExample.main(new String[] { dir.resolve("missing.png").toString() });
		} finally {
			System.setOut(console);
		}
		String printed = out.toString();
		assertTrue(printed.contains("LEFT-128  rotation 0") && printed.contains("right qr  rotation 0"), printed);
		assertTrue(printed.contains("No barcode found"), printed);
	}
}
