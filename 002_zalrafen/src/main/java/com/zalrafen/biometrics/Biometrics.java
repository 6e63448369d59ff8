package com.zalrafen.biometrics;

import android.graphics.Bitmap;

public interface Biometrics {
    static enum ResultCode {
        OK,
        FAIL,
        INTERMEDIATE
    }

    ;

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

    public static enum CloseReasonCode {
        NORMAL,
        TIMEDOUT,
        SCREEN_OFF,
        SYSTEM_OFF
    }

    ;

    public static enum FingerprintScannerType {
        NONE,
        FAP10,
        FAP45,
        FAP30,
        FAP20
    }

    ;

    public static enum ScanType {
        SINGLE_FINGER,
        TWO_FINGERS,
        ROLL_SINGLE_FINGER,
        TWO_FINGERS_SPLIT
    }

    ;

    public static enum EyeSelection {
        BOTH_EYES,
        LEFT_EYE,
        RIGHT_EYE
    }

    ;

    public static enum FmdFormat {
        ANSI_378_2004,
        ISO_19794_2_2005
    }

    ;

    public static enum ICAOReadIntermediateCode {
        NONE,
        CAN_READ,
        BAC_DONE,
        DGI_1,
        DGI_2,
        DGI_11,
        DGI_12,
        DGI_3,
        DGI_7,
        EAC
    }

    ;

    interface OnCheckAlgorithmLicensesListener {
        void onCheckAlgorithmLicenses(ResultCode result);
    }


    interface OnFingerQualityListener {
        void onGetFingerQuality(ResultCode result, FingerQuality quality);
    }

    ;

    interface OnGetFingerQualityListener {
        void onGetFingerQuality(ResultCode result, int quality);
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

        void onMatch(int result, String path, long score, String templ1, int type1, int template2, int status, String message);
    }

    interface OnEnrollListener {

        void onEnroll(int result, String dbId);
    }

    interface OnConvertToWsqListener {
        void onConvertToWsq(ResultCode result, String data);
    }

    ;

    interface OnConvertToKind7Listener {
        void onConvertToKind7(ResultCode result, String leftEye, IrisQuality q1,
                              String rightEye, IrisQuality q2);
    }

    ;

    /**
     * ICAO document reading interface.
     */
    interface ICAODocumentListener {
        void onICAODocumentRead(ResultCode result, ICAOReadIntermediateCode intermediateCode,
                                String message, Object data);
    }

    ;

    interface OnEpassportCommandListener {
        void onEpassportCommandComplete(ResultCode result, byte sw1, byte sw2, byte[] response);
    }

    ;

    interface OnEpassportCardStatusListener {
        void onEpassportCardStatusChange(int status, int sw);
    }

    ;


    interface EpassportReaderStatusListner {
        void onEpassportReaderOpen(ResultCode result);

        void onEpassportReaderClosed(ResultCode result, CloseReasonCode reasonCode);
    }

    ;

    interface PreferencesListener {
        void onPreferences(ResultCode result, String key, String value);
    }

    ;

    interface OnMrzDocumentStatusListener {
        void onMrzDocumentStatusChange(int result, int sw);
    }

    ;

    interface OnMrzReadListener {
        void onMrzRead(ResultCode result, String trackData, byte[] image, String trackData2, String trackData3);
    }

    ;

    interface MRZStatusListener {
        void onMRZOpen(ResultCode result);

        void onMRZClose(ResultCode result, CloseReasonCode closeReason);
    }

    ;

    interface OnCompareFmdListener {
        void onCompareFmd(ResultCode result, float score);
    }

    ;

    interface OnConvertToFmdListener {
        void onConvertToFmd(ResultCode result, byte[] fmd);
    }

    ;

    interface OnIrisesCapturedListener {
        void onIrisesCaptured(ResultCode result, Bitmap leftBitmap, Bitmap rightBitmap,
                              String leftData, String rightData, String irisLocation);

        void onCloseIrisScanner(ResultCode result, CloseReasonCode closeReasonCode);
    }

    ;

    interface OnCcfToFmdConverionListener {
        void onCcfToFmdConversion(ResultCode result, byte[] fmd);
    }

    ;

    interface OnFmdToCcfConversionListener {
        void onFmdToCcfConversion(ResultCode result, byte[] ccf);
    }

    ;

    interface OnFingerprintGrabbedWSQListener {
        void onFingerprintGrabbed(ResultCode result, Bitmap bitmap, byte[] wsq,
                                  String cbeff, String rawFmd, String isoFmd, int decodeTime);

        void onCloseFingerprintReader(ResultCode result, CloseReasonCode closeReasonCode);
    }

    ;

    interface OnFingerprintGrabbedFullListener {
        void onFingerprintGrabbed(ResultCode result,
                                  Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3,
                                  byte[] wsq1, byte[] wsq2, byte[] wsq3,
                                  String cbeff, String rawFmd, String isoFmd, String ansiFmd);

        void onCloseFingerprintReader(ResultCode result, CloseReasonCode closeReasonCode);
    }

