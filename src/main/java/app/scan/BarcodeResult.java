/*
 * Carries one detection as the engine returns it: the decoded text, the rotation, four corner
 * points as float pairs, and macro PDF417 metadata. Each value sits in a plain field with a getter
 * and a setter, and nothing is checked on the way in. BarcodeScanner.toDetails reads every field
 * into a BarcodeDetail. The macro segment index stays a string in this class; numeric parsing
 * happens only in BarcodeDetail.
 */
package app.scan;

/**
 * BarcodeResult.
 */
public class BarcodeResult {
	/**
	 * Starts as null and can be set to null, since the setter does no check.
	 */
	private String data;
	private int rotation;
	/**
	 * Each corner is kept as two separate floats, and all of them default to 0.
	 */
	private float x1, y1, x2, y2, x3, y3, x4, y4;

	/**
	 * Both flags default to false and are set independently; nothing here ties the last-segment
	 * flag to the macro flag.
	 */
	private boolean macroPdf417, macroPdf417LastSegment;
	/**
	 * Kept as raw strings and null until set. BarcodeDetail parses the segment index into an int,
	 * giving -1 on failure.
	 */
	private String macroSegmentIndex, macroFileId;
	/**
	 * BarcodeDetail reads positions 0 to 6 of this array as file name, segment count, timestamp,
	 * sender, addressee, file size and checksum.
	 */
	private String[] macroOptionalFields;

	/**
	 * Gets the data.
	 * 
	 * @return
	 */
	public String getData() {
		return data;
	}

	/**
	 * Sets the data.
	 * 
	 * @param value
	 */
	public void setData(String value) {
		this.data = value;
	}

	/**
	 * Gets the rotation.
	 * 
	 * @return
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * Sets the rotation.
	 * 
	 * @param value
	 */
	public void setRotation(int value) {
		this.rotation = value;
	}

	/**
	 * Gets the X1.
	 * 
	 * @return
	 */
	public float getX1() {
		return x1;
	}

	/**
	 * Sets the X1.
	 * 
	 * @param value
	 */
	public void setX1(float value) {
		this.x1 = value;
	}

	/**
	 * Gets the Y1.
	 * 
	 * @return
	 */
	public float getY1() {
		return y1;
	}

	/**
	 * Sets the Y1.
	 * 
	 * @param value
	 */
	public void setY1(float value) {
		this.y1 = value;
	}

	/**
	 * Gets the X2.
	 * 
	 * @return
	 */
	public float getX2() {
		return x2;
	}

	/**
	 * Sets the X2.
	 * 
	 * @param value
	 */
	public void setX2(float value) {
		this.x2 = value;
	}

	/**
	 * Gets the Y2.
	 * 
	 * @return
	 */
	public float getY2() {
		return y2;
	}

	/**
	 * Sets the Y2.
	 * 
	 * @param value
	 */
	public void setY2(float value) {
		this.y2 = value;
	}

	/**
	 * Gets the X3.
	 * 
	 * @return
	 */
	public float getX3() {
		return x3;
	}

	/**
	 * Sets the X3.
	 * 
	 * @param value
	 */
	public void setX3(float value) {
		this.x3 = value;
	}

	/**
	 * Gets the Y3.
	 * 
	 * @return
	 */
	public float getY3() {
		return y3;
	}

	/**
	 * Sets the Y3.
	 * 
	 * @param value
	 */
	public void setY3(float value) {
		this.y3 = value;
	}

	/**
	 * Gets the X4.
	 * 
	 * @return
	 */
	public float getX4() {
		return x4;
	}

	/**
	 * Sets the X4.
	 * 
	 * @param value
	 */
	public void setX4(float value) {
		this.x4 = value;
	}

	/**
	 * Gets the Y4.
	 * 
	 * @return
	 */
	public float getY4() {
		return y4;
	}

	/**
	 * Sets the Y4.
	 * 
	 * @param value
	 */
	public void setY4(float value) {
		this.y4 = value;
	}
	
	/**
	 * Indicate if the barcode is a macro PDF417.
	 * 
	 * @return
	 */
	public boolean isMacroPDF417() {
		return this.macroPdf417;
	}
	/**
	 * Indicate if the barcode is a macro PDF417.
	 * @param isMacro
	 */
	public void setIsMacroPDF417(boolean isMacro) {
		this.macroPdf417 = isMacro;
	}
	/**
	 * Indicate if the barcode is the last barcode of a macro PDF417.
	 * 
	 * @return
	 */
	public boolean isMacroPDF417LastSegment() {
		return this.macroPdf417LastSegment;
	}
	/**
	 * Indicate if the barcode is the last barcode of a macro PDF417.
	 * @param value
	 */
	public void setIsMacroPDF417LastSegment(boolean value) {
		this.macroPdf417LastSegment = value;
	}
	
	/**
	 * The sequence of the barcode in a macro PDF417.
	 * 
	 * @return
	 */
	public String getMacroPDF417SegmentIndex() {
		return this.macroSegmentIndex;
	}
	/**
	 * The sequence of the barcode in a macro PDF417.
	 * @param value
	 */
	public void setMacroPDF417SegmentIndex(String value) {
		this.macroSegmentIndex = value;
	}
	
	/**
	 * The file ID of a macro PDF417.
	 * 
	 * @return
	 */
	public String getMacroPDF417FileID() {
		return this.macroFileId;
	}
	/**
	 * The file ID of a macro PDF417.
	 * @param value
	 */
	public void setMacroPDF417FileID(String value) {
		this.macroFileId = value;
	}
	
	/**
	 * The optional fields of a macro PDF417.
	 * 
	 * @return
	 */
	public String[] getMacroPDF417OptionalFields() {
		// Returns the stored array itself, so a change made by the caller alters this object's
		// state.
		return this.macroOptionalFields;
	}
	/**
	 * The optional fields of a macro PDF417.
	 * @param fields
	 */
	public void setMacroPDF417OptionalFields(String[] fields) {
		// Stores the caller's array, not a copy.
		this.macroOptionalFields = fields;
	}
}
