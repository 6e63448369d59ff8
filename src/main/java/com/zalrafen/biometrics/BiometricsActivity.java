/*
 * Hosts a biometric device SDK inside an Android Activity. It implements the Biometrics and
 * FaceEngine interfaces by passing almost every call, with its arguments unchanged, to one
 * BiometricsManager and returning that manager's result. The manager is built in onCreate.
 * Initialization is requested in both onCreate and onStart with a single listener, which routes
 * the outcome to the overridable onBiometricsInitialized hook. Activity results are handed to the
 * manager, and onDestroy finalizes it without asking it to stop the service. After the interface
 * methods come shortcut methods that fix defaults such as a single finger, both eyes or a fixed
 * timeout, and deliver results to empty hook methods for subclasses to override.
 */
package com.zalrafen.biometrics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.zalrafen.constants.ServiceConstants;
import com.zalrafen.face.AnalyzeFaceSyncResponse;
import com.zalrafen.face.CompareFaceSyncResponse;
import com.zalrafen.face.CreateFaceTemplateSyncResponse;
import com.zalrafen.face.DetectFaceSyncResponse;
import com.zalrafen.face.FaceEngine;
import com.util.FileToShare;

import java.util.List;

/**
 * Subclasses use the hardware by extending this Activity and overriding the empty hook methods.
 * The delegating methods work only after onCreate has created the manager; before that the field
 * is null and any delegating call throws NullPointerException.
 */
public class BiometricsActivity extends Activity implements Biometrics, FaceEngine {

