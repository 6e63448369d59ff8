/*
 * Holds four public values set by the constructor as passed: a Bitmap, raw image bytes, a
 * Biometrics result code and a status string.
 */
package com.zalrafen.biometrics;

import android.graphics.Bitmap;

public class FingerprintSyncResponse
{
	public Bitmap bitmap;
	public byte[] rawImage;
	public Biometrics.ResultCode resultCode;
	public String status;
	
	public FingerprintSyncResponse(Bitmap theBitmap, byte[] rawImage, Biometrics.ResultCode resultCode, String status)
	{
		this.bitmap = theBitmap;
		this.rawImage = rawImage;
		this.resultCode = resultCode;
		this.status = status;
	}
}
