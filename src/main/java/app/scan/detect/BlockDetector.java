/*
 * Decodes the barcodes in one rectangle of an image with ZXing and measures a box, an angle and
 * whole-image points for each. detectBlocks maps DetectOptions to ZXing formats and a chain of
 * readers, cuts the zone's pixels once, and passes them to detectTurns, upright first and inverted
 * only when that found nothing. detectTurns decodes each quarter turn in order and hands the first
 * turn that finds anything to toBlock, which maps points back and widens the box with narrowestRun
 * and hasBlack.
 */
package app.scan.detect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.oned.Code39Reader;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Finds the barcodes inside one zone of an image. The decoding is handed to ZXing; this class
 * chooses its readers, turns the zone, and measures where each barcode stands.
 */
public class BlockDetector
{
	private BufferedImage image;
	/**
	 * x1 and y1 are inclusive, x2 and y2 exclusive: the zone is x2 - x1 by y2 - y1 pixels.
	 */
	private int x1;
	private int x2;
	private int y1;
	private int y2;

	public BlockDetector(RenderedImage image, int x1, int x2, int y1, int y2)
	{
		if(image instanceof BufferedImage)
		{
			this.image = (BufferedImage)image;
		}
		else
		{
			// Other RenderedImages are copied into a BufferedImage with the same color model, so
			// getRGB can cut the zone.
			ColorModel model = image.getColorModel();
			this.image = new BufferedImage(model, image.copyData(null), model.isAlphaPremultiplied(), null);
		}
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}

	public Block[] detectBlocks(DetectOptions options)
	{
		ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if(options.codabar) { formats.add(BarcodeFormat.CODABAR); }
		if(options.code39) { formats.add(BarcodeFormat.CODE_39); }
		if(options.code93) { formats.add(BarcodeFormat.CODE_93); }
		if(options.code128) { formats.add(BarcodeFormat.CODE_128); }
		if(options.ean8) { formats.add(BarcodeFormat.EAN_8); }
		if(options.ean13) { formats.add(BarcodeFormat.EAN_13); }
		if(options.interleaved2of5) { formats.add(BarcodeFormat.ITF); }
		if(options.upca) { formats.add(BarcodeFormat.UPC_A); }
		if(options.upce) { formats.add(BarcodeFormat.UPC_E); }
		if(options.dataMatrix) { formats.add(BarcodeFormat.DATA_MATRIX); }
		if(options.pdf417) { formats.add(BarcodeFormat.PDF_417); }
		if(options.qrCode) { formats.add(BarcodeFormat.QR_CODE); }
		// Stand-in: australiaPost, intelligentMail, patchCode, planet, postnet and rm4scc find
		// nothing, since no served package decodes them.

		ArrayList<Reader> readers = new ArrayList<Reader>();
		// Added first so ChainReader tries full ASCII Code 39 before MultiFormatReader; with both
		// asked for, a Code 39 comes back with its '+' pairs turned into lowercase letters.
		if(options.code39Extension)
		{
			// Code 39 full ASCII
			readers.add(new Code39Reader(false, true));
		}
		if(formats.size() > 0)
		{
			readers.add(new MultiFormatReader());
		}
		if(readers.size() == 0)
		{
			return new Block[0];
		}

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if(options.fullScan)
		{
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		}

		Reader reader = new ChainReader(readers);
		int width = x2 - x1;
		int height = y2 - y1;
		// Row-major ARGB of the zone, shared by both passes and every turn; the zone must be
		// non-empty and lie inside the image.
		int[] pixels = image.getRGB(x1, y1, width, height, null, 0, width);
		Block[] blocks = detectTurns(reader, pixels, width, height, hints, options, false);
		if(blocks.length == 0 && options.checkInverted)
		{
			blocks = detectTurns(reader, pixels, width, height, hints, options, true);
		}
		return blocks;
	}