    ;

    interface OnFingerprintGrabbedListener {
        void onFingerprintGrabbed(ResultCode result, Bitmap bitmap, byte[] template,
                                  String cbeff, String rawFmd);

        void onCloseFingerprintReader(ResultCode result, CloseReasonCode closeReasonCode);
    }

    ;

    interface OnNfcUpdateListener {
        void onNfcUpdateStatus(ResultCode result, String data);
    }

    ;

    interface OnEktpCardReadListener {
        void OnEktpCardRead(ResultCode result, String data, byte[] image);
    }

    ;

    interface OnCardStatusListener {
        void onCardStatusChange(String atr, int textResult, int numResult);
    }

    ;

    interface OnCardCommandSyncResultListener {
        byte[] onCardSyncCommandResult(byte[] res);
    }

    ;

    interface OnCardCommandListener {
        void onCardCommandComplete(ResultCode result, byte b1, byte b2, byte[] res);
    }

    ;

    interface CardReaderStatusListner {
        void onCardReaderOpen(ResultCode result);

        void onCardReaderClosed(ResultCode result, CloseReasonCode closeReasonCode);
    }

    ;

    interface OnInitializedListener {
        void onInitialized(ResultCode resultCode, String serialNo, String licenses);
    }

    void initializeBiometrics(OnInitializedListener listener);

    void finalizeBiometrics(boolean reboot);


    String getSDKVersion();

    String getDeviceLibraryVersion();

    String getDeviceId();

    String getProductName();

    boolean hasCardReader();


    boolean hasNfcCard();

    boolean hasFingerprintScanner();

    boolean hasIrisScanner();

    boolean hasUsbFileAccessEnabling();

    boolean hasMrzReader();

    boolean hasUsbCamera();

    boolean hasFmdMatcher();

    FingerprintScannerType getFingerprintScannerType();


    void cancelCapture();

    boolean cameraFlashControl(boolean disable);

    void cardOpenCommand(CardReaderStatusListner listener);

    void cardCloseCommand();

    void cardCommand(ApduCommand cmd, boolean disable, OnCardCommandListener listener);

    void cardCommand(ApduCommand cmd, boolean disable, OnCardCommandSyncResultListener listener);

    void registerCardStatusListener(OnCardStatusListener listener);

    void ektpCardReadCommand(int type, byte[] certificate, OnEktpCardReadListener listener);

    void updateNfcStatus(OnNfcUpdateListener listener);

    public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedListener listener);

    public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedFullListener listener);

    public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQListener listener);

    public void closeFingerprintReader();

    void convertFmdToCcf(byte[] fmd, OnFmdToCcfConversionListener onFmdToCcfConversionListener);

    void convertCcfToFmd(byte[] ccf, OnCcfToFmdConverionListener onCcfToFmdConverionListener);

    void captureIrises(EyeSelection eye, OnIrisesCapturedListener listener);

    void closeIrisScanner();

    void enableFileAccessOverUsb(boolean isEnable);

    void convertToFmd(Bitmap destBitmap, FmdFormat fmdFmd, OnConvertToFmdListener convertToFmdListener);

    void compareFmd(byte[] data, byte[] temp, FmdFormat fmd, OnCompareFmdListener compareFmdListener);

    void openMRZ(MRZStatusListener listener);

    void closeMRZ();

    void registerMrzReadListener(OnMrzReadListener mrzReadListener);

    void readMRZ(OnMrzReadListener listener);

    void registerMrzDocumentStatusListener(OnMrzDocumentStatusListener listener);

    void setPreferences(String path, String extensions, PreferencesListener listener);

    void getPreferences(String path, PreferencesListener listener);

    void registerEpassportCardStatusListener(OnEpassportCardStatusListener listener);

    void ePassportOpenCommand(EpassportReaderStatusListner listener);

    void ePassportCloseCommand();

    void ePassportCommand(ApduCommand apduCommand, boolean bool, OnEpassportCommandListener onEpassportCommandListener);

    void readICAODocument(String path, String dob, String dbId, ICAODocumentListener listener);

    void convertToKind7(String left, String right, OnConvertToKind7Listener onConvertToKind7Listener);

    void convertToWsq(String path, float size, OnConvertToWsqListener onConvertToWsqListener);

    void enrollBiometric(String path, String extensions, String cbeffPathLeft, String cbeffPathRight, String fmdPath, String temp, OnEnrollListener onEnrollListener);

    void matchBiometric(String imageOne, String imageTwo, String extensionOne, String extensionTwo, OnMatchListener onMatchListener);

    void convertToJpeg(String path, int size, OnConvertToJpegListener listener);

    void getFaceQuality(String path, OnGetFaceQualityListener listener);

    void getFingerQuality(Bitmap bitmap, OnGetFingerQualityListener listener);

    void getFingerQuality(String path, OnFingerQualityListener listener);

    void checkAlgorithmLicenses(OnCheckAlgorithmLicensesListener listener);

}
