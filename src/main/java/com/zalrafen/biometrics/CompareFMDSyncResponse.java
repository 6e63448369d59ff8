/*
 * Return type of compareFMDSync: the result code plus the dissimilarity score of the two
 * templates.
 */
package com.zalrafen.biometrics;

public class CompareFMDSyncResponse {

    public Biometrics.ResultCode resultCode;

    public float dissimilarity;

    public CompareFMDSyncResponse(Biometrics.ResultCode resultCode, float dissimilarity) {
        this.resultCode = resultCode;
        this.dissimilarity = dissimilarity;
    }
}