	// tries the zone turned counter-clockwise by each quarter turn below the angle, until one finds something
	private Block[] detectTurns(Reader reader, int[] pixels, int width, int height, Map<DecodeHintType, Object> hints, DetectOptions options, boolean inverted)
	{
		LuminanceSource zone = new RGBLuminanceSource(width, height, pixels);
		int[] turned = pixels;
		// An angle of 90 runs turn 0 only; 360 runs 0, 90, 180 and 270, each turning the previous
		// array once more.
		for(int turn=0; turn<options.angle; turn+=90)
		{
			int turnedWidth = turn % 180 == 0 ? width : height;
			int turnedHeight = turn % 180 == 0 ? height : width;
			// Example: a 300 x 100 zone at turn 90 is 100 wide and 300 high, made from the 300 x
			// 100 array of turn 0.
			if(turn > 0)
			{
				// the image before this turn was turnedHeight wide and turnedWidth high
				turned = turn(turned, turnedHeight, turnedWidth);
			}
			LuminanceSource source = new RGBLuminanceSource(turnedWidth, turnedHeight, turned);
			Result[] results = decode(reader, new BinaryBitmap(new HybridBinarizer(inverted ? source.invert() : source)), hints, options);
			if(results.length > 0)
			{
				BitMatrix black = null;
				try
				{
					// Binarized in the unturned frame, to match the points toBlock maps back; when
					// this fails, black stays null and the box is not widened.
					black = new HybridBinarizer(inverted ? zone.invert() : zone).getBlackMatrix();
				} catch(NotFoundException e) {;}

				Block[] blocks = new Block[options.singleResult == 1 ? 1 : results.length];
				for(int i=0; i<blocks.length; i++)
				{
					blocks[i] = toBlock(results[i], turn / 90, zone, black, inverted);
				}
				return blocks;
			}
		}
		return new Block[0];
	}

	// the pixels of a width x height image turned a quarter counter-clockwise
	private static int[] turn(int[] pixels, int width, int height)
	{
		int[] turned = new int[pixels.length];
		for(int y=0; y<height; y++)
		{
			for(int x=0; x<width; x++)
			{
				// Pixel (x, y) moves to column y, row width - 1 - x of an image height pixels
				// wide, so the top-right corner becomes the top-left.
				turned[(width - 1 - x) * height + y] = pixels[y * width + x];
			}
		}
		return turned;
	}

