package com.zalrafen.biometrics;

/**
 * Defines return type of a synchronous call to the Biometrics API to convert a standard fingerprint
 * minutiae data object maybe in forms like ISO or ANSI to bytes that can be understood by the
 * embedded hardware fingerprint matcher.
 */
public class FMDToCCFSyncResponse {

    /**
     * Defines result of the FMD/ISO to CCF conversion operation.
     */
    public Biometrics.ResultCode resultCode;

    /**
     * FMD encoded in an array of bytes that the embedded hardware fingerprint matcher can
     * understand.
     */
    public byte[] CCF = new byte[0];

    /**
     * Class constructor used when conversion *did not* succeed.
     *
     * @param result FMD to CCF conversion operation result.
     */
    public FMDToCCFSyncResponse(Biometrics.ResultCode result) {
        // CCF keeps its empty-array default here, so callers can read it without a null check.
        resultCode = result;
    }

    /**
     * Class constructor used to populate members when call *did* succeed.
     *
     * @param result FMD to CCF conversion operation result.
     * @param ccf Converted FMD minutiae data in an FRT understandable form.
     */
    public FMDToCCFSyncResponse(Biometrics.ResultCode result, byte[] ccf){
        resultCode = result;
        // Stored as passed, so a null ccf replaces the empty-array default.
        CCF = ccf;
    }
}
