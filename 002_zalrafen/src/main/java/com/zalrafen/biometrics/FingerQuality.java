package com.zalrafen.biometrics;

public class FingerQuality {
    private static int NUM_ELEMENTS= 12;
    private static int iG= 0;
    private static int iIMPRESSION_TYPE= 1;
    private static int iPATTERN_CLASS= 2;
    private static int iCBEFF_PRODUCT_TYPE= 3;
    private static int iPOSITION= 4;
    private static int iRIDGE_COUNTS_TYPE= 5;
    private static int iWIDTH= 6;
    private static int iHEIGHT= 7;
    private static int iHORIZONTAL_RESOLUTION= 8;
    private static int iVERTICAL_RESOLUTION= 9;
    private static int iTEMPLATE_QUALITY= 10;
    private static int iFORMAT_SIZE= 11;

    public int g;
    public String impressionType;
    public String patternClass;
    public int cbeffProductType;
    public String position;
    public String ridgeCountsType;
    public int width;
    public int height;
    public int horizontalResolution;
    public int verticalResolution;
    public int templateQuality;
    public int formatSize;

    {
        impressionType = "";
        patternClass = "";
        position = "";
        ridgeCountsType = "";
    }

    public static FingerQuality fromArray(String[] data) {
        FingerQuality fq= new FingerQuality();
        fq.g= Integer.parseInt(data[iG]);
        fq.impressionType= data[iIMPRESSION_TYPE];
        fq.patternClass= data[iPATTERN_CLASS];
        fq.cbeffProductType= Integer.parseInt(data[iCBEFF_PRODUCT_TYPE]);
        fq.position= data[iPOSITION];
        fq.ridgeCountsType= data[iRIDGE_COUNTS_TYPE];
        fq.width= Integer.parseInt(data[iWIDTH]);
        fq.height= Integer.parseInt(data[iHEIGHT]);
        fq.horizontalResolution= Integer.parseInt(data[iHORIZONTAL_RESOLUTION]);
        fq.verticalResolution= Integer.parseInt(data[iVERTICAL_RESOLUTION]);
        fq.templateQuality= Integer.parseInt(data[iTEMPLATE_QUALITY]);
        fq.formatSize= Integer.parseInt(data[iFORMAT_SIZE]);
        return fq;
    }

    public String[] toArray() {
        String[] arr= new String[NUM_ELEMENTS];
        arr[iG]= Integer.toString(this.g);
        arr[iIMPRESSION_TYPE]= this.impressionType;
        arr[iPATTERN_CLASS]= this.patternClass;
        arr[iCBEFF_PRODUCT_TYPE]= Integer.toString(this.cbeffProductType);
        arr[iPOSITION]= this.position;
        arr[iRIDGE_COUNTS_TYPE]= this.ridgeCountsType;
        arr[iWIDTH]= Integer.toString(this.width);
        arr[iHEIGHT]= Integer.toString(this.height);
        arr[iHORIZONTAL_RESOLUTION]= Integer.toString(this.horizontalResolution);
        arr[iVERTICAL_RESOLUTION]= Integer.toString(this.verticalResolution);
        arr[iTEMPLATE_QUALITY]= Integer.toString(this.templateQuality);
        arr[iFORMAT_SIZE]= Integer.toString(this.formatSize);
        return arr;
    }

}
