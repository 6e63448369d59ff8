package com.zalrafen.face;

import com.zalrafen.biometrics.Biometrics;

/**
 * Template defaults to an empty array, so reading its length is safe when only a result code was
 * given.
 */
public class CreateFaceTemplateSyncResponse {
    /** Result code of create face template method call. */
    public Biometrics.ResultCode resultCode;
    /** Byte array face template. */
    public byte[] template = new byte[0];

    public CreateFaceTemplateSyncResponse(Biometrics.ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public CreateFaceTemplateSyncResponse(Biometrics.ResultCode resultCode, byte[] template) {
        this.resultCode = resultCode;
        this.template = template;
    }
}
