/*
 * Pairs a provider with a license status for each of five APIs: fingerprint, face, database, ICAO
 * and iris. All ten values arrive through the constructor. There are no setters, so the values
 * stay as built, and each getter returns one stored field.
 */
package com.zalrafen.biometrics;

import com.zalrafen.constants.ServiceConstants;
import com.zalrafen.constants.ServiceConstants.LicenseStatus;
import com.zalrafen.constants.ServiceConstants.Provider;

public class LicensedApiStatus
{
	/**
	 * Only the fingerprint provider field drops the Type suffix that the other four provider
	 * fields use, and its getter follows that name.
	 */
	private ServiceConstants.Provider fingerprintApiProvider;
	private LicenseStatus fingerprintApiLicenseStatus;
	private ServiceConstants.Provider faceApiProviderType;
	private LicenseStatus faceApiLicenseStatus;
	private ServiceConstants.Provider databaseApiProviderType;
	private LicenseStatus databaseApiLicenseStatus;
	private ServiceConstants.Provider icaoApiProviderType;
	private LicenseStatus icaoApiLicenseStatus;
	private ServiceConstants.Provider irisApiProviderType;
	private LicenseStatus irisApiLicenseStatus;

	/**
	 * Arguments come in provider/status pairs in the order fingerprint, face, database, ICAO,
	 * iris, while the getters list database last. Every pair has the same two types, so swapping
	 * two pairs still compiles but stores values under the wrong API.
	 */
	public LicensedApiStatus(Provider inputFingerprintAPIProvider, LicenseStatus inputFingerprintAPIProviderLicenseStatus,
							 Provider inputFaceAPIProviderType, LicenseStatus inputFaceAPIProviderLicenseStatus,
							 Provider inputDatabaseAPIProviderType, LicenseStatus inputDatabaseAPIProviderLicenseStatus,
							 Provider inputIcaoAPIProviderType, LicenseStatus inputIcaoAPIProviderLicenseStatus,
							 Provider inputIrisAPIProviderType, LicenseStatus inputIrisAPIProviderLicenseStatus)
	{
		this.fingerprintApiProvider = inputFingerprintAPIProvider;
		this.fingerprintApiLicenseStatus = inputFingerprintAPIProviderLicenseStatus;
		this.faceApiProviderType = inputFaceAPIProviderType;
		this.faceApiLicenseStatus = inputFaceAPIProviderLicenseStatus;
		this.databaseApiProviderType = inputDatabaseAPIProviderType;
		this.databaseApiLicenseStatus = inputDatabaseAPIProviderLicenseStatus;
		this.icaoApiProviderType = inputIcaoAPIProviderType;
		this.icaoApiLicenseStatus = inputIcaoAPIProviderLicenseStatus;
		this.irisApiProviderType = inputIrisAPIProviderType;
		this.irisApiLicenseStatus = inputIrisAPIProviderLicenseStatus;
	}
	
	/**
	 * Gets Fingerprint API Provider License status
	 */
	public LicenseStatus getFingerprintAPIProviderLicenseStatus()
	{
		return this.fingerprintApiLicenseStatus;
	}
	
	/**
	 * Returns the first constructor argument.
	 */
	public Provider getFingerprintAPIProvider()
	{
		return this.fingerprintApiProvider;
	}
	
	/**
	 * Gets Face API Provider License status
	 */
	public LicenseStatus getFaceAPIProviderLicenseStatus()
	{
		return this.faceApiLicenseStatus;
	}
	
	public Provider getFaceAPIProviderType()
	{
		return this.faceApiProviderType;
	}
	
	/**
	 * Gets Icao Api Provider License status
	 */
	public LicenseStatus getIcaoAPIProviderLicenseStatus()
	{
		return this.icaoApiLicenseStatus;
	}
	
	public Provider getIcaoAPIProviderType()
	{
		return this.icaoApiProviderType;
	}
	
	/**
	 * Gets Iris API Provider License status
	 */
	public LicenseStatus getIrisAPIProviderLicenseStatus()
	{
		return this.irisApiLicenseStatus;
	}
	
	public Provider getIrisAPIProviderType()
	{
		return this.irisApiProviderType;
	}

	/**
	 * Gets Database Api Provider License status
	 */
	public LicenseStatus getDatabaseAPIProviderLicenseStatus()
	{
		return this.databaseApiLicenseStatus;
	}
	
	/**
	 * Returns the fifth constructor argument. The database pair sits third in the constructor even
	 * though its getters come last.
	 */
	public Provider getDatabaseAPIProviderType()
	{
		return this.databaseApiProviderType;
	}
}
