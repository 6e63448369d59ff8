package com.zalrafen.icao;

/**
 * Intermediate codes are used to notify caller of progress in reading DGs.
 */
public enum ICAOReadIntermediateCode {
    /**
     * NONE is returned for any raw code with no matching stage; it is not produced by the read
     * itself.
     */
    NONE,
    BAC,
    EAC,
    DG1,
    DG2,
    DG3,
    DG4,
    DG5,
    DG6,
    DG7,
    DG8,
    DG9,
    DG10,
    DG11,
    DG12
}
