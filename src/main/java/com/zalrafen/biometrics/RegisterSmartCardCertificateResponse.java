/*
 * Holds a Biometrics result code and a hint string, both public and set by the constructor.
 */
package com.zalrafen.biometrics;

public class RegisterSmartCardCertificateResponse
{
	public Biometrics.ResultCode resultCode;
	public String hint;
	
	public RegisterSmartCardCertificateResponse(Biometrics.ResultCode inputResultCode, String inputHint)
	{
		this.resultCode = inputResultCode;
		this.hint = inputHint;
	}
}
