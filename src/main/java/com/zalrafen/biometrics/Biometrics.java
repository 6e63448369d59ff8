package com.zalrafen.biometrics;

import android.graphics.Bitmap;

import com.zalrafen.constants.ServiceConstants;
import com.zalrafen.icao.GIdData;
import com.zalrafen.icao.ICAODocumentData;
import com.zalrafen.icao.ICAOReadIntermediateCode;
import com.util.FileToShare;

import java.util.List;

/**
 * This interface defines the API for device direct calls.
 *
 */
@SuppressWarnings("unused")
public interface Biometrics
{
    /**
     * <p>
     *     Possible finger scan types.
     *     <ul>
     *         <li><em>SINGLE_FINGER</em></li> Single finger scan type.
     *         <li><em>TWO_FINGERS</em></li> Two finger scan type, tile, or side-by-side.
     *         <li><em>ROLL_SINGLE_FINGER</em></li> The image captured will contain a lift from the
     *                                          left edge to the right edge of the prism.
     *         <li><em>TWO_FINGERS_SPLIT</em></li> Split screen capture of two fingers. Captured
     *                                             image is split into separate finger images.
     *         <li><em>FOUR_FINGERS</em></li> Captures four fingers, split screen tile Left Hand
     *                                        Thumb, Right Hand Thumb (Lower Line) Left Hand Four
     *                                        Fingers, Right Hand Four Fingers (Upper Line).
     *     </ul>
     * </p>
     */
    enum ScanType
    {
        SINGLE_FINGER,
        TWO_FINGERS,
        ROLL_SINGLE_FINGER,
        TWO_FINGERS_SPLIT,
        FOUR_FINGERS
    }

    /**
     * <p>
     *     Defines the various formats in which an FMD maybe. FMDs can be 'normalized' into formats
     *     that are compliant with standards. Below are the various formats that Credence JNI
     *     supports:
     *     <ul>
     *         <li><em>ANSI_378_2004</em></li> ANSI 378 2004.
     *         <li><em>ISO_19794_2_2005</em></li> ISO 19794-2:2005.
     *     </ul>
     * </p>
     */
    enum FMDFormat
    {
        ANSI_378_2004,
        ISO_19794_2_2005
    }

    /**
     * Defines the type of fingerprint scanner embedded in a given Credence device:
     * <ul>
     *     <li><em>NONE</em> Device with no built-in fingerprint reader.</li>
     *     <li><em>FAP10</em> Crossmatch scanner.</li>
     *     <li><em>FAP45</em> Integrated Biometrics 2 finger single camera.</li>
     *     <li><em>FAP30</em> Integrated Biometrics Single Finger Single camera scanner made by.</li>
     *     <li><em>FAP20</em> Integrated Innerspec single finger single camera made by.</li>
     *     <li><em>FAP50</em> Integrated Biometrics RDL Single Finger, Single Camera scanner.</li>
     * </ul>
     *
     */
    enum FingerprintScannerType
    {
        NONE,

        FAP10,  // Crossmatch
        FAP45,  // Integrated Biometrics 2 Finger, Single Camera
        FAP30,  // Integrated Biometrics Single Finger, Single Camera
        FAP20,  // Integrated Innerspec Single Finger, Single Camera
        FAP50   // Integrated Biometrics RDL Single Finger, Single Camera
    }

    /**
     * Defines enumeration to indicate user action and the camera(s) they are targeting.
     */
    enum EyeSelection
    {
        BOTH_EYES,
        LEFT_EYE,
        RIGHT_EYE
    }

    enum CertificateOperationType
    {
        REPLACE_ALL,
        REPLACE_EXISTING,
        APPEND
    }

    /**
     * <p>
     *     Defines the set of codes that will indicate the reason by which the reader was closed.
     *     <ul>
     *         <li><em>NORMAL</em>Reader closed/stopped successfully.</li>
     *         <li><em>TIMEOUT</em>Reader timed out, waited too long to read.</li>
     *         <li><em>SCREEN_OFF</em>Reader closed unexpectedly as screen was turned off.</li>
     *         <li><em>SYSTEM_OFF</em>Device was turned off.</li>
     *     </ul>
     * </p>
     */
    enum CloseReasonCode
    {
        NORMAL,
        TIMEOUT,
        SCREEN_OFF,
        SYSTEM_OFF
    }

    /**
     * <p>
     *     Defines result status codes to be returned to developers through the various callbacks.
     *     <ul>
     *         <li><em>OK</em>The task was completed successfully.</li>
     *         <li><em>INTERMEDIATE</em>The specified task was partially completed.</li>
     *         <li><em>FAIL</em>An error occurred and the task could not be completed.</li>
     *         <li><em>API_UNAVAILABLE</em>The specified API has not been implemented.</li>
     *         <li><em>INVALID_INPUT_PARAMETERS</em>Please provide a valid set of input parameters.</li>
     *         <li><em>WARNING</em>Task was completed but with possible errors. Check message in
     *                             result.</li>
     *     </ul>
     * </p>
     */
    enum ResultCode
    {
        OK,
        INTERMEDIATE,
        FAIL,
        API_UNAVAILABLE,
        INVALID_INPUT_PARAMETERS,
        WARNING
    }

    /**
     * Callback interface used to receive results for an operation to that open and initialize the
     * Credence API. Check the <em>ResultCode</em> to check if operation was successful or not.
     *
     */
    interface OnInitializedListener
    {
        /**
         * Called when initializing the Credence Biometrics service is complete.
         *
         * @param resultCode <em>OK</em> means Biometrics Service was initialized successfully.
         *                <em>FAIL</em> means Biometrics service initialization failed.
         */
        void onInitialized(ResultCode resultCode, @Deprecated String apiVersion,
                @Deprecated String jniVersion);
    }

    /**
     * Reports the opening and closing of the card reader; the close call also gives the reason.
     */
    interface CardReaderStatusListener {
        void onCardReaderOpen(ResultCode resultCode);
        void onCardReaderClosed(ResultCode resultCode,  CloseReasonCode closeReasonCode);
    }

    /**
     * Reports card insertion or removal for a given reader slot.
     */
    interface OnCardStatusListener
    {
        void onCardStatusChange(String cardId, int slot, int status);
    }

