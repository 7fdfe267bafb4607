/*
 * Holds one decoded barcode as the caller sees it: its text, rotation, four corner coordinates and
 * macro PDF417 metadata. BarcodeScanner.toDetails fills each field through the setters. The macro
 * getters turn the stored strings into ints, giving -1 whenever the value is missing or is not a
 * number. The optional-field getters read fixed positions of a single array, so the layout of that
 * array decides what each getter returns.
 */
package OnBarcode.Barcode.BarcodeScanner;

public class BarcodeDetail {
	private String data;
	private int rotation;
	private float x1, y1, x2, y2, x3, y3, x4, y4;

	private boolean macroPdf417, macroPdf417LastSegment;
	private String macroSegmentIndex, macroFileId;
	private String[] macroOptionalFields;

	public String getData() {
		return data;
	}

	public void setData(String value) {
		this.data = value;
	}
	/**
	 * Each char is cast to a byte and keeps only its low 8 bits, so text in the 0..255 range maps
	 * one to one, while a char such as 321 becomes 65.
	 */
	public byte[] getDataBytes() {
		byte[] bs = new byte[this.data.length()];
		for (int i = 0, len = bs.length; i < len; i++)
			bs[i] = (byte) this.data.charAt(i);
		return bs;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int value) {
		this.rotation = value;
	}

	public float getX1() {
		return x1;
	}

	public void setX1(float value) {
		this.x1 = value;
	}

	public float getY1() {
		return y1;
	}

	public void setY1(float value) {
		this.y1 = value;
	}

	public float getX2() {
		return x2;
	}

	public void setX2(float value) {
		this.x2 = value;
	}

	public float getY2() {
		return y2;
	}

	public void setY2(float value) {
		this.y2 = value;
	}

	public float getX3() {
		return x3;
	}

	public void setX3(float value) {
		this.x3 = value;
	}

	public float getY3() {
		return y3;
	}

	public void setY3(float value) {
		this.y3 = value;
	}

	public float getX4() {
		return x4;
	}

	public void setX4(float value) {
		this.x4 = value;
	}

	public float getY4() {
		return y4;
	}

	public void setY4(float value) {
		this.y4 = value;
	}
	
	public boolean isMacroPDF417() {
		return this.macroPdf417;
	}
	public void setIsMacroPDF417(boolean isMacro) {
		this.macroPdf417 = isMacro;
	}
	public boolean isMacroPDF417LastSegment() {
		return this.macroPdf417LastSegment;
	}
	public void setIsMacroPDF417LastSegment(boolean value) {
		this.macroPdf417LastSegment = value;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException on null or non-numeric text, and the catch
	 * turns that into -1, so "12" gives 12 and null or "abc" gives -1.
	 */
	public int getMacroPDF417SegmentIndex() {
		try {
			return Integer.valueOf(macroSegmentIndex);
		} catch (Exception e) {
			return -1;
		}
	}
	public void setMacroPDF417SegmentIndex(String value) {
		this.macroSegmentIndex = value;
	}
	
	public String getMacroPDF417FileID() {
		return this.macroFileId;
	}
	public void setMacroPDF417FileID(String value) {
		this.macroFileId = value;
	}
	
	public String[] getMacroPDF417OptionalFields() {
		return this.macroOptionalFields;
	}
	public void setMacroPDF417OptionalFields(String[] fields) {
		this.macroOptionalFields = fields;
	}

	/**
	 * A null array gives null, but an empty array throws ArrayIndexOutOfBoundsException, which is
	 * not caught here.
	 */
	public String getMacroPDF417FileName() {
		if(this.macroOptionalFields == null) return null;
		return this.macroOptionalFields[0];
	}

	/**
	 * Slot 1 of the optional fields. A null array, a too-short array or a non-numeric value all
	 * reach the catch, because it takes any Exception.
	 */
	public int getMacroPDF417SegmentCount() {
		try {
			return Integer.valueOf(this.macroOptionalFields[1]);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Slot 2 of the optional fields. A value outside the int range also fails to parse and gives
	 * -1.
	 */
	public int getMacroPDF417TimeStamp() {
		try {
			return Integer.valueOf(this.macroOptionalFields[2]);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Slot 3 of the optional fields, with the same null rule as getMacroPDF417FileName.
	 */
	public String getMacroPDF417Sender() {
		if(this.macroOptionalFields == null) return null;
		return this.macroOptionalFields[3];
	}

	public String getMacroPDF417Addressee() {
		if(this.macroOptionalFields == null) return null;
		return this.macroOptionalFields[4];
	}

	/**
	 * Slot 5 of the optional fields, parsed the same way as the segment count.
	 */
	public int getMacroPDF417FileSize() {
		try {
			return Integer.valueOf(this.macroOptionalFields[5]);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Slot 6 of the optional fields, giving -1 on any failure.
	 */
	public int getMacroPDF417Checksum() {
		try {
			return Integer.valueOf(this.macroOptionalFields[6]);
		} catch (Exception e) {
			return -1;
		}
	}
}
