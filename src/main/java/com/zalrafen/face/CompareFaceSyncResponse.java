package com.zalrafen.face;

import com.zalrafen.biometrics.Biometrics;

/**
 * Synchronous counterpart of OnMatchFaceTemplatesListener.
 */
public class CompareFaceSyncResponse {

    /** Result code of compare face method call. */
    public Biometrics.ResultCode resultCode;
    /** Score indicating probability of match. */
    public int score;

    public CompareFaceSyncResponse(Biometrics.ResultCode r, int s) {

        resultCode = r;
        score = s;
    }
}
