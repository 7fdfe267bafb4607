package app.scan.detect;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * One barcode found by BlockDetector: its box in pixels of the whole image, how far it stands
 * turned clockwise, and what ZXing decoded from it (with its points in pixels of the whole image).
 */
public class Block
{
	private Result result;
	private int x;
	private int y;
	private int width;
	private int height;
	private int angle;
	private boolean inverted;

	public Block(Result result, int x, int y, int width, int height, int angle, boolean inverted)
	{
		this.result = result;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.angle = angle;
		this.inverted = inverted;
	}

	public Result getResult()
	{
		return result;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	// 0, 90, 180 or 270 degrees clockwise
	public int getAngle()
	{
		return angle;
	}

	// the number of characters decoded
	public int getLength()
	{
		return result.getText().length();
	}

	public boolean isInverted()
	{
		return inverted;
	}

	// where the first point of the symbol stands inside its box
	public ResultPoint getOffset()
	{
		ResultPoint first = result.getResultPoints()[0];
		return new ResultPoint(first.getX() - x, first.getY() - y);
	}

	// the size of the upright symbol along its reading direction
	public int getCols()
	{
		return angle % 180 == 0 ? width : height;
	}

	// the size of the upright symbol across its reading direction
	public int getRows()
	{
		return angle % 180 == 0 ? height : width;
	}
}
