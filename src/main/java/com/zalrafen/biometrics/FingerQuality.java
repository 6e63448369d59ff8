package com.zalrafen.biometrics;

/**
 * Fingerprint quality.
 */
public class FingerQuality
{
	/**
	 * Version of the biometric format.
	 */
	public int version = 0;
	/**
	 * Impression type of the fingerprint.
	 */
	public String impressionType = "";
	/**
	 * Pattern class of the fingerprint.
	 */
	public String patternClass = "";
	/**
	 * CBEFF product identifier defined by the vendor to identify a product that created the
	 * fingerprint
	 */
	public int cbeffProductType;
	/**
	 * Position of the finger from which this fingerprint is derived.
	 */
	public String position = "";
	/**
	 * Type of ridge count used.
	 */
	public String ridgeCountsType = "";
	/**
	 * Width of the image size the coordinate values refer to.
	 */
	public int width;
	/**
	 * Height of the image size the coordinate values refer to.
	 */
	public int height;
	/**
	 * Horizontal resolution of the computed fingerprint in dpi.
	 */
	public int horizontalResolution;
	/**
	 * Vertical resolution of the computed fingerprint in dpi.
	 */
	public int verticalResolution;
	/**
	 * Quality score of the template.
	 */
	public int templateQuality;
	/**
	 * Size of the format based fingerprint.
	 */
	public int formatSize;
	
	/**
	 * The INDEX_ constants fix each field's slot in the array form, so fromArray and toArray must
	 * agree. Changing an index or FIELD_COUNT changes the layout for every producer and consumer
	 * of these arrays.
	 */
	private static int FIELD_COUNT = 12;
	private static int INDEX_VERSION = 0;
	private static int INDEX_IMPRESSION_TYPE = 1;
	private static int INDEX_PATTERN_CLASS = 2;
	private static int INDEX_CBEFF_PRODUCT_TYPE = 3;
	private static int INDEX_POSITION = 4;
	private static int INDEX_RIDGE_COUNTS_TYPE = 5;
	private static int INDEX_WIDTH = 6;
	private static int INDEX_HEIGHT = 7;
	private static int INDEX_HORIZONTAL_RESOLUTION = 8;
	private static int INDEX_VERTICAL_RESOLUTION = 9;
	private static int INDEX_TEMPLATE_QUALITY = 10;
	private static int INDEX_FORMAT_SIZE = 11;
	
	/**
	 * Builds a FingerQuality from the string form written by toArray. The array must have at least
	 * FIELD_COUNT entries, or an ArrayIndexOutOfBoundsException is thrown. A non-numeric entry in
	 * an int slot throws NumberFormatException, so no partial object is returned.
	 */
	public static FingerQuality fromArray(String[] array)
	{
		FingerQuality fingerQuality = new FingerQuality();
		fingerQuality.version = Integer.parseInt(array[INDEX_VERSION]);
		// String fields are taken as they are, so a null entry leaves the field null instead of
		// the "" default.
		fingerQuality.impressionType = array[INDEX_IMPRESSION_TYPE];
		fingerQuality.patternClass = array[INDEX_PATTERN_CLASS];
		fingerQuality.cbeffProductType = Integer.parseInt(array[INDEX_CBEFF_PRODUCT_TYPE]);
		fingerQuality.position = array[INDEX_POSITION];
		fingerQuality.ridgeCountsType = array[INDEX_RIDGE_COUNTS_TYPE];
		fingerQuality.width = Integer.parseInt(array[INDEX_WIDTH]);
		fingerQuality.height = Integer.parseInt(array[INDEX_HEIGHT]);
		fingerQuality.horizontalResolution = Integer.parseInt(array[INDEX_HORIZONTAL_RESOLUTION]);
		fingerQuality.verticalResolution = Integer.parseInt(array[INDEX_VERTICAL_RESOLUTION]);
		fingerQuality.templateQuality = Integer.parseInt(array[INDEX_TEMPLATE_QUALITY]);
		fingerQuality.formatSize = Integer.parseInt(array[INDEX_FORMAT_SIZE]);
		return fingerQuality;
	}
	
	/**
	 * This sets the same field that toArray writes at INDEX_TEMPLATE_QUALITY.
	 */
	public void setQualityScore(int theScore)
	{
		templateQuality = theScore;
	}
	
	/**
	 * Every int field is written in decimal form, so fromArray can read the result back. For
	 * example, a width of 500 becomes "500" at index 6.
	 */
	public String[] toArray()
	{
		String[] array = new String[FIELD_COUNT];
		
		array[INDEX_VERSION] = Integer.toString(version);
		array[INDEX_IMPRESSION_TYPE] = impressionType;
		array[INDEX_PATTERN_CLASS] = patternClass;
		array[INDEX_CBEFF_PRODUCT_TYPE] = Integer.toString(cbeffProductType);
		array[INDEX_POSITION] = position;
		array[INDEX_RIDGE_COUNTS_TYPE] = ridgeCountsType;
		array[INDEX_WIDTH] = Integer.toString(width);
		array[INDEX_HEIGHT] = Integer.toString(height);
		array[INDEX_HORIZONTAL_RESOLUTION] = Integer.toString(horizontalResolution);
		array[INDEX_VERTICAL_RESOLUTION] = Integer.toString(verticalResolution);
		array[INDEX_TEMPLATE_QUALITY] = Integer.toString(templateQuality);
		array[INDEX_FORMAT_SIZE] = Integer.toString(formatSize);
		return array;
	}
}