    /**
     * Callback interface used to receive reply to a specific APDU command. Use <em>ResultCode</em>
     * to check if command was successful or not.
     */
    interface OnCardCommandListener
    {
        /**
         * Called when Biometrics Service is done executing the provided APDU command. Results
         * from executing it should be returned through this callback.
         *
         * @param result <em>OK</em> means Method was successful. <em>FAIL</em> Input parameters
         *            are invalid or operation was un-successful.
         * @param sw1 APDU command reply status word byte 1.
         * @param sw2 APDU command reply status word byte 2
         * @param data APDU command reply data.
         */
        void onCardCommandComplete(ResultCode result, byte sw1, byte sw2, byte[] data);
    }

    /**
     * @deprecated  Has been replaced by <em>{@link com.zalrafen.biometrics.Biometrics.OnCardCommandListener}</em>
     */
    @Deprecated
    interface OnCardCommandSyncResultListener
    {
        byte[] onCardSyncCommandResult(byte[] res);
    }

    /**
     * Callback interface used to receive results for an operation that open the embedded ICAO
     * reader.
     *
     */
    interface EPassportReaderStatusListener
    {
        /**
         * Called when embedded ICAO reader is fully setup and ready to accept, receive, and
         * transceive data.
         *
         * @param result <em>OK</em> means a card is ready to start accepting commands. <em>FAIL</em>
         *               means a card is not in an acceptable state to perform desired function.
         */
        void onEPassportReaderOpen(ResultCode result);

        /**
         * Called when embedded ICAO reader is successfully closed and all it's resources freed up.
         *
         * @param result <em>OK</em> means Reader was closed successfully. <em>FAIL</em>
         *               means closing the reader failed and card may still be active/open.
         * @param code <em>NORMAL</em> Reader closed/stopped successfully. Developer specifically
         *                            asked to close it, or the ICAOReadTask succeeded and closed
         *                            it.
         *             <em>TIMEOUT</em> Reader timed out; time to read passport API should honor.
         *             <em>SCREEN_OFF</em> Device was powered off and reader un-expectedly closed.
         *             <em>SYSTEM_OFF</em> Device was turned off and reader un-expectedly closed.
         */
        void onEPassportReaderClosed(ResultCode result, CloseReasonCode code);
    }

    /**
     * Callback interface used to receive status updates from the embedded ICAO document reader.
     * This interface is only used when a Chip has been placed on the NFC reader.
     *
     */
    interface OnEPassportStatusListener
    {
        /**
         * Called when NFC Status changes while a Chip is on the reader.
         *
         * @param slot Reader slot.
         * @param status <em>status</em> indicates whether the chip has been removed from the
         *               reader or it is currently placed on the reader.
         */
        void onEPassportCardStatusChange(int slot, int status);
    }

    /**
     * Callback interface used to receive status updates of a document held by the MRZ reader.
     *
     */
    interface OnMRZDocumentStatusListener
    {
        /**
         * Called when MRZ document status is change while it is being held by the MRZ reader.
         *
         * @param slot Reader slot.
         * @param status <em>status</em> indicates whether MRZ document has been removed from the
         *               MRZ reader or it is currently placed in the MRZ reader.
         */
        void onMRZDocumentStatusChange(int slot, int status);
    }

    /**
     * Callback interface used to receive results for an operation that open the embedded MRZ
     * reader.
     *
     */
    interface MRZStatusListener
    {
        /**
         * Called once the MRZ reader has finished opening.
         */
        void onMRZOpen(ResultCode result);

        /**
         * Called when the MRZ reader closes, with the reason it closed.
         */
        void onMRZClose(ResultCode result,  CloseReasonCode code);
    }

    /**
     * Delivers the status words and data returned for an ePassport APDU sent through
     * ePassportCommand.
     */
    interface OnEPassportCommandListener
    {
        void onEPassportCommandComplete(ResultCode result, byte sw1, byte sw2, byte[] data);
    }

    /**
     * Callback interface used to inform user(s) of the results of a given CCF to FMD conversion
     * process.
     *
     */
    interface OnCCFToFMDConversionListener
    {
        /**
         * Called when CCFToFMD conversion is complete. FMD data, if any, is returned through this
         * call-back interface.
         *
         * @param resultCode <em>OK</em> means CCF To FMD conversion was successful. <em>FAIL</em>
         *                <em>Input parameters are invalid or operation was un-successful.</em>
         * @param fmd Converted FMD, if any.
         */
        void onCCFToFMDConversion(ResultCode resultCode, byte[] fmd);
    }

    /**
     * Callback interface used to inform user(s) of the results of a given FMD to CCF conversion
     * process.
     *
     */
    interface OnFMDToCCFConversionListener
    {

        /**
         * Called when FMDToCCF conversion is complete. CCF data, if any, is returned through this
         * call-back interface.
         *
         * @param resultCode <em>OK</em> means FMD To CCF conversion was successful. <em>FAIL</em>
         *                Input parameters are invalid or operation was un-successful.
         * @param ccf Converted CCF, if any.
         */
        void onFMDToCCFConversion(ResultCode resultCode, byte[] ccf);
    }

    /**
     * Callback interface used to receive fingerprint reader calibration results.
     *
     */
    interface FingerprintReaderCalibrationListener
    {
        /**
         * Delivers the calibration result together with a descriptive message.
         */
        void onFingerprintReaderCalibrationResult(ResultCode result, String message);
    }

    /**
     * Callback interface used to receive fingerprint scanner states.
     *
     */
    interface FingerprintReaderStatusListener
    {
        /**
         * Called once the fingerprint reader has finished opening; messages may hold extra detail.
         */
        void onOpenFingerprintReader(ResultCode result, String messages);

