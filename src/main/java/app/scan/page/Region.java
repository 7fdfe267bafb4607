package app.scan.page;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.pdf417.PDF417ResultMetadata;

/**
 * One barcode as the engine builds it from a detected block: its box in pixels of the whole
 * image, its turn, and the content ZXing decoded.
 */
public class Region
{
	private int flags;
	private float x;
	private float y;
	private float width;
	private float height;
	private int angle;
	private int length;
	private int cols;
	private int rows;
	private Result result;

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public void setBounds(float x, float width, float height, int angle, int length)
	{
		this.x = x;
		this.width = width;
		this.height = height;
		this.angle = angle;
		this.length = length;
	}

	public void setDimensions(int cols, int rows)
	{
		this.cols = cols;
		this.rows = rows;
	}

	public void setResult(Result result)
	{
		this.result = result;
	}

	public String getData()
	{
		return result.getText();
	}

	public int getRotation()
	{
		return angle;
	}

	// the corners of the box: top-left, top-right, bottom-right, bottom-left
	public float getX1()
	{
		return x;
	}

	public float getY1()
	{
		return y;
	}

	public float getX2()
	{
		return x + width;
	}

	public float getY2()
	{
		return y;
	}

	public float getX3()
	{
		return x + width;
	}

	public float getY3()
	{
		return y + height;
	}

	public float getX4()
	{
		return x;
	}

	public float getY4()
	{
		return y + height;
	}

	// ZXing gives every PDF417 this metadata; only a macro PDF417 carries a file id
	private PDF417ResultMetadata macro()
	{
		if(result.getResultMetadata() == null)
		{
			return null;
		}
		PDF417ResultMetadata macro = (PDF417ResultMetadata)result.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA);
		return macro != null && macro.getFileId() != null ? macro : null;
	}

	public boolean isMacroPDF417()
	{
		return macro() != null;
	}

	public String getMacroPDF417SegmentIndex()
	{
		return isMacroPDF417() ? String.valueOf(macro().getSegmentIndex()) : null;
	}

	public boolean isMacroPDF417LastSegment()
	{
		return isMacroPDF417() && macro().isLastSegment();
	}

	public String getMacroPDF417FileID()
	{
		return isMacroPDF417() ? macro().getFileId() : null;
	}

	// file name, segment count, timestamp, sender, addressee, file size and checksum
	public String[] getMacroPDF417OptionalFields()
	{
		PDF417ResultMetadata macro = macro();
		if(macro == null)
		{
			return null;
		}
		return new String[] { macro.getFileName(), field(macro.getSegmentCount()), field(macro.getTimestamp()),
				macro.getSender(), macro.getAddressee(), field(macro.getFileSize()), field(macro.getChecksum()) };
	}

	// ZXing gives -1 for a number the symbol does not carry
	private static String field(long value)
	{
		return value == -1 ? null : String.valueOf(value);
	}
}
