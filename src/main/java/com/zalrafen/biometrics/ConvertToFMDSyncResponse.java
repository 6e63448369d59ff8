/*
 * Return type of both convertToFMDSync overloads. With the one-argument constructor, FMD stays an
 * empty array rather than null.
 */
package com.zalrafen.biometrics;

public class ConvertToFMDSyncResponse {

    public Biometrics.ResultCode resultCode;

    public byte[] FMD = new byte[0];

    public ConvertToFMDSyncResponse(Biometrics.ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public ConvertToFMDSyncResponse(Biometrics.ResultCode resultCode, byte[] FMD) {
        this.resultCode = resultCode;
        this.FMD = FMD;
    }
}
