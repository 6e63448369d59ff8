package com.zalrafen.biometrics;

/**
 * Holds the outcome of a license operation. The byte array is stored and returned by reference, so
 * changes made through the getter are seen by every holder.
 */
public class LicenseOperationResult
{
	// Result Code.
	private Biometrics.ResultCode resultCode;
	// Detailed result message.
	private String detailedResult;
	// Entire license filename.
	private String fileName;
	// License data buffer.
	private byte[] resultData;

	/**
	 * Constructor with parameters.
	 * @param theResultCode a variable that will hold a result code.
	 * @param theDetailedResult a variable that will hold a detailed result message.
	 * @param theFileName a variable that will hold filename of currently processed licence.
	 * @param theResultData a variable that will hold raw data of license file.
	 */
	public LicenseOperationResult(Biometrics.ResultCode theResultCode, String theDetailedResult, String theFileName, byte[] theResultData)
	{
		resultCode = theResultCode;
		detailedResult = theDetailedResult;
		fileName = theFileName;
		resultData = theResultData;
	}
	
	public Biometrics.ResultCode getmResultCode()
	{
		return resultCode;
	}

	public void setmResultCode(Biometrics.ResultCode theResultCode)
	{
		this.resultCode = theResultCode;
	}

	public byte[] getmResultData()
	{
		return resultData;
	}

	public void setmResultData(byte[] theResultData)
	{
		this.resultData = theResultData;
	}

	public String getmDetailedResult()
	{
		return detailedResult;
	}

	public void setmDetailedResult(String theDetailedResult)
	{
		this.detailedResult = theDetailedResult;
	}

	public String getmFileName()
	{
		return fileName;
	}

	public void setmFileName(String theFileName)
	{
		this.fileName = theFileName;
	}
}
