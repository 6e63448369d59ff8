package com.zalrafen.face;

import android.graphics.RectF;

import com.zalrafen.biometrics.Biometrics;

/**
 * faceRect is stored as passed and may be null when detection fails.
 */
public class DetectFaceSyncResponse {
    /** Result code of detect face method call. */
    public Biometrics.ResultCode resultCode;
    /** Rectangle defining the area on the source image in which a face is found. */
    public RectF faceRect;

    public DetectFaceSyncResponse(Biometrics.ResultCode resultCode, RectF faceRect) {
        this.resultCode = resultCode;
        this.faceRect = faceRect;
    }
}