        /**
         * Called when the fingerprint reader closes, with the close reason.
         */
        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);
    }

    /**
     * Callback interface used to receive fingerprint capture events and also receive results
     * from any fingerprint capture operations.
     *
     */
    interface OnFingerprintGrabbedFullListener
    {
        /**
         * Called when the Biometrics Service is finished working with a give fingerprint scan.
         *
         * @param resultCode <em>OK</em> means Fingerprint grab was successful. <em>FAIL</em>
         *                Input parameters are invalid or operation was un-successful.
         * @param fmd If valid, FMD minutiae data of the scanned fingerprint(s).
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap bitmap, Bitmap bitmap1,
                                  Bitmap bitmap2, byte[] fmd, byte[] fmd1, byte[] fmd2,
                                  String path, String path1, String path2,
                                  String message);

        /**
         * Called when the fingerprint reader is closed.
         *
         * @param result <em>OK</em> means Reader was closed successfully. <em>FAIL</em>
         *               means closing the reader failed.
         * @param code Reason the reader was closed.
         */
        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);
    }

    /**
     * Callback interface used to receive fingerprint capture results.
     *
     */
    interface OnFingerprintGrabbedFullNewListener
    {
        /**
         * Called when the Biometrics Service is finished working with a give fingerprint scan.
         *
         * @param resultCode Capture result code:
         *                  <em>OK</em> Fingerprint captured successfully.
         *                  <em>WARNING</em> Captured but with quality warnings. Please check logs
         *                  <em>FAIL</em> An un-expected error occurred.
         * @param bitmap If successful capture, will contain a valid fingerprint image, else null.
         * @param fmd If valid, FMD minutiae data of the scanned fingerprint(s),
         *      or null if capture was unsuccessful.
         * @param message Contains quality warnings or extra data/information/
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap bitmap, Bitmap bitmap1, Bitmap bitmap2,
                                  byte[] fmd, byte[] fmd1, byte[] fmd2, String message);

        /**
         * Called when the fingerprint reader is closed.
         *
         * @param result <em>OK</em> means Reader was closed successfully. <em>FAIL</em>
         *               means closing the reader failed.
         * @param code Reason the reader was closed.
         */
        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);
    }

    /**
     * Callback interface used to receive fingerprint capture results.
     *
     */
    interface OnFingerprintGrabbedRawListener
    {
        /**
         * Called when the Biometrics Service is finished working with a give fingerprint scan.
         *
         * @param resultCode <em>OK</em> means Fingerprint grab was successful. <em>FAIL</em>
         *                Input parameters are invalid or operation was un-successful.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image, byte[] fmd, String path,
                                  byte[] raw, String message);

        /**
         * Called when the fingerprint reader is closed.
         *
         * @param result <em>OK</em> means Reader was closed successfully. <em>FAIL</em>
         *               means closing the reader failed.
         * @param code Reason the reader was closed.
         */
        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);
    }

    /**
     * Callback interface used to receive fingerprint capture results.
     *
     */
    interface OnFingerprintGrabbedRawNewListener
    {
        /**
         * Called when the Biometrics Service is finished working with a give fingerprint scan.
         *
         * @param resultCode Capture result code:
         *                  <em>OK</em> Fingerprint captured successfully.
         *                  <em>WARNING</em> Captured but with quality warnings. Please check logs
         *                  <em>FAIL</em> An un-expected error occurred.
         * @param image If successful capture, will contain fingerprint image, else null.
         * @param fmd FMD minutiae data of the scanned fingerprint(s), or null if capture was
         *            unsuccessful.
         * @param raw Raw fingerprint image, or null if capture was unsuccessful.
         * @param message Contains quality warnings or errors.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image, byte[] fmd, byte[] raw,
                                  String message);

        /**
         * Called when the fingerprint reader is closed.
         *
         * @param result <em>OK</em> means Reader was closed successfully. <em>FAIL</em>
         *               means closing the reader failed.
         * @param code Reason the reader was closed.
         */
        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);
    }

    /**
     * Callback interface used to receive fingerprint capture results.
     *
     */
    interface OnFingerprintGrabbedListener
    {
        /**
         * Called when the Biometrics Service is finished working with a give fingerprint scan.
         *
         * @param resultCode <em>OK</em> means Fingerprint grab was successful. <em>FAIL</em>
         *                Input parameters are invalid or operation was un-successful.
         * @param fmd If valid, FMD minutiae data of the scanned fingerprint(s).
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image, byte[] fmd, String path,
                                  String message);

        /**
         * Called when the fingerprint reader is closed.
         *
         * @param result <em>OK</em> means Reader was closed successfully. <em>FAIL</em>
         *               means closing the reader failed.
         * @param code Reason the reader was closed.
         */
        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);
    }

    /**
     * Callback interface used to receive fingerprint capture results.
     *
     */
    interface OnFingerprintGrabbedNewListener
    {
        /**
         * Called when the Biometrics Service is finished working with a give fingerprint scan.
         *
         * @param resultCode Capture result code:
         *                  <em>OK</em> Fingerprint captured successfully.
         *                  <em>WARNING</em> Captured but with quality warnings. Please check logs
         *                  <em>FAIL</em> An un-expected error occurred.
         * @param image If successful capture, will contain fingerprint image, else null.
         * @param fmd FMD minutiae data of the scanned fingerprint(s), or null if capture was
         *            unsuccessful.
         * @param message Contains quality warnings or errors.
         */
        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image, byte[] fmd, String message);

        /**
         * Called when the fingerprint reader is closed.
         *
         * @param result <em>OK</em> means Reader was closed successfully. <em>FAIL</em>
         *               means closing the reader failed.
         * @param code Reason the reader was closed.
         */
        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);
    }

    /**
     * Multi-finger capture result: the whole image plus the separate slap images and per-finger
     * extra data.
     */
    interface OnMultiFingerprintGrabbedNewListener
    {

        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image,
                                  Bitmap[] slaps, String[] additionalData,
                                  String errorMessage);

        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);

    }

    /**
     * Older multi-finger capture result, which also returns the image paths.
     */
    interface OnMultiFingerprintGrabbedListener
    {

        void onFingerprintGrabbed(ResultCode resultCode, Bitmap bitmap, Bitmap[] slaps,
                                  String path, String[] paths, String message);


        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);

    }

    /**
     * Capture result with FMD and WSQ data and the NFIQ score.
     */
    interface OnFingerprintGrabbedWSQNewListener
    {

        void onFingerprintGrabbed(ResultCode resultCode, Bitmap image,
                                  byte[] fmd, byte[] wsq,
                                  String errorMessage,
                                  int nfiqScore);

        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);

    }

    /**
     * Older WSQ capture result, with the image and WSQ file paths.
     */
    interface OnFingerprintGrabbedWSQListener
    {

        void onFingerprintGrabbed(ResultCode resultCode, Bitmap bitmap,
                                  byte[] fmd, String path,
                                  byte[] wsq, String wsqPath,
                                  String message, int nfiqScore);

        void onCloseFingerprintReader(ResultCode result, CloseReasonCode code);

    }

    /**
     * Callback interface used to receive eye capture events and also receive results from any
     * given eye capture request.
     *
     */
    interface OnIrisesCapturedListener
    {
        /**
         * Called when an ongoing eye capture has been cancelled.
         *
         * @param result <em>OK</em> means the ongoing capture operation was successfully canceled.
         *               <em>FAIL</em> means the cancel operation did not succeed; it maybe too
         *               late, and the library may have finished the capture process.
         * @param code <em>NORMAL</em> means the library successfully closed/canceled the scanning
         *                            process and all resources are been freed.
         *             <em>TIMEOUT</em> means the library stopped the capture processed because it
         *                         timed out.
         *             <em>SCREEN_OFF</em> Device was powered off and reader un-expectedly closed.
         *             <em>SYSTEM_OFF</em> Device was turned off and reader un-expectedly closed.
         */
        void onCloseIrisScanner(ResultCode result, CloseReasonCode code);

        /**
         * Called when eye capture is complete and results are available.
         *
         * @param resultCode <em>OK</em> Iris capture was successful.
         *                <em>FAIL</em> Input parameters are invalid or operation was
         *                un-successful.
         * @param l_eye If requested, left eye image.
         * @param r_eye If requested, right eye image.
         */
        void onIrisesCaptured(ResultCode resultCode, Bitmap l_eye, Bitmap r_eye,
                              String leftEyePath, String rightEyePath, String message);
    }

    /**
     * Callback interface used to receive results for CompareFMD operation(s).
     *
     */
    interface OnCompareFMDListener
    {
        /**
         * Called when compare FMD operation is complete. The dissimilarity score is returned
         * through this callback interface.
         *
         * @param resultCode <em>OK</em> means Compare FMD conversion was successful. <em>FAIL</em>
         *                Input parameters are invalid or operation was un-successful.
         * @param dissimilarityScore Dissimilarity score of the two FMDs.
         */
        void onCompareFMD(ResultCode resultCode, float dissimilarityScore);
    }

    /**
     * Callback interface used to inform user(s) the results of a given Image to FMD conversion
     * process.
     *
     */
    interface OnConvertToFMDListener
    {

        /**
         * Called when ImageToFMD conversion is complete. FMD data is returned through this
         * call-back interface.
         *
         * @param resultCode <em>OK</em> means Image To FMD conversion was successful. <em>FAIL</em>
         *                <em>Input parameters are invalid or operation was un-successful.</em>
         * @param FMD null if no FMD was segmented.
         */
        void onConvertToFMD(ResultCode resultCode, byte[] FMD);
    }

    /**
     * Smart card read result, with the data parsed into ICAODocumentData.
     */
    interface GIcaoReadListener
    {
        void onGIDRead(ResultCode resultCode, ICAOReadIntermediateCode intermediateCode,
                       String message, ICAODocumentData dgData);

    }

    /**
     * Same read as GIcaoReadListener, but the data is parsed into GIdData.
     */
    interface GNIDReadListener
    {
        void onGIDRead(ResultCode resultCode, ICAOReadIntermediateCode intermediateCode,
                       String message, GIdData dgData);

    }

    /**
     * Callback interface used to receive ICAO document read operation(s) and receive results from
     * any given document read request.
     *
     */
    interface ICAODocumentReadListener
    {
        void onICAODocumentRead(ResultCode resultCode, ICAOReadIntermediateCode intermediateCode,
                                String message, ICAODocumentData documentData);
    }

    /**
     * Delivers the MRZ text, the scanned image and the holder's parsed names.
     */
    interface OnMRZReaderListener
    {
        void onMRZRead(ResultCode resultCode, String mrzData, byte[] image, String
                surName, String givenNames);
    }

    /**
     * Delivers the generated terminal IS certificate request bytes.
     */
    interface generateTerminalIsCertificateListener
    {
        void onGenerateCertificate(ResultCode resultCode, byte[] request, String message);
    }

    /**
     * Delivers the WSQ bytes, or an error message if compression failed.
     */
    interface OnCompressToWSQListener
    {
        void onConvertToWsq(ResultCode resultCode, byte[] wsq, String errorMessage);
    }

    /**
     * Delivers the decompressed image bytes.
     */
    interface OnDecompressWSQListener
    {
        void onDecompressWsq(ResultCode resultCode, byte[] bitmap);
    }

    /**
     * Delivers an integer quality score for a finger image.
     */
    interface OnGetFingerQualityListener
    {
        void onGetFingerQuality(ResultCode resultCode, int quality);

    }

    /**
     * Delivers a FingerQuality result for an image file path.
     */
    interface OnFingerQualityListener
    {

        void onGetFingerQuality(ResultCode resultCode, FingerQuality fingerQuality);

    }

    /**
     * Delivers the list of providers as a JSON string.
     */
    interface OnGetProviderDetailsListener {
        void onGetProviderDetails(ResultCode resultCode, String jsonProviderList);
    }

    /**
     * Delivers the result of a single license operation for a provider.
     */
    interface OnLicenseOperationListener {
        void OnLicenseOperationResult(ResultCode resultCode, String message, LicensedApiStatus apiStatus, byte[] byteArray);
    }

    /**
     * Delivers one result per file passed to manageProviderMultipleLicense.
     */
    interface OnMultipleLicenseOperationListener {
        void OnMultipleLicenseOperationResult(ResultCode resultCode, List<LicenseOperationResult> licenseOperationResult);
    }

    /**
     * Reports the outcome of switching mobile data on or off.
     */
    interface OnMobileDataChangedListener {
        void onMobileDataChange(ResultCode resultCode, String message);
    }

    /**
     * Receives each hardware identifier as a separate string.
     */
    interface HardwareIdentifierListener {
        void onHardwareIdentifierDataAvailable(String bootloaderVersion,
                                               String uboot,
                                               String hardwareIdentifier,
                                               String imei,
                                               String udid,
                                               String fips);
    }

    /**
     * Must complete, as reported through the callback, before other API calls are made.
     */
    void initializeBiometrics(OnInitializedListener onInitializedCallback);

    /**
     * Releases the service; the flag chooses whether the service is stopped too.
     */
    void finalizeBiometrics(boolean stopService);


    /**
     * Gets the version of the Credence Service.
     *
     * @return  A {@link String} containing the service version name.
     */
    String getServiceVersion();

    /**
     * Gets the version name of the Credence API (JAR) being used.
     *
     * @return  A {@link String} containing the Credence JAR version name.
     */
    String getSDKJarVersion();

    /**
     * Gets this device's ID.
     *
     * @return This device's ID.
     */
    String getDeviceID();

    /**
     * Method to get device hardware identifiers like IMEI, UDID, UBOOT and Hardware Identifiers
     * in separate parameters of the callback method.
     *
     * @param callback Interface to listen to device hardware identifiers.
     */
    void getDeviceHardwareIdentifiers(HardwareIdentifierListener callback);

    /**
     * Gets this device's product name.
     *
     * @return  This device's product name.
     */
    String getProductName();

    /**
     * Gets this device's product family.
     *
     * @return Product family.
     */
    DeviceFamily getDeviceFamily();

    /**
     * Gets device type.
     *
     * @return Device type; can be any of the {@link DeviceType} values.
     */
    DeviceType getDeviceType();

    /**
     * Check if this device has a usable card reader, either SE or PN53x.
     *
     * @return True if device has a usable card reader, False otherwise.
     */
    boolean hasCardReader();

    /**
     * Checks whether this device has a usable Near Field Communication (NFC) reader; simple a
     * SAM slot won't suffice to be classified as a device with an NFC reader.
     *
     * @return True if this device has a usable NFC card reader, False otherwise.
     */
    boolean hasNFCCardReader();

    /**
     * A Check to see if this Credence device has a Usable Credence fingerprint scanner.

     * @return True if this device has a usable fingerprint scanner, False otherwise.
     */
    boolean hasFingerprintScanner();

    /**
     * Checks if this device has a usable iris scanner.
     *
     * @return True if device has an iris scanner, False otherwise.
     */
    boolean hasIrisScanner();

    /**
     * Method to check if device has MRZ reading capability.
     * @return True if device has MRZ reading capability, False otherwise.
     */
    boolean hasMRZReader();

    /**
     * Method to check if FMD comparing is available in the current device.
     *
     * @return True if FMD matching is available, False otherwise.
     */
    boolean hasFMDMatcher();

    /**
     * Method to check if device has a USB Camera or not.
     *
     * @return True if device has USB Camera enabled, False otherwise.
     */
    @Deprecated
    boolean hasUSBCamera();

    /**
     * Method to check if device (and also Android) access USB file system and devices (cameras,
     * hubs etc.).
     *
     * @return True if devices supports USB file-system access, False otherwise.
     */
    @Deprecated
    boolean hasUSBFileAccessEnabling();

    /**
     * Method to enable Camera Torch which will turn on the flash LED behind in the device.
     *
     * @return  True if command was sent successfully, False otherwise.
     */
    boolean cameraTorchEnable(boolean enable);

    /**
     * Method to get the type of fingerprint scanner of the device.
     *
     * @return Fingerprint scanner type.
     */
    FingerprintScannerType getFingerprintScannerType();

    /**
     * Cancels a capture that is currently running.
     */
    void cancelCapture();



