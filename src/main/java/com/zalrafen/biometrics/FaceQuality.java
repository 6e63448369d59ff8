/*
 * Holds four face-quality measures as public doubles and converts them to and from a four-element
 * array in fixed index order.
 */
package com.zalrafen.biometrics;

public class FaceQuality {

    private static final int NUM_ELEMENTS= 4;
    private static final int iSCORE= 0;
    private static final int iSHARPNESS= 1;
    private static final int iBACKGROUND_UNIFORMITY= 2;
    private static final int iGRAYSCALE_DENSITY= 3;

    public double score;
    public double sharpness;
    public double backgroundUniformity;
    public double grayscaleDensity;

    /**
     * Reads only indexes 0 to 3. A shorter array throws ArrayIndexOutOfBoundsException, and extra
     * elements are ignored.
     */
    public static FaceQuality fromArray(double[] data) {
        FaceQuality fq= new FaceQuality();
        fq.score= data[iSCORE];
        fq.sharpness= data[iSHARPNESS];
        fq.backgroundUniformity= data[iBACKGROUND_UNIFORMITY];
        fq.grayscaleDensity= data[iGRAYSCALE_DENSITY];
        return fq;
    }

    /**
     * Writes the same index order that fromArray reads, so the two methods round-trip.
     */
    public double[] toArray() {
        double[] arr= new double[NUM_ELEMENTS];
        arr[iSCORE]= this.score;
        arr[iSHARPNESS]= this.sharpness;
        arr[iBACKGROUND_UNIFORMITY]= this.backgroundUniformity;
        arr[iGRAYSCALE_DENSITY]= this.grayscaleDensity;
        return arr;
    }

}
