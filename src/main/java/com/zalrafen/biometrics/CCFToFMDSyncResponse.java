/*
 * Carries the result of convertCCFToFMDSync. FMD defaults to an empty array, and the one-argument
 * constructor leaves it that way.
 */
package com.zalrafen.biometrics;

public class CCFToFMDSyncResponse {

    public Biometrics.ResultCode resultCode;
    public byte[] FMD = new byte[0];

    public CCFToFMDSyncResponse(Biometrics.ResultCode resultCode){
        this.resultCode = resultCode;
    }
    public CCFToFMDSyncResponse(Biometrics.ResultCode resultCode, byte[] FMD){
        this.resultCode = resultCode;
        this.FMD = FMD;
    }
}