// Card Reading ============================================================================================
// Card Reading ============================================================================================

    void cardOpenCommand(CardReaderStatusListener callback);
    /**
     * Closes the reader opened by cardOpenCommand.
     */
    void cardCloseCommand();
    /**
     * Blocks until the card in the given slot is connected; returns false on failure.
     */
    boolean cardConnectSync(int slot);
    /**
     * Blocks until the card in the given slot is disconnected.
     */
    boolean cardDisconnectSync(int slot);
    /**
     * Only the reply's data reaches this listener; the OnCardCommandListener overload also gets
     * the result code and status words.
     */
    @Deprecated
    void cardCommand(ApduCommand apdu, @Deprecated boolean ignoredField, OnCardCommandSyncResultListener callback);
    /**
     * The boolean argument is ignored; the reply arrives through the callback.
     */
    void cardCommand(ApduCommand apdu, @Deprecated boolean ignoredField, OnCardCommandListener callback);
    /**
     * Registers the listener that receives card status changes.
     */
    void registerCardStatusListener(OnCardStatusListener callback);


    /**
     * Reads eKTP card data from the given slot; the reserved argument is passed through.
     */
    void ektpCardReadCommand(int slot, byte[] reserved, OnEktpCardReadListener callback);
    /**
     * Delivers the eKTP data read from the card.
     */
    interface OnEktpCardReadListener
    {
        /**
         * Delivers the read result, a status string and the raw eKTP bytes.
         */
        void OnEktpCardRead(ResultCode resultCode, String status, byte[] eKTPData);
    }

