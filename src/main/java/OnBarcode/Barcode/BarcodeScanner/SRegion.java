/*
 * A region to scan, given in percent of the image: its left-top and right-bottom corners.
 * BarcodeScanner.buildOptions turns each one into an engine Region.
 */
package OnBarcode.Barcode.BarcodeScanner;

public class SRegion {
	private float leftTopX, leftTopY, rightBottomX, rightBottomY;

	public SRegion(float leftTopX, float leftTopY, float rightBottomX, float rightBottomY) {
		this.leftTopX = leftTopX;
		this.leftTopY = leftTopY;
		this.rightBottomX = rightBottomX;
		this.rightBottomY = rightBottomY;
	}

	public float getLeftTopX() {
		return leftTopX;
	}

	public float getLeftTopY() {
		return leftTopY;
	}

	public float getRightBottomX() {
		return rightBottomX;
	}

	public float getRightBottomY() {
		return rightBottomY;
	}
}
