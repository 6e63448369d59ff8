package com.zalrafen.biometrics;

/**
 * Iris quality values.
 */
public class IrisQuality
{
	/**
	 * Overall quality score.
	 */
	public int quality;
	/**
	 * Optional quality parameter: gray level spread.
	 */
	public int grayLevelSpread;
	/**
	 * Optional quality parameter: iris size.
	 */
	public int irisSize;
	/**
	 * Optional quality parameter. Defines size relation between pupil and iris circles.
	 */
	public int pupilIrisRatio;
	/**
	 * Optional quality parameter: usable iris area.
	 */
	public int usableIrisArea;
	/**
	 * Optional quality parameter: contrast between iris and sclera.
	 */
	public int irisScleraContrast;
	/**
	 * Optional quality parameter: contrast between iris and pupil.
	 */
	public int irisPupilContrast;
	/**
	 * Optional quality parameter: shape of the iris/sclera boundary.
	 */
	public int irisScleraBoundaryShape;
	/**
	 * Optional quality parameter: shape of the iris/pupil boundary.
	 */
	public int irisPupilBoundaryShape;
	/**
	 * Optional quality parameter: margin.
	 */
	public int margin;
	/**
	 * Optional quality parameter: sharpness.
	 */
	public int sharpness;
	/**
	 * Optional quality parameter: signal to noise ratio.
	 */
	public int signalToNoiseRatio;
	/**
	 * Optional quality parameter: interlace.
	 */
	public int interlace;

	
	/**
	 * Slot positions of the packed array. Renumbering one changes the layout that both fromArray
	 * and toArray depend on.
	 * The slot positions are shared by fromArray and toArray, and both must keep the same order
	 * and FIELD_COUNT.
	 */
	private static int FIELD_COUNT = 13;
	private static int INDEX_QUALITY = 0;
	private static int INDEX_GRAY_LEVEL_SPREAD = 1;
	private static int INDEX_IRIS_SIZE = 2;
	private static int INDEX_PUPIL_IRIS_RATIO = 3;
	private static int INDEX_USABLE_IRIS_AREA = 4;
	private static int INDEX_IRIS_SCLERA_CONTRAST = 5;
	private static int INDEX_IRIS_PUPIL_CONTRAST = 6;
	private static int INDEX_IRIS_SCLERA_BOUNDARY_SHAPE = 7;
	private static int INDEX_IRIS_PUPIL_BOUNDARY_SHAPE = 8;
	private static int INDEX_MARGIN = 9;
	private static int INDEX_SHARPNESS = 10;
	private static int INDEX_SIGNAL_TO_NOISE_RATIO = 11;
	private static int INDEX_INTERLACE = 12;
	
	/**
	 * The array must have at least 13 entries, or an ArrayIndexOutOfBoundsException is thrown.
	 * Extra entries are ignored. Values are copied as they are, with no range check, so an absent
	 * optional parameter arrives as whatever the sender put there.
	 */
	public static IrisQuality fromArray(int[] array)
	{
		// Throws NullPointerException on a null array and ArrayIndexOutOfBoundsException if it
		// holds fewer than 13 values. Extra trailing values are ignored.
		IrisQuality irisQuality = new IrisQuality();

		// Each slot is read through the same index constants that toArray writes with, so
		// fromArray(x.toArray()) gives back the same field values.

		irisQuality.quality = array[INDEX_QUALITY];
		irisQuality.grayLevelSpread = array[INDEX_GRAY_LEVEL_SPREAD];
		irisQuality.irisSize = array[INDEX_IRIS_SIZE];
		irisQuality.pupilIrisRatio = array[INDEX_PUPIL_IRIS_RATIO];
		irisQuality.usableIrisArea = array[INDEX_USABLE_IRIS_AREA];
		irisQuality.irisScleraContrast = array[INDEX_IRIS_SCLERA_CONTRAST];
		irisQuality.irisPupilContrast = array[INDEX_IRIS_PUPIL_CONTRAST];
		irisQuality.irisScleraBoundaryShape = array[INDEX_IRIS_SCLERA_BOUNDARY_SHAPE];
		irisQuality.irisPupilBoundaryShape = array[INDEX_IRIS_PUPIL_BOUNDARY_SHAPE];
		irisQuality.margin = array[INDEX_MARGIN];
		irisQuality.sharpness = array[INDEX_SHARPNESS];
		irisQuality.signalToNoiseRatio = array[INDEX_SIGNAL_TO_NOISE_RATIO];
		irisQuality.interlace = array[INDEX_INTERLACE];
		return irisQuality;
	}
	
	/**
	 * Returns a new 13-element array, one slot per field, laid out by the index constants above.
	 * Returns a new array in the same slot order that fromArray reads. For example, sharpness ends
	 * up at index 10 and interlace at index 12.
	 */
	public int[] toArray()
	{
		int[] array = new int[FIELD_COUNT];
		
		array[INDEX_QUALITY] = quality;
		array[INDEX_GRAY_LEVEL_SPREAD] = grayLevelSpread;
		array[INDEX_IRIS_SIZE] = irisSize;
		array[INDEX_PUPIL_IRIS_RATIO] = pupilIrisRatio;
		array[INDEX_USABLE_IRIS_AREA] = usableIrisArea;
		array[INDEX_IRIS_SCLERA_CONTRAST] = irisScleraContrast;
		array[INDEX_IRIS_PUPIL_CONTRAST] = irisPupilContrast;
		array[INDEX_IRIS_SCLERA_BOUNDARY_SHAPE] = irisScleraBoundaryShape;
		array[INDEX_IRIS_PUPIL_BOUNDARY_SHAPE] = irisPupilBoundaryShape;
		array[INDEX_MARGIN] = margin;
		array[INDEX_SHARPNESS] = sharpness;
		array[INDEX_SIGNAL_TO_NOISE_RATIO] = signalToNoiseRatio;
		array[INDEX_INTERLACE] = interlace;
		return array;
	}
}