// ePassportReading ============================================================================================
// ePassportReading ============================================================================================
    void registerEPassportStatusListener(OnEPassportStatusListener callback);
    /**
     * The reader must be open before ePassportCommand or an ICAO read is used.
     */
    void ePassportOpenCommand(EPassportReaderStatusListener callback);
    /**
     * Closes the ePassport reader.
     */
    void ePassportCloseCommand();
    /**
     * The boolean argument is ignored; the reply arrives through readCallback.
     */
    void ePassportCommand(ApduCommand apdu, @Deprecated boolean ignoredField, OnEPassportCommandListener readCallback);

    /**
     * Method to set up and read and ICAO device using the provided information.
     *
     * @param documentNumber ETD card number.
     * @param dateOfBirth ETD card holder's date of birth.
     * @param expirationDate ETD card expiration date.
     * @param documentDataCallback Implementation that will receive the read results.
     */
    void readICAODocument
    (
            String documentNumber,
            String dateOfBirth,
            String expirationDate,
            ICAODocumentReadListener documentDataCallback
    );

    /**
     * Method to set up and read and ICAO device using the provided information. See <em>ICAOData</em>
     * class to full list of supported ICAO data parsed when present.
     *
     * @param documentNumber ETD card number.
     * @param expirationDate ETD card expiration date.
     * @param dateOfBirth ETD card holder's date of birth.
     * @param canNumber ETD card access number.
     * @param readPortrait True to also read the portrait image store in group two, False
     *                     otherwise.
     * @param documentDataCallback Implementation that will receive the read results.
     */
    void readICAODocument(String documentNumber, String expirationDate, String dateOfBirth,
                          String canNumber, boolean readPortrait,
                          ICAODocumentReadListener documentDataCallback);

    /**
     * Method to set up and read and ICAO device using the provided information. See <em>ICAOData</em>
     * class to full list of supported ICAO data parsed when present.
     *
     * @param documentNumber ETD card number.
     * @param expirationDate ETD card expiration date.
     * @param readPortrait True to also read the portrait image store in group two, False
     *                     otherwise.
     * @param documentDataCallback Implementation that will receive the read results.
     */
    void readICAODocument
    (
            String documentNumber,
            String expirationDate,
            boolean readPortrait,
            ICAODocumentReadListener documentDataCallback
    );

    /**
     * Registers a certificate for smart card reading; operationType chooses replace-all,
     * replace-existing or append.
     */
    RegisterSmartCardCertificateResponse registerSmartCardCertificates(
            ServiceConstants.ICAO.IcaoCertificateType certificateType,
            String fileId,
            String algorithm,
            byte[] certificate,
            CertificateOperationType operationType
    );

    /**
     * Boolean form of the same call; replace chooses replacing instead of appending.
     */
    RegisterSmartCardCertificateResponse registerSmartCardCertificates(
            ServiceConstants.ICAO.IcaoCertificateType certificateType,
            String fileId,
            String algorithm,
            byte[] certificate,
            boolean replace
    );

    /**
     * The flags in smartCardDataGroups select which data groups are read.
     */
    void readSmartCard
    (
            String cardId,
            String cardPin,
            String smartCardAccessKey,
            boolean[] smartCardDataGroups,
            GIcaoReadListener gIcaoReadListener
    );

    /**
     * Reads the card without an explicit data-group selection.
     */
    void readSmartCard
    (
            String cardId,
            String cardPin,
            String smartCardAccessKey,
            GIcaoReadListener gIcaoReadListener
    );

    /**
     * Same as the boolean[] read above, but returns the data as GIdData.
     */
    void readSmartCard
    (
            String cardId,
            String cardPin,
            String smartCardAccessKey,
            boolean[] smartCardDataGroups,
            GNIDReadListener gIcaoReadListener
    );

    /**
     * Same as the read above, but returns the data as GIdData.
     */
    void readSmartCard
    (
            String cardId,
            String cardPin,
            String smartCardAccessKey,
            GNIDReadListener gIcaoReadListener
    );

    /**
     * Generates the terminal IS certificate request and returns it through the callback.
     */
    void generateTerminalIsCertificate(generateTerminalIsCertificateListener callback);


    // ============= MRZ ===================
    void openMRZ(MRZStatusListener statusListener);
    /**
     * Closes the MRZ reader opened by openMRZ.
     */
    void closeMRZ();

    /**
     * Registers the listener that receives MRZ read results.
     */
    void registerOnMRZReaderListener(OnMRZReaderListener onMRZReaderListener);

    /**
     * Method to perform a read MRZ command.
     *
     * @param callback        Allows receiving read data results.
     */
    void readMRZ(OnMRZReaderListener callback);

    /**
     * Method to register that listens to MRZ document States
     *
     * @param callback  Allows receiving MRZ document status callbacks, those triggered when the
     *                  document state changes.
     */
    void registerMRZDocumentStatusListener(OnMRZDocumentStatusListener callback);

    // Storing and Retrieving files
    /**
     * Gets set data by key
     *
     * @param key key to get data from library preferences
     * @param callback callback to get the stored data
     */
    void getPreferences(String key, PreferencesListener callback);

    /**
     * set data by key
     *
     * @param key key to store data on library preferences
     * @param data data to store on library preferences
     */
    void setPreferences(String key, String data, PreferencesListener callback);

    /**
     * Returns the stored value for getPreferences, or a status message for setPreferences.
     */
    interface PreferencesListener
    {
        void onPreferences(ResultCode resultCode, String data, String message);
    }

    // FRT
    void convertFMDToCCF(byte[] fmd, OnFMDToCCFConversionListener callback);
    /**
     * Prefer the overload that takes the image geometry.
     */
    @Deprecated
    void convertCCFToFMD(byte[] ccf, OnCCFToFMDConversionListener listener);
    /**
     * width, height, pitch and depth describe the source image of the CCF.
     */
    void convertCCFToFMD(byte[] ccf, short width, short height, short pitch, short depth,
                         OnCCFToFMDConversionListener listener);

    /**
     * Blocks until the conversion finishes or the timeout expires.
     */
    FMDToCCFSyncResponse convertFMDToCCFSync(byte[] FMD, int timeout);
    /**
     * Synchronous form of convertCCFToFMD with the same image geometry arguments.
     */
    CCFToFMDSyncResponse convertCCFToFMDSync(byte[] ccf, short width, short height, short pitch,
                                             short depth, int timeout);

    // Fingerprint API
    void openFingerprintReader(FingerprintReaderStatusListener callback);
    /**
     * Closes the reader opened by openFingerprintReader.
     */
    void closeFingerprintReader();
    /**
     * Runs a reader calibration and reports the result to the callback.
     */
    void calibrateFingerprintReader(FingerprintReaderCalibrationListener callback);
    /**
     * The listener type passed chooses which grabFingerprint overload runs and what data it
     * returns.
     */
    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedListener callback);
    /**
     * enableRawImageDump asks for the raw image to be kept or returned as well.
     */
    void grabFingerprint(ScanType scanType, boolean enableRawImageDump,
                         OnFingerprintGrabbedListener callback);
    /**
     * Returns the image, FMD and a single message.
     */
    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedNewListener callback);

    /**
     * Captures with the raw image; the listener gets the template and the raw bytes.
     */
    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedRawNewListener callback);

    /**
     * Captures several fingers; the listener gets each finger's image and file path.
     */
    void grabFingerprint(ScanType scanType, OnMultiFingerprintGrabbedNewListener callback);

    /**
     * Returns WSQ and raw data with separate messages.
     */
    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQListener callback);
    /**
     * WSQ capture with the raw image dump option.
     */
    void grabFingerprint(ScanType scanType, boolean enableRawImageDump,
                         OnFingerprintGrabbedWSQListener callback);
    /**
     * Returns WSQ and raw data and the detected finger count.
     */
    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQNewListener callback);
    /**
     * Multi-finger capture that returns separate slap images.
     */
    void grabFingerprint(ScanType scanType, boolean enableRawImageDump,
                         OnMultiFingerprintGrabbedListener callback);

    /**
     * Returns the raw image and the WSQ data.
     */
    void grabFingerprint(ScanType scanType, boolean enableRawImageDump,
                         OnFingerprintGrabbedRawListener callback);
    /**
     * Returns every output format in one callback.
     */
    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedFullListener callback);
    /**
     * Full capture with a single combined message.
     */
    void grabFingerprint(ScanType scanType, OnFingerprintGrabbedFullNewListener callback);
    /**
     * Full capture with the raw image dump option.
     */
    void grabFingerprint(ScanType scanType, boolean enableRawImageDump, OnFingerprintGrabbedFullListener
            callback);


    /**
     * Method to grab fingerprint through CredenceService.
     *
     */
    FingerprintSyncResponse grabFingerprintSync(int timeout);

    // Iris API
    void captureIrises(EyeSelection requestedEyes, OnIrisesCapturedListener irisesCaptureCallback);
    /**
     * Closes the iris scanner and ends any capture in progress.
     */
    void closeIrisScanner();

    // FMD API
    void convertToFMD(Bitmap faceBitmap, FMDFormat fmdFormat, OnConvertToFMDListener callback);
    /**
     * Extracts an FMD from WSQ data instead of a Bitmap.
     */
    void convertToFMD(byte[] wsq, FMDFormat fmdFormat, OnConvertToFMDListener callback);
    /**
     * Blocks until extraction finishes or the timeout expires.
     */
    ConvertToFMDSyncResponse convertToFMDSync(Bitmap faceBitmap, FMDFormat fmdFormat, int timeout);
    /**
     * Synchronous form of WSQ-to-FMD extraction.
     */
    ConvertToFMDSyncResponse convertToFMDSync(byte[] wsq, FMDFormat fmdFormat, int timeout);
    /**
     * Both FMDs must be in fmdFormat; the callback gets a dissimilarity score.
     */
    void compareFMD(byte[] probeFMD, byte[] candidateFMD, FMDFormat fmdFormat,
                    OnCompareFMDListener callback);
    /**
     * Synchronous form of compareFMD.
     */
    CompareFMDSyncResponse compareFMDSync(byte[] probeFMD, byte[] candidateFMD,
                                          FMDFormat fmdFormat, int timeout);

    /**
     * Compresses the image file at filename; bitRate sets the WSQ bit rate.
     */
    void compressToWSQ(String filename, float bitRate, OnCompressToWSQListener callback);
    /**
     * Compresses the Bitmap at the given bit rate.
     */
    void compressToWSQ(Bitmap bitmap, float bitRate, OnCompressToWSQListener callback);

    /**
     * Decompresses the WSQ file at filename.
     */
    void decompressWSQ(String filename, OnDecompressWSQListener callback);
    /**
     * Decompresses WSQ bytes held in memory.
     */
    void decompressWSQ(byte[] wsq, OnDecompressWSQListener callback);

    /**
     * Returns an integer quality score for the Bitmap.
     */
    void getFingerQuality(Bitmap bitmap, OnGetFingerQualityListener getFingerQualityListener);

    /**
     * Returns a FingerQuality for the image file at path.
     */
    void getFingerQuality(String path, OnFingerQualityListener fingerQualityListener);

    /**
     * Gets the provider details and calls back onGetProviderDetails along with a
     * {@link ResultCode}.
     * @param getProviderDetailsListener Listener receiving the provider details.
     */
    void getProviderDetails(OnGetProviderDetailsListener getProviderDetailsListener);

    /**
     * Runs operationType on one provider license, given as a key or as file bytes.
     */
    void manageProviderLicense(ServiceConstants.Provider provider,
                               ServiceConstants.OperationType operationType,
                               String licenseKey,
                               byte[] licenseFile,
                               OnLicenseOperationListener licenseOperationListener);

    /**
     * Runs the operation once for each file in the list, with one result per file.
     */
    void manageProviderMultipleLicense(ServiceConstants.Provider provider,
                                       ServiceConstants.OperationType operationType,
                                       List<FileToShare> list,
                                       OnMultipleLicenseOperationListener licenseOperationListener);

    /**
     * Turns mobile data on or off and reports the outcome to the listener.
     */
    void switchMobileData(boolean enable, OnMobileDataChangedListener onMobileDataChangedListener);

    /*
     * Older names. A renamed listener extends the type that does its job here, so either name
     * reaches the same call; a renamed method passes on to the method named in its note.
     */

    public static enum FingerPosition {
        UNKNOWN,
        RIGHT_THUMB,
        RIGHT_INDEX,
        RIGHT_MIDDLE,
        RIGHT_RING,
        RIGHT_PINKY,
        LEFT_THUMB,
        LEFT_INDEX,
        LEFT_MIDDLE,
        LEFT_RING,
        LEFT_PINKY
    }

    ;

    @Deprecated
    public static enum FmdFormat {
        ANSI_378_2004,
        ISO_19794_2_2005
    }

    ;

    interface OnCheckAlgorithmLicensesListener {
        void onCheckAlgorithmLicenses(ResultCode result);
    }

    ;

    interface OnGetFaceQualityListener {
        void onGetFaceQuality(ResultCode result, FaceQuality quality);
    }

    ;

    interface OnConvertToJpegListener {
        void onConvertToJpeg(ResultCode result, String data);
    }

    ;

    interface OnMatchListener {

        void onMatch(int result, String name, long id, String gps, int fpMatch, int irisMatch, int faceMatch, String faceImage);
    }

    ;

    interface OnEnrollListener {

        void onEnroll(int result, String dbId);
    }

    ;

    /** @deprecated Use {@link OnCompressToWSQListener}, which gets the WSQ path as its message. */
    @Deprecated
    interface OnConvertToWsqListener extends OnCompressToWSQListener {
        void onConvertToWsq(ResultCode result, String data);

        default void onConvertToWsq(ResultCode result, byte[] wsq, String path) {
            onConvertToWsq(result, path);
        }
    }

    ;

    interface OnConvertToKind7Listener {
        void onConvertToKind7(ResultCode result, String leftEye, IrisQuality leftQuality,
                              String rightEye, IrisQuality rightQuality);
    }

    ;

    /** @deprecated Use {@link OnEPassportCommandListener}. */
    @Deprecated
    interface OnEpassportCommandListener extends OnEPassportCommandListener {
        void onEpassportCommandComplete(ResultCode result, byte sw1, byte sw2, byte[] response);

        default void onEPassportCommandComplete(ResultCode result, byte sw1, byte sw2, byte[] data) {
            onEpassportCommandComplete(result, sw1, sw2, data);
        }
    }

    ;

    /** @deprecated Use {@link OnEPassportStatusListener}. */
    @Deprecated
    interface OnEpassportCardStatusListener extends OnEPassportStatusListener {
        void onEpassportCardStatusChange(int status, int sw);

        default void onEPassportCardStatusChange(int slot, int status) {
            onEpassportCardStatusChange(slot, status);
        }
    }

    ;

    /** @deprecated Use {@link EPassportReaderStatusListener}. */
    @Deprecated
    interface EpassportReaderStatusListner extends EPassportReaderStatusListener {
        void onEpassportReaderOpen(ResultCode result);

        void onEpassportReaderClosed(ResultCode result, CloseReasonCode reasonCode);

        default void onEPassportReaderOpen(ResultCode result) {
            onEpassportReaderOpen(result);
        }

        default void onEPassportReaderClosed(ResultCode result, CloseReasonCode code) {
            onEpassportReaderClosed(result, code);
        }
    }

    ;

    /** @deprecated Use {@link OnMRZDocumentStatusListener}. */
    @Deprecated
    interface OnMrzDocumentStatusListener extends OnMRZDocumentStatusListener {
        void onMrzDocumentStatusChange(int result, int sw);

        default void onMRZDocumentStatusChange(int slot, int status) {
            onMrzDocumentStatusChange(slot, status);
        }
    }

    ;

    /** @deprecated Use {@link OnMRZReaderListener}. */
    @Deprecated
    interface OnMrzReadListener extends OnMRZReaderListener {
        void onMrzRead(ResultCode result, String trackData, byte[] image, String trackData2, String trackData3);

        default void onMRZRead(ResultCode result, String status, byte[] image, String raw, String parsed) {
            onMrzRead(result, status, image, raw, parsed);
        }
    }

    ;

    /** @deprecated Use {@link OnCompareFMDListener}. */
    @Deprecated
    interface OnCompareFmdListener extends OnCompareFMDListener {
        void onCompareFmd(ResultCode result, float score);

        default void onCompareFMD(ResultCode result, float score) {
            onCompareFmd(result, score);
        }
    }

    ;

    /** @deprecated Use {@link OnConvertToFMDListener}. */
    @Deprecated
    interface OnConvertToFmdListener extends OnConvertToFMDListener {
        void onConvertToFmd(ResultCode result, byte[] fmd);

        default void onConvertToFMD(ResultCode result, byte[] fmd) {
            onConvertToFmd(result, fmd);
        }
    }

    ;

    /** @deprecated Use {@link OnCCFToFMDConversionListener}. */
    @Deprecated
    interface OnCcfToFmdConverionListener extends OnCCFToFMDConversionListener {
        void onCcfToFmdConversion(ResultCode result, byte[] fmd);

        default void onCCFToFMDConversion(ResultCode result, byte[] fmd) {
            onCcfToFmdConversion(result, fmd);
        }
    }

    ;

    /** @deprecated Use {@link OnFMDToCCFConversionListener}. */
    @Deprecated
    interface OnFmdToCcfConversionListener extends OnFMDToCCFConversionListener {
        void onFmdToCcfConversion(ResultCode result, byte[] ccf);

        default void onFMDToCCFConversion(ResultCode result, byte[] ccf) {
            onFmdToCcfConversion(result, ccf);
        }
    }

    ;

    interface OnNfcUpdateListener {
        void onNfcUpdateStatus(ResultCode result, String data);
    }

    ;

    /** @deprecated Use {@link CardReaderStatusListener}. */
    @Deprecated
    interface CardReaderStatusListner extends CardReaderStatusListener {
        void onCardReaderOpen(ResultCode result);

        void onCardReaderClosed(ResultCode result, CloseReasonCode closeReasonCode);
    }

    ;

    /** @deprecated Use {@link #getServiceVersion()}. */
    @Deprecated
    String getSDKVersion();

    String getDeviceLibraryVersion();

    /** @deprecated Use {@link #hasNFCCardReader()}. */
    @Deprecated
    boolean hasNfcCard();

    /** @deprecated Use {@link #hasUSBFileAccessEnabling()}. */
    @Deprecated
    boolean hasUsbFileAccessEnabling();

    /** @deprecated Use {@link #hasMRZReader()}. */
    @Deprecated
    boolean hasMrzReader();

    /** @deprecated Use {@link #hasUSBCamera()}. */
    @Deprecated
    boolean hasUsbCamera();

    /** @deprecated Use {@link #hasFMDMatcher()}. */
    @Deprecated
    boolean hasFmdMatcher();

    /** @deprecated Use {@link #cameraTorchEnable(boolean)}. */
    @Deprecated
    boolean cameraFlashControl(boolean enable);

    void updateNfcStatus(OnNfcUpdateListener listener);

    /** @deprecated Use {@link #convertFMDToCCF(byte[], OnFMDToCCFConversionListener)}. */
    @Deprecated
    void convertFmdToCcf(byte[] fmd, OnFmdToCcfConversionListener onFmdToCcfConversionListener);

    /** @deprecated Use {@link #convertCCFToFMD(byte[], OnCCFToFMDConversionListener)}. */
    @Deprecated
    void convertCcfToFmd(byte[] ccf, OnCcfToFmdConverionListener onCcfToFmdConverionListener);

    void enableFileAccessOverUsb(boolean isEnable);

    /** @deprecated Use {@link #convertToFMD(Bitmap, FMDFormat, OnConvertToFMDListener)}. */
    @Deprecated
    void convertToFmd(Bitmap inputBitmapImage, FmdFormat format, OnConvertToFmdListener convertToFmdListener);

    /** @deprecated Use {@link #compareFMD(byte[], byte[], FMDFormat, OnCompareFMDListener)}. */
    @Deprecated
    void compareFmd(byte[] fmd1, byte[] fmd2, FmdFormat format, OnCompareFmdListener compareFmdListener);

    /** @deprecated Use {@link #registerOnMRZReaderListener(OnMRZReaderListener)}. */
    @Deprecated
    void registerMrzReadListener(OnMrzReadListener mrzReadListener);

    /** @deprecated Use {@link #registerMRZDocumentStatusListener(OnMRZDocumentStatusListener)}. */
    @Deprecated
    void registerMrzDocumentStatusListener(OnMrzDocumentStatusListener listener);

    /** @deprecated Use {@link #registerEPassportStatusListener(OnEPassportStatusListener)}. */
    @Deprecated
    void registerEpassportCardStatusListener(OnEpassportCardStatusListener listener);

    void convertToKind7(String left, String right, OnConvertToKind7Listener onConvertToKind7Listener);

    /** @deprecated Use {@link #compressToWSQ(String, float, OnCompressToWSQListener)}. */
    @Deprecated
    void convertToWsq(String path, float size, OnConvertToWsqListener onConvertToWsqListener);

    void enrollBiometric(String name, String gps, String fingerprintFileName, String leftIrisFileName, String rightIrisFileName, String faceFileName, OnEnrollListener onEnrollListener);

    void matchBiometric(String fingerprintFileName, String leftIrisFileName, String rightIrisFileName, String faceFileName, OnMatchListener onMatchListener);

    void convertToJpeg(String path, int size, OnConvertToJpegListener listener);

    void getFaceQuality(String path, OnGetFaceQualityListener listener);

    void checkAlgorithmLicenses(OnCheckAlgorithmLicensesListener listener);
}
