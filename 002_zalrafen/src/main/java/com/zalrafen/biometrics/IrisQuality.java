package com.zalrafen.biometrics;

/*****************************************************************************
 * ************** IrisQuality Class *************
 *****************************************************************************/
public class IrisQuality {

    public int quality;
    public int grayLevelSpread;
    public int irisSize;
    public int pupilIrisRatio;
    public int usableIrisArea;
    public int irisScleraContrast;
    public int irisPupilContrast;
    public int irisScleraBoundaryShape;
    public int irisPupilBoundaryShape;
    public int margin;
    public int sharpness;
    public int signalToNoiseRatio;
    public int interlace;

    /***********************************************************************
     * FUNCTIONS
     ***********************************************************************/
    public static IrisQuality fromArray(int[] vals) {
        // Throws NullPointerException on a null array and ArrayIndexOutOfBoundsException if it
        // holds fewer than 13 values. Extra trailing values are ignored.
        IrisQuality iq = new IrisQuality();

        // Each slot is read through the same index constants that toArray writes with, so
        // fromArray(x.toArray()) gives back the same field values.
        iq.quality = vals[iQUALITY];
        iq.grayLevelSpread = vals[iGRAY_LEVEL_SPREAD];
        iq.irisSize = vals[iIRIS_SIZE];
        iq.pupilIrisRatio = vals[iPUPIL_IRIS_RATIO];
        iq.usableIrisArea = vals[iUSABLE_IRIS_AREA];
        iq.irisScleraContrast = vals[iIRIS_SCLERA_CONTRAST];
        iq.irisPupilContrast = vals[iIRIS_PUPIL_CONTRAST];
        iq.irisScleraBoundaryShape = vals[iIRIS_SCLERA_BOUNDARY_SHAPE];
        iq.irisPupilBoundaryShape = vals[iIRIS_PUPIL_BOUNDARY_SHAPE];
        iq.margin = vals[iMARGIN];
        iq.sharpness = vals[iSHARPNESS];
        iq.signalToNoiseRatio = vals[iSIGNAL_TO_NOISE_RATIO];
        iq.interlace = vals[iINTERLACE];

        return iq;
    }

    /***********************************************************************
     * FIELDS
     ***********************************************************************/
    private static int NUM_ELEMENTS = 13;

    /**
     * Slot positions of the packed array. Renumbering one changes the layout that both fromArray
     * and toArray depend on.
     */
    private static int iQUALITY = 0;
    private static int iGRAY_LEVEL_SPREAD = 1;
    private static int iIRIS_SIZE = 2;
    private static int iPUPIL_IRIS_RATIO = 3;
    private static int iUSABLE_IRIS_AREA = 4;
    private static int iIRIS_SCLERA_CONTRAST = 5;
    private static int iIRIS_PUPIL_CONTRAST = 6;
    private static int iIRIS_SCLERA_BOUNDARY_SHAPE = 7;
    private static int iIRIS_PUPIL_BOUNDARY_SHAPE = 8;
    private static int iMARGIN = 9;
    private static int iSHARPNESS = 10;
    private static int iSIGNAL_TO_NOISE_RATIO = 11;
    private static int iINTERLACE = 12;

    /**
     * Returns a new 13-element array, one slot per field, laid out by the index constants above.
     */
    public int[] toArray() {
        int[] vals = new int[NUM_ELEMENTS];

        vals[iQUALITY] = quality;
        vals[iGRAY_LEVEL_SPREAD] = grayLevelSpread;
        vals[iIRIS_SIZE] = irisSize;
        vals[iPUPIL_IRIS_RATIO] = pupilIrisRatio;
        vals[iUSABLE_IRIS_AREA] = usableIrisArea;
        vals[iIRIS_SCLERA_CONTRAST] = irisScleraContrast;
        vals[iIRIS_PUPIL_CONTRAST] = irisPupilContrast;
        vals[iIRIS_SCLERA_BOUNDARY_SHAPE] = irisScleraBoundaryShape;
        vals[iIRIS_PUPIL_BOUNDARY_SHAPE] = irisPupilBoundaryShape;
        vals[iMARGIN] = margin;
        vals[iSHARPNESS] = sharpness;
        vals[iSIGNAL_TO_NOISE_RATIO] = signalToNoiseRatio;
        vals[iINTERLACE] = interlace;

        return vals;
    }
}