	private static Result[] decode(Reader reader, BinaryBitmap bitmap, Map<DecodeHintType, Object> hints, DetectOptions options)
	{
		try
		{
			// Any ReaderException, such as nothing found or a bad checksum, gives an empty array,
			// so detectTurns goes on to the next turn.
			if(options.multiple && options.singleResult != 1)
			{
				return new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints);
			}
			return new Result[] { reader.decode(bitmap, hints) };
		}
		catch(ReaderException e)
		{
			return new Result[0];
		}
	}

	// maps the points back from the turned zone to the whole image and measures the box around them
	private Block toBlock(Result result, int turns, LuminanceSource zone, BitMatrix black, boolean inverted)
	{
		BarcodeFormat format = result.getBarcodeFormat();
		if(format == BarcodeFormat.PDF_417)
		{
			// ZXing turns a PDF417 itself and leaves its points in the frame it turned to
			turns += (Integer)result.getResultMetadata().get(ResultMetadataType.ORIENTATION) / 90;
		}

		ArrayList<ResultPoint> points = new ArrayList<ResultPoint>();
		for(ResultPoint point : result.getResultPoints())
		{
			if(point == null)
			{
				continue;
			}
			float x = point.getX();
			float y = point.getY();
			// Each step undoes one counter-clockwise turn: (x', y') came from (w - 1 - y', x'),
			// where w is the width before that turn, which is the zone's width for odd t. Example:
			// one turn of a 300 x 100 zone maps (10, 50) back to (249, 10).
			for(int t=turns; t>0; t--)
			{
				int width = (t % 2 == 1) ? zone.getWidth() : zone.getHeight();
				float turnedX = x;
				x = width - 1 - y;
				y = turnedX;
			}
			points.add(new ResultPoint(x, y));
		}

		int angle = turns * 90 % 360;
		if(format != BarcodeFormat.PDF_417)
		{
			// the reading direction: from the start to the end of a linear barcode, along the top of a 2D one
			int from = format == BarcodeFormat.QR_CODE ? 1 : 0;
			int to = format == BarcodeFormat.QR_CODE ? 2 : (format == BarcodeFormat.DATA_MATRIX ? 3 : 1);
			double degrees = Math.toDegrees(Math.atan2(points.get(to).getY() - points.get(from).getY(), points.get(to).getX() - points.get(from).getX()));
			// Image y grows downward, so a positive atan2 is clockwise. Example: a linear barcode
			// read downward gives 90, leftward 180, and upward -90, which becomes 270; 44 degrees
			// rounds to 0.
			angle = ((int)Math.round(degrees / 90) * 90 + 360) % 360;
		}

		// The edges start inverted so the first point sets all four; left and top are floored,
		// right and bottom rounded, and all are clamped to the zone.
		int left = zone.getWidth() - 1;
		int top = zone.getHeight() - 1;
		int right = 0;
		int bottom = 0;
		for(ResultPoint point : points)
		{
			left = Math.max(0, Math.min(left, (int)point.getX()));
			top = Math.max(0, Math.min(top, (int)point.getY()));
			right = Math.min(zone.getWidth() - 1, Math.max(right, Math.round(point.getX())));
			bottom = Math.min(zone.getHeight() - 1, Math.max(bottom, Math.round(point.getY())));
		}
		if(black != null)
		{
			// The module is the narrowest inner run along the middle row and the middle column of
			// the box, or 1 when neither line holds a complete run.
			int module = Math.min(narrowestRun(black, left, (top + bottom) / 2, 1, 0, right - left),
					narrowestRun(black, (left + right) / 2, top, 0, 1, bottom - top));
			if(module == Integer.MAX_VALUE)
			{
				module = 1;
			}
			// a quiet zone is wider than this gap; a white run inside a linear barcode is narrower
			boolean linear = format != BarcodeFormat.QR_CODE && format != BarcodeFormat.DATA_MATRIX && format != BarcodeFormat.PDF_417;
			// Example: a 3-pixel module gives a 15-pixel gap for a linear barcode and 6 for a 2D
			// one.
			int gap = module * (linear ? 5 : 2);
			boolean grown = true;
			// Each pass moves an edge out by one pixel when black lies within gap pixels beyond it
			// over the current span, and passes repeat until no edge moves.
			while(grown)
			{
				grown = false;
				if(left > 0 && hasBlack(black, Math.max(0, left - gap), top, left - 1, bottom)) { left--; grown = true; }
				if(top > 0 && hasBlack(black, left, Math.max(0, top - gap), right, top - 1)) { top--; grown = true; }
				if(right < black.getWidth() - 1 && hasBlack(black, right + 1, top, Math.min(black.getWidth() - 1, right + gap), bottom)) { right++; grown = true; }
				if(bottom < black.getHeight() - 1 && hasBlack(black, left, bottom + 1, right, Math.min(black.getHeight() - 1, bottom + gap))) { bottom++; grown = true; }
			}
		}

		ResultPoint[] imagePoints = new ResultPoint[points.size()];
		for(int i=0; i<imagePoints.length; i++)
		{
			// Points and box are shifted by the zone's corner into whole-image pixels, and the
			// metadata, such as PDF417 extras, is carried over; both box edges are inclusive,
			// hence the + 1 below.
			imagePoints[i] = new ResultPoint(points.get(i).getX() + x1, points.get(i).getY() + y1);
		}
		Result found = new Result(result.getText(), result.getRawBytes(), imagePoints, format, result.getTimestamp());
		found.putAllMetadata(result.getResultMetadata());
		return new Block(found, x1 + left, y1 + top, right - left + 1, bottom - top + 1, angle, inverted);
	}

	// the narrowest run of like pixels along a line, leaving out the first and the last run, which may be cut
	private static int narrowestRun(BitMatrix black, int x, int y, int dx, int dy, int steps)
	{
		int narrowest = Integer.MAX_VALUE;
		int run = 0;
		for(int i=1; i<=steps; i++)
		{
			// run stays 0 until the first color change, so the first run, which the box edge may
			// cut, is never measured, and the last run never ends. Example: W W B B B W W B B over
			// 8 steps measures 3 and 2, giving 2.
			if(black.get(x + i*dx, y + i*dy) != black.get(x + (i-1)*dx, y + (i-1)*dy))
			{
				if(run > 0)
				{
					narrowest = Math.min(narrowest, run);
				}
				run = 1;
			}
			else if(run > 0)
			{
				run++;
			}
		}
		return narrowest;
	}

	private static boolean hasBlack(BitMatrix black, int left, int top, int right, int bottom)
	{
		for(int y=top; y<=bottom; y++)
		{
			for(int x=left; x<=right; x++)
			{
				if(black.get(x, y))
				{
					return true;
				}
			}
		}
		return false;
	}

	// tries each reader in turn and gives the first barcode found
	private static class ChainReader implements Reader
	{
		private ArrayList<Reader> readers;

		ChainReader(ArrayList<Reader> readers)
		{
			this.readers = readers;
		}

		public Result decode(BinaryBitmap image) throws NotFoundException
		{
			return decode(image, null);
		}

		public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException
		{
			for(Reader reader : readers)
			{
				try
				{
					// A checksum or format error from one reader counts as a miss; when every
					// reader misses, one NotFoundException is thrown.
					return reader.decode(image, hints);
				} catch(ReaderException e) {;}
			}
			throw NotFoundException.getNotFoundInstance();
		}

		public void reset()
		{
			for(Reader reader : readers)
			{
				reader.reset();
			}
		}
	}
}