	/**
	 * Holds all SDK work for this Activity. It is assigned only in onCreate and never cleared in
	 * this class, so it lasts as long as the Activity instance.
	 */
	private BiometricsManager manager;
	/**
	 * Built during construction as a method reference bound to this instance. Because
	 * onBiometricsInitialized is an ordinary overridable method, a subclass override receives the
	 * result. Keeping one listener object means onCreate and onStart hand the manager the same
	 * instance.
	 */
	private Biometrics.OnInitializedListener initializedListener =
			BiometricsActivity.this::onBiometricsInitialized;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps a manager already present on this instance instead of replacing it.
		// A new manager receives this Activity as its constructor argument.
		if(manager == null) {
			manager = new BiometricsManager(this);
		}
		// Initialization is requested here and again in onStart. On a first launch the manager
		// therefore gets two requests in a row, and each later return to the started state sends
		// another; whether repeats are harmless is up to the manager.
		initializeBiometrics(initializedListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the request on every start, for example when the Activity returns from the
		// background, using the same listener instance.
		initializeBiometrics(initializedListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the manager, whatever its request code, and does not call
		// super.onActivityResult. A subclass that needs its own results must override this and
		// decide whether to keep passing them on.
		manager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initializeBiometrics(OnInitializedListener listener) {
		// Also public through the Biometrics interface, so callers can supply their own listener
		// instead of the activity's hook.
		manager.initializeBiometrics(listener);
	}

	@Override
	protected void onDestroy() {
		// Finalizes before super.onDestroy so the manager is torn down while the Activity is still
		// alive. It passes false for stopService.
		finalizeBiometrics(false);
		super.onDestroy();
	}

	@Override
	public void finalizeBiometrics(boolean stopService) {
		// The public form lets a caller choose stopService; onDestroy always passes false.
		manager.finalizeBiometrics(stopService);
	}

	@Override
	public void cancelCapture() {
		manager.cancelCapture();
	}

	@Override
	public String getServiceVersion() {
		// This getter and the capability getters that follow return whatever the manager reports
		// at call time; this class caches none of them.
		return manager.getServiceVersion();
	}

	@Override
	public String getSDKJarVersion() {
		return manager.getSDKJarVersion();
	}

	@Override
	public String getDeviceID() {
		 return manager.getDeviceID();
	}

	@Override
	public boolean hasCardReader() {
		return manager.hasCardReader();
	}

	@Override
	@Deprecated
	public boolean hasUSBFileAccessEnabling() {
		// Returns a constant false and never reaches the manager, whereas
		// hasUsbFileAccessEnabling, spelled with different casing further down, delegates.
		return false;
	}

	@Override
	public boolean hasNFCCardReader() {
		return manager.hasNFCCardReader();
	}

	@Override
	public String getProductName() {
		return manager.getProductName();
	}

	@Override
	public DeviceFamily getDeviceFamily() {
		return manager.getDeviceFamily();
	}

	@Override
	public DeviceType getDeviceType() {
		return manager.getDeviceType();
	}

	@Override
	public boolean hasFingerprintScanner() {
		return manager.hasFingerprintScanner();
	}

	@Override
	public FingerprintScannerType getFingerprintScannerType() {
		return manager.getFingerprintScannerType();
	}

	@Override
	public boolean hasIrisScanner() {
		return manager.hasIrisScanner();
	}

	@Override
	public boolean hasMRZReader() {
		return manager.hasMRZReader();
	}

	@Override
	@Deprecated
	public boolean hasUSBCamera() {
		// Also returns a constant false; only the hasUsbCamera spelling further down consults the
		// manager.
		return false;
	}

	@Override
	public void getDeviceHardwareIdentifiers(
			HardwareIdentifierListener listener) {
		// The method returns void, so the identifiers can only come back through the listener.
		manager.getDeviceHardwareIdentifiers(listener);
	}

	@Override
	public boolean cameraTorchEnable(boolean enable) {
		// Returns the manager's boolean directly. The deprecated cameraFlashControl below takes
		// the same flag but calls a separate manager method.
		return manager.cameraTorchEnable(enable);
	}

	@Override
	public void getPreferences(
			String preference, PreferencesListener listener) {
		manager.getPreferences(preference, listener);
	}

	@Override
	public void cardCommand(
			ApduCommand APDUCommand,
			boolean protocolT0T1,
			OnCardCommandListener listener) {
		// The APDU command and the protocol flag pass through unchanged, and the reply arrives
		// through the listener.
		manager.cardCommand(APDUCommand, protocolT0T1, listener);
	}

	/**
	 * Deprecated overload for the sync-result listener; the listener gets the reply's data.
	 */
	@Override
	@Deprecated
	@SuppressWarnings("deprecation")
	public void cardCommand(
			ApduCommand APDUCommand,
			boolean protocolT0T1,
			OnCardCommandSyncResultListener listener) {
		manager.cardCommand(APDUCommand, protocolT0T1, listener);
	}
	
	@Override
	public void cardOpenCommand(CardReaderStatusListener listener) {
		// Card access is split into open and close calls plus connect and disconnect calls that
		// take a timeout and return the manager's boolean.
		manager.cardOpenCommand(listener);
	}

	@Override
	public void cardCloseCommand() {
		manager.cardCloseCommand();
	}

	@Override
	public boolean cardConnectSync(int timeout) {
		return manager.cardConnectSync(timeout);
	}

	@Override
	public boolean cardDisconnectSync(int timeout) {
		return manager.cardDisconnectSync(timeout);
	}

	@Override
	public void registerCardStatusListener(OnCardStatusListener listener) {
		manager.registerCardStatusListener(listener);
	}

	@Override
	public void registerMRZDocumentStatusListener(OnMRZDocumentStatusListener listener) {
		manager.registerMRZDocumentStatusListener(listener);
	}

	@Override
	public void ektpCardReadCommand(
			int command, byte[] data, OnEktpCardReadListener listener) {
		// The command code and data bytes pass through as given. EKTPCardReadCommand near the end
		// wraps this call and uses the activity's onEKTPCardRead hook as the listener.
		manager.ektpCardReadCommand(command, data, listener);
	}
	
	@Override
	public void grabFingerprint(ScanType scanType,
								OnFingerprintGrabbedListener listener) {
		// The grabFingerprint overloads differ only in listener type and in the saveToDisk flag.
		// Java picks the overload from the listener's static type, and each overload calls the
		// matching manager overload.
		manager.grabFingerprint(scanType, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType,
								OnFingerprintGrabbedNewListener listener) {
		manager.grabFingerprint(scanType, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType,
								boolean saveToDisk,
								OnMultiFingerprintGrabbedListener listener) {
		// saveToDisk is forwarded as given; the overloads without it leave that choice to the
		// manager.
		manager.grabFingerprint(scanType, saveToDisk, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType,
								boolean saveToDisk,
			OnFingerprintGrabbedListener listener) {
		manager.grabFingerprint(scanType, saveToDisk, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType,
								boolean saveToDisk,
								 OnFingerprintGrabbedRawListener listener) {
		manager.grabFingerprint(scanType, saveToDisk, listener);
	}
	
	@Override
	public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedRawNewListener listener) {
		manager.grabFingerprint(scanType, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType, OnMultiFingerprintGrabbedNewListener listener) {
		manager.grabFingerprint(scanType, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedFullListener listener) {
		manager.grabFingerprint(scanType, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedFullNewListener listener) {
		manager.grabFingerprint(scanType, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType,
			boolean saveToDisk,
			OnFingerprintGrabbedFullListener listener) {
		manager.grabFingerprint(scanType, saveToDisk, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQListener listener) {
		manager.grabFingerprint(scanType, listener);
	}
	
	@Override
	public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQNewListener listener) {
		manager.grabFingerprint(scanType, listener);
	}

	@Override
	public void grabFingerprint(ScanType scanType,
			boolean saveToDisk,
			OnFingerprintGrabbedWSQListener listener) {
		manager.grabFingerprint(scanType, saveToDisk, listener);
	}

	@Override
	public void compressToWSQ(String path, float bitRate, OnCompressToWSQListener listener) {
		// Compression takes either a file path or an in-memory Bitmap, and both forms share one
		// listener type. bitRate is forwarded without any range check here.
		manager.compressToWSQ(path, bitRate, listener);
	}

	@Override
	public void compressToWSQ(Bitmap bmp, float bitRate, OnCompressToWSQListener listener) {
		manager.compressToWSQ(bmp, bitRate, listener);
	}

	@Override
	public void decompressWSQ(String wsqImagePath,
			OnDecompressWSQListener listener) {
		// Decompression likewise accepts either a path or raw WSQ bytes.
		manager.decompressWSQ(wsqImagePath, listener);
	}

	@Override
	public void decompressWSQ(byte[] wsqImage, OnDecompressWSQListener listener) {
		manager.decompressWSQ(wsqImage, listener);
	}

	@Override
	public void getFingerQuality(Bitmap fingerprintImage,
			OnGetFingerQualityListener listener) {
		// The Bitmap and path forms take different listener types, so their callbacks cannot be
		// swapped.
		manager.getFingerQuality(fingerprintImage, listener);
	}

	@Override
	public void getFingerQuality(String absoluteFilePath,
			OnFingerQualityListener listener) {
		manager.getFingerQuality(absoluteFilePath, listener);
	}

	@Override
	public void openFingerprintReader(FingerprintReaderStatusListener listener) {
		// Opening reports status through its listener, closing takes no callback, and calibration
		// reports through its own listener type.
		manager.openFingerprintReader(listener);
	}

	@Override
	public void closeFingerprintReader() {
		manager.closeFingerprintReader();
	}

	@Override
	public void calibrateFingerprintReader(
			FingerprintReaderCalibrationListener listener) {
		manager.calibrateFingerprintReader(listener);
	}

	@Override
	public void captureIrises(EyeSelection eyeSelection, OnIrisesCapturedListener listener) {
		// The eye selection is passed through as given; the no-argument captureIrises shortcut
		// below fixes it to BOTH_EYES.
		manager.captureIrises(eyeSelection, listener);
	}

	@Override
	public void closeIrisScanner() {
		manager.closeIrisScanner();
	}

	@Override
	public boolean hasFMDMatcher() {
		return manager.hasFMDMatcher();
	}

	@Override
	public void convertToFMD(Bitmap image, FMDFormat format, OnConvertToFMDListener listener) {
		// FMD conversion has asynchronous forms that answer through a listener and Sync forms that
		// return a response object and take a timeout.
		manager.convertToFMD(image, format, listener);
	}

	@Override
	public void convertToFMD(byte[] wsqImage, FMDFormat format, OnConvertToFMDListener listener) {
		manager.convertToFMD(wsqImage, format, listener);
	}
	
	@Override
	public ConvertToFMDSyncResponse convertToFMDSync(Bitmap fingerprintImage,
			FMDFormat format,
			int timeOut) {
		// Returns the response object the manager builds; timeOut is passed unchanged and nothing
		// in this class enforces it.
		return manager.convertToFMDSync(fingerprintImage,
				format,
				timeOut);
	}

	@Override
	public ConvertToFMDSyncResponse convertToFMDSync(byte[] wsqImage,
			FMDFormat format, int timeOut) {
		return manager.convertToFMDSync(wsqImage, format, timeOut);
	}

	@Override
	public void compareFMD(byte[] FMDOne,
			byte[] FMDTwo,
			FMDFormat format,
			OnCompareFMDListener listener) {
		manager.compareFMD(FMDOne, FMDTwo, format, listener);
	}

	@Override
	public DetectFaceSyncResponse detectFaceSync(Bitmap inputImage, int timeout) {
		// The face methods come from FaceEngine. Each operation accepts either a Bitmap or a raw
		// byte array with width and height passed alongside, all forwarded untouched.
		return manager.detectFaceSync(inputImage, timeout);
	}

	@Override
	public DetectFaceSyncResponse detectFaceSync(byte[] inputImage, int width, int height, int timeout) {
		return manager.detectFaceSync(inputImage, width, height, timeout);
	}

	@Override
	public AnalyzeFaceSyncResponse analyzeFaceSync(Bitmap input, int timeout) {
		return manager.analyzeFaceSync(input, timeout);
	}

	@Override
	public AnalyzeFaceSyncResponse analyzeFaceSync(byte[] values, int width, int height, int timeout) {
		return manager.analyzeFaceSync(values, width, height, timeout);
	}

	@Override
	public CreateFaceTemplateSyncResponse createFaceTemplateSync(Bitmap input, int timeout) {
		return manager.createFaceTemplateSync(input, timeout);
	}

	@Override
	public CreateFaceTemplateSyncResponse createFaceTemplateSync(byte[] values, int width, int height, int timeout) {
		return manager.createFaceTemplateSync(values, width, height, timeout);
	}

	@Override
	public CompareFMDSyncResponse compareFMDSync(byte[] FMDOne,
			byte[] FMDTwo,
			FMDFormat format,
			int timeOut) {
		return manager.compareFMDSync(FMDOne,
				FMDTwo,
				format,
				timeOut);
	}

	@Override
	public void openMRZ(MRZStatusListener listener) {
		// openMRZ, closeMRZ, readMRZ and registerOnMRZReaderListener each call the manager method
		// with the same name.
		manager.openMRZ(listener);
	}

	@Override
	public void closeMRZ() {
		manager.closeMRZ();
	}

	@Override
	public void readMRZ(OnMRZReaderListener listener) {
		manager.readMRZ(listener);
	}

	@Override
	public void registerOnMRZReaderListener(OnMRZReaderListener listener) {
		manager.registerOnMRZReaderListener(listener);
	}

	@Override
	public void ePassportOpenCommand(EPassportReaderStatusListener listener) {
		// The ePassport open, close, command and status-listener calls mirror the card reader
		// calls above and go to the matching manager methods.
		manager.ePassportOpenCommand(listener);
	}

	@Override
	public void ePassportCloseCommand() {
		manager.ePassportCloseCommand();
	}

	@Override
	public void ePassportCommand(ApduCommand APDUCommand,
			boolean protocolT0T1,
			Biometrics.OnEPassportCommandListener listener) {
		manager.ePassportCommand(APDUCommand, protocolT0T1, listener);
	}

	@Override
	public void registerEPassportStatusListener(
			OnEPassportStatusListener listener) {
		manager.registerEPassportStatusListener(listener);
	}

	@Override
	public void setPreferences(String key,
			String setting,
			PreferencesListener listener) {
		// Counterpart of getPreferences; the key and setting strings are forwarded as given.
		manager.setPreferences(key, setting, listener);
	}

	@Override
	public void convertFMDToCCF(byte[] FMD_In,
			Biometrics.OnFMDToCCFConversionListener listener) {
		manager.convertFMDToCCF(FMD_In, listener);
	}

	/**
	 * Deprecated.
	 */
	@Override
	@Deprecated
	public void convertCCFToFMD(byte[] CCF_In, OnCCFToFMDConversionListener listener) {
		// This deprecated overload sends only the CCF bytes. The overload below also forwards size
		// and resolution values, as shorts.
		manager.convertCCFToFMD(CCF_In, listener);
	}

	@Override
	public void convertCCFToFMD(byte[] in,
								short size_x,
								short size_y,
								short resolution_x,
								short resolution_y,
								OnCCFToFMDConversionListener listener) {
		manager.convertCCFToFMD(in, size_x, size_y, resolution_x, resolution_y, listener);
	}

	@Override
	public FMDToCCFSyncResponse convertFMDToCCFSync(byte[] FMD_In, int timeOut) {
		return manager.convertFMDToCCFSync(FMD_In, timeOut);
	}

	@Override
	public CCFToFMDSyncResponse convertCCFToFMDSync(byte[] CCF_In,
			short size_x,
			short size_y,
			short resolution_x,
			short resolution_y,
			int timeOut) {
		return manager.convertCCFToFMDSync(CCF_In,
				size_x,
				size_y,
				resolution_x,
				resolution_y,
				timeOut);
	}

	@Override
	public void readICAODocument(String dateOfBirth,
			String documentNumber,
			String dateOfDocumentExpiry,
			Biometrics.ICAODocumentReadListener listener) {
		// There are three ICAO read overloads: one takes date of birth, document number and
		// expiry; one adds a certificate path and an EAC flag; one takes a CAN number in place of
		// the document details.
		manager.readICAODocument(dateOfBirth,
				documentNumber,
				dateOfDocumentExpiry,
				listener);
	}

	@Override
	public void readICAODocument(String dateOfBirth,
			String documentNumber,
			String dateOfDocumentExpiry,
			String certificatePath,
			boolean shouldEnableEAC,
			Biometrics.ICAODocumentReadListener listener) {
		manager.readICAODocument(dateOfBirth,
				documentNumber,
				dateOfDocumentExpiry,
				certificatePath,
				shouldEnableEAC,
				listener);
	}

	@Override
	public void readICAODocument(String canNumber,
			String certificatePath,
			boolean shouldEnableEAC,
			Biometrics.ICAODocumentReadListener listener) {
		manager.readICAODocument(canNumber, certificatePath,shouldEnableEAC, listener);
	}

	@Override
	public void readSmartCard(String sharedKey, String certificatePath,
							  String cardProfile, boolean[] readDataGroups,
							  GIcaoReadListener listener) {
		// The readSmartCard overloads differ in listener type and in whether a boolean array named
		// readDataGroups is passed; the shorter forms leave that selection to the manager.
		manager.readSmartCard(sharedKey, certificatePath, cardProfile,
				readDataGroups, listener);
	}

	@Override
	public void readSmartCard(String sharedKey, String certificatePath,
							  String cardProfile,
							  GIcaoReadListener listener) {
		manager.readSmartCard(sharedKey, certificatePath, cardProfile, listener);
	}

	@Override
	public void readSmartCard(String sharedKey, String certificatePath,
							  String cardProfile, boolean[] readDataGroups,
							  GNIDReadListener listener) {
		manager.readSmartCard(sharedKey, certificatePath, cardProfile,
				readDataGroups, listener);
	}

	@Override
	public void readSmartCard(String sharedKey, String certificatePath,
							  String cardProfile,
							  GNIDReadListener listener) {
		manager.readSmartCard(sharedKey, certificatePath, cardProfile, listener);
	}

	@Override
	public RegisterSmartCardCertificateResponse registerSmartCardCertificates(
			ServiceConstants.ICAO.IcaoCertificateType icaoCertificateType,
			String cardProfile, String certificateFileName,
			byte[] certificateData,
			boolean override) {
		// Registration is synchronous and its response is returned directly; the override flag is
		// forwarded as given.
		return manager.registerSmartCardCertificates(icaoCertificateType, cardProfile,
				certificateFileName, certificateData, override);
	}

	@Override
	@SuppressWarnings("deprecation")
	public RegisterSmartCardCertificateResponse registerSmartCardCertificates(
			ServiceConstants.ICAO.IcaoCertificateType icaoCertificateType,
			String cardProfile, String certificateFileName,
			byte[] certificateData, Biometrics.CertificateOperationType operationType) {
		// Same registration, but with an operation type passed in place of the override flag.
		return manager.registerSmartCardCertificates(icaoCertificateType,
				cardProfile,
				certificateFileName,
				certificateData,
				operationType);
	}

	@Override
	public void generateTerminalIsCertificate(Biometrics.generateTerminalIsCertificateListener listener) {
		manager.generateTerminalIsCertificate(listener);
	}

	@Override
	public void detectFace(Bitmap inputImage, OnDetectFaceListener onDetectFaceListener) {
		// The asynchronous face operations deliver their results only through the supplied
		// listener, since every one of them returns void.
		manager.detectFace(inputImage, onDetectFaceListener);
	}

	@Override
	public void detectFace(byte[] inputImage, int width,
						   int height, OnDetectFaceListener onDetectFaceListener) {
		manager.detectFace(inputImage, width, height, onDetectFaceListener);
	}

	@Override
	public void analyzeFace(Bitmap input,
							OnAnalyzeFaceImageListener onAnalyzeFaceImageListener) {
		manager.analyzeFace(input, onAnalyzeFaceImageListener);
	}

	@Override
	public void analyzeFace(byte[] values,
							int width,
			int height,
			OnAnalyzeFaceImageListener onAnalyzeFaceImageListener) {
		manager.analyzeFace(values, width, height, onAnalyzeFaceImageListener);
	}

	@Override
	public void createFaceTemplate(Bitmap inputImage, OnCreateFaceTemplateListener onCreateFaceTemplateListener) {
		manager.createFaceTemplate(inputImage, onCreateFaceTemplateListener);
	}
	
	@Override
	public void createFaceTemplate(byte[] values, int width, int height,
			OnCreateFaceTemplateListener onCreateFaceTemplateListener) {
		manager.createFaceTemplate(values, width, height, onCreateFaceTemplateListener);
	}

	@Override
	public void compareFace(byte[] templateOne,
			byte[] templateTwo,
			OnMatchFaceTemplatesListener listener) {
		manager.compareFace(templateOne, templateTwo, listener);
	}

	@Override
	public void verifyFaceLiveness(Uri uri, OnVerifyFaceLiveness onVerifyFaceLiveness) {
		// The Uri is passed on unchanged, and the liveness result arrives through the callback
		// object.
		manager.verifyFaceLiveness(uri, onVerifyFaceLiveness);
	}

	@Override
	public CompareFaceSyncResponse compareFaceSync(
			byte[] templateOne, byte[] templateTwo, int timeoutMs) {
		// timeoutMs is forwarded unchanged to the manager.
		return manager.compareFaceSync(templateOne, templateTwo,timeoutMs);
	}

	@Override
	@Deprecated
	public String getSDKVersion() {
		// The deprecated members from here through convertToWsq keep older name spellings, and
		// each delegates to the manager method with the same name. Non-deprecated calls such as
		// updateNfcStatus sit among them.
		return manager.getSDKVersion();
	}

	@Override
	public String getDeviceLibraryVersion() {
		return manager.getDeviceLibraryVersion();
	}

	@Override
	@Deprecated
	public boolean hasNfcCard() {
		return manager.hasNfcCard();
	}

	@Override
	@Deprecated
	public boolean hasUsbFileAccessEnabling() {
		return manager.hasUsbFileAccessEnabling();
	}

	@Override
	@Deprecated
	public boolean hasMrzReader() {
		return manager.hasMrzReader();
	}

	@Override
	@Deprecated
	public boolean hasUsbCamera() {
		return manager.hasUsbCamera();
	}

	@Override
	@Deprecated
	public boolean hasFmdMatcher() {
		return manager.hasFmdMatcher();
	}

	@Override
	@Deprecated
	public boolean cameraFlashControl(boolean enable) {
		return manager.cameraFlashControl(enable);
	}

	@Override
	public void updateNfcStatus(OnNfcUpdateListener listener) {
		manager.updateNfcStatus(listener);
	}

	@Override
	@Deprecated
	public void convertFmdToCcf(byte[] fmd, OnFmdToCcfConversionListener listener) {
		manager.convertFmdToCcf(fmd, listener);
	}

	@Override
	@Deprecated
	public void convertCcfToFmd(byte[] ccf, OnCcfToFmdConverionListener listener) {
		manager.convertCcfToFmd(ccf, listener);
	}

	@Override
	public void enableFileAccessOverUsb(boolean enable) {
		// Takes only the flag and returns nothing, so this method gives the caller no
		// confirmation.
		manager.enableFileAccessOverUsb(enable);
	}

	@Override
	@Deprecated
	public void convertToFmd(Bitmap image, FmdFormat format, OnConvertToFmdListener listener) {
		manager.convertToFmd(image, format, listener);
	}

	@Override
	@Deprecated
	public void compareFmd(byte[] fmdOne, byte[] fmdTwo, FmdFormat format, OnCompareFmdListener listener) {
		manager.compareFmd(fmdOne, fmdTwo, format, listener);
	}

	@Override
	@Deprecated
	public void registerMrzReadListener(OnMrzReadListener listener) {
		manager.registerMrzReadListener(listener);
	}

	@Override
	@Deprecated
	public void registerMrzDocumentStatusListener(OnMrzDocumentStatusListener listener) {
		manager.registerMrzDocumentStatusListener(listener);
	}

	@Override
	@Deprecated
	public void registerEpassportCardStatusListener(OnEpassportCardStatusListener listener) {
		manager.registerEpassportCardStatusListener(listener);
	}

	@Override
	public void convertToKind7(String left, String right, OnConvertToKind7Listener listener) {
		// Both strings are forwarded in the order given, and the result comes back through the
		// listener.
		manager.convertToKind7(left, right, listener);
	}

	@Override
	@Deprecated
	public void convertToWsq(String path, float bitRate, OnConvertToWsqListener listener) {
		manager.convertToWsq(path, bitRate, listener);
	}

	@Override
	public void enrollBiometric(String name, String gps, String fingerprintFileName,
								String leftIrisFileName, String rightIrisFileName,
								String faceFileName, OnEnrollListener listener) {
		// All six strings and the listener reach the manager in the same order they arrive here.
		manager.enrollBiometric(name, gps, fingerprintFileName, leftIrisFileName,
				rightIrisFileName, faceFileName, listener);
	}

	@Override
	public void matchBiometric(String fingerprintFileName, String leftIrisFileName,
							   String rightIrisFileName, String faceFileName, OnMatchListener listener) {
		manager.matchBiometric(fingerprintFileName, leftIrisFileName, rightIrisFileName,
				faceFileName, listener);
	}

	@Override
	public void convertToJpeg(String path, int quality, OnConvertToJpegListener listener) {
		// The quality value is forwarded without any range check in this class.
		manager.convertToJpeg(path, quality, listener);
	}

	@Override
	public void getFaceQuality(String path, OnGetFaceQualityListener listener) {
		manager.getFaceQuality(path, listener);
	}

	@Override
	public void checkAlgorithmLicenses(OnCheckAlgorithmLicensesListener listener) {
		manager.checkAlgorithmLicenses(listener);
	}

	@SuppressWarnings("unused")
	public boolean biometricsInitialized() {
		// Reports the manager's own flag. It is not derived from onBiometricsInitialized, which
		// keeps no state here.
		return manager.biometricsInitialized();
	}

	/**
	 * Target of initializedListener. It receives the result code plus the SDK and required version
	 * strings. Overriding it is how a subclass learns the outcome of the requests made in onCreate
	 * and onStart.
	 */
	@SuppressWarnings("unused")
	public void onBiometricsInitialized(ResultCode result,
										String sdkVersion,
										String requiredVersion) {
		// No-op, override in child class
	}

	@SuppressWarnings("unused")
	public CardCommandResponse cardSyncCommand(ApduCommand command,
											   boolean protocolT0T1) {
		// Calls the manager's cardCommandSync with a fixed timeout of 5000, which callers of this
		// method cannot change, and returns its response object directly.
		return manager.cardCommandSync(command, protocolT0T1, 5000);
	}

	/**
	 * Receives EKTPCardReadCommand results. Its signature of result code, hint and response bytes
	 * is what lets the method reference there act as the listener.
	 */
	@SuppressWarnings("unused")
	public void onEKTPCardRead(ResultCode result, String hint, byte[] response) {
		// No-op, override in child class
	}

	@SuppressWarnings("unused")
	public void EKTPCardReadCommand(int command, byte[] data) {
		// Passes this::onEKTPCardRead as the listener so results reach the overridable hook; a new
		// method reference object is created on each call.
		manager.ektpCardReadCommand(command, data, this::onEKTPCardRead);
	}

	@SuppressWarnings("unused")
	public void grabFingerprint() {
		// Fixes the scan type to SINGLE_FINGER and adapts OnFingerprintGrabbedListener to the
		// activity's onFingerprintGrabbed hook, passing all five values through in order.
		manager.grabFingerprint(ScanType.SINGLE_FINGER,
				new OnFingerprintGrabbedListener() {
					@Override
					public void onFingerprintGrabbed(ResultCode resultCode,
													 Bitmap fingerprintImage,
													 byte[] fingerprintTemplate,
													 String absoluteImagePath,
													 String advancedReturnCode) {
						// The call is qualified with BiometricsActivity.this because, inside the
						// anonymous class, an unqualified onFingerprintGrabbed with this signature
						// would resolve to the listener's own method and call itself again.
						BiometricsActivity.this.onFingerprintGrabbed(resultCode,
								fingerprintImage,
								fingerprintTemplate,
								absoluteImagePath,
								advancedReturnCode);
					}

					// Reader-close notices are dropped, so a subclass that uses this shortcut
					// never sees them. To handle them it must call an interface overload with its
					// own listener.
					@Override
					public void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode reason) {
						// No-op, override in child class
					}
				});
	}

	@SuppressWarnings("unused")
	public void grabFingerprint(ScanType scanType) {
		// Same adapter as the no-argument form, but it uses the caller's scan type.
		manager.grabFingerprint(scanType,
				new OnFingerprintGrabbedListener() {
					@Override
					public void onFingerprintGrabbed(ResultCode resultCode,
													 Bitmap fingerprintImage,
													 byte[] fingerprintTemplate,
													 String absoluteImagePath,
													 String advancedReturnCode) {
						BiometricsActivity.this.onFingerprintGrabbed(resultCode,
								fingerprintImage,
								fingerprintTemplate,
								absoluteImagePath,
								advancedReturnCode);
					}

					@Override
					public void onCloseFingerprintReader(ResultCode resultCode, CloseReasonCode reason) {
						// No-op, override in child class
					}
				});
	}

	/**
	 * Shared hook for both shortcut grab methods. The third value, named fingerprintTemplate in
	 * the listener, arrives here as fingerprintISO.
	 */
	@SuppressWarnings("unused")
	public void onFingerprintGrabbed(ResultCode resultCode,
									 Bitmap fingerprintImage,
									 byte[] fingerprintISO,
									 String absoluteImagePath,
									 String advancedResultCode) {
		// No-op, override in child class
	}

	@SuppressWarnings("unused")
	@Override
	public FingerprintSyncResponse grabFingerprintSync(int timeout) {
		// Returns the manager's response directly; the timeout is passed unchanged.
		return manager.grabFingerprintSync(timeout);
	}

	@SuppressWarnings("unused")
	public void captureIrises() {
		// Fixes the selection to BOTH_EYES and forwards both images, both paths and the advanced
		// code to onIrisesCaptured in their original order.
		manager.captureIrises(EyeSelection.BOTH_EYES,
				new OnIrisesCapturedListener() {
					@Override
					public void onIrisesCaptured(ResultCode resultCode,
												 Bitmap leftEyeIris,
												 Bitmap rightEyeIris,
												 String absoluteLeftEyeIrisImagePath,
												 String absoluteRightEyeIrisImagePath,
												 String advancedReturnCode) {
						BiometricsActivity.this.onIrisesCaptured(resultCode,
								leftEyeIris,
								rightEyeIris,
								absoluteLeftEyeIrisImagePath,
								absoluteRightEyeIrisImagePath,
								advancedReturnCode);
					}

					// Scanner-close notices are dropped, as in the fingerprint shortcut.
					@Override
					public void onCloseIrisScanner(ResultCode resultCode, CloseReasonCode reason) {
						// No-op, override in child class
					}
				});
	}

	@SuppressWarnings("unused")
	public void captureIrises(EyeSelection eyeSelection) {
		// Same as the shortcut above but with a caller-chosen eye selection. It uses the same
		// qualified call so the listener does not call itself.
		manager.captureIrises(eyeSelection, new OnIrisesCapturedListener() {
			@Override
			public void onIrisesCaptured(ResultCode resultCode,
										 Bitmap leftIris,
										 Bitmap rightIris,
										 String absoluteLeftEyeIrisImagePath,
										 String absoluteRightEyeIrisImagePath,
										 String advancedReturnCode) {
				BiometricsActivity.this.onIrisesCaptured(resultCode,
						leftIris,
						rightIris,
						absoluteLeftEyeIrisImagePath,
						absoluteRightEyeIrisImagePath,
						advancedReturnCode);
			}

			@Override
			public void onCloseIrisScanner(ResultCode resultCode, CloseReasonCode reason) {
				// No-op, override in child class
			}
		});
	}

	/**
	 * Shared hook for both captureIrises shortcuts; the arguments arrive in the order the listener
	 * received them.
	 */
	@SuppressWarnings("unused")
	public void onIrisesCaptured(ResultCode resultCode,
								 Bitmap leftIrisImage,
								 Bitmap rightIrisImage,
								 String absolutePathLeftIrisImage,
								 String absolutePathRightIrisImage,
								 String advancedResultCode) {
		// No-op, override in child class
	}

	@SuppressWarnings("unused")
	@Override
	public void getProviderDetails(Biometrics.OnGetProviderDetailsListener listener) {
		// Provider details can only come back through the listener, since the method returns void.
		manager.getProviderDetails(listener);
	}

	@SuppressWarnings("unused")
	@Override
	public void manageProviderLicense(ServiceConstants.Provider provider,
									  ServiceConstants.OperationType operationToPerform,
									  String inputFileName,
									  byte[] inputFileData,
									  OnLicenseOperationListener listener) {
		// The provider, operation, file name and file bytes are forwarded unchanged. The
		// multiple-license variant below takes a list of FileToShare instead of one name and byte
		// array.
		manager.manageProviderLicense(provider,
				operationToPerform,
				inputFileName,
				inputFileData,
				listener);
	}

	@SuppressWarnings("unused")
	@Override
	public void manageProviderMultipleLicense(ServiceConstants.Provider provider,
											  ServiceConstants.OperationType operationToPerform,
											  List<FileToShare> files,
											  OnMultipleLicenseOperationListener listener) {
		manager.manageProviderMultipleLicense(provider, operationToPerform, files, listener);
	}

	@SuppressWarnings("unused")
	@Override
	public void switchMobileData(boolean enable, OnMobileDataChangedListener listener) {
		// The flag and listener go to the manager; both the change to mobile data and the reported
		// outcome are produced there.
		manager.switchMobileData(enable, listener);
	}
}
