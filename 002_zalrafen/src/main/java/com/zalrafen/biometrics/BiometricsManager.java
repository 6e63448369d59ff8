package com.zalrafen.biometrics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.zalrafen.sdk.DocumentData;
import com.zalrafen.sdk.MRZData;
import com.zalrafen.sdk.PersonalData;

import java.io.File;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class BiometricsManager implements Biometrics {

    /**
     * The fully qualified class name is used as the log tag.
     */
    private static final String TAG = BiometricsManager.class.getName();

    /**
     * These bound a request-code range. Only RC_TAKE_PHOTO is derived from it: 9000 + 1 = 9001.
     */
    private static final int RESULT_CODE_FIRST = 9000;
    private static final int RESULT_CODE_LAST = 9099;
    private static final int MINIMUM_VERSION_CODE = 3;
    private static final int RC_TAKE_PHOTO = RESULT_CODE_FIRST + 1;
    private static final String MINIMUM_VERSION_NAME = "1.03";
    private static final String DEVICE_LIBRARY_VERSION = "2.0.1";
    private static int DEFAULT_FACE_PREVIEW_WIDTH = 320;
    private static int DEFAULT_FACE_PREVIEW_HEIGHT = 240;


    /**
     * Handler() with no arguments binds to the looper of the constructing thread. The manager must
     * be built on a thread with a looper, and all listener callbacks run on that thread.
     */
    private final Handler handler = new IncomingHandler(this);
    private final Messenger local_messenger = new Messenger(handler);

    private Context context;
    private Messenger remote_messenger;
    private Messenger algorithms_messenger;
    private Message delayed_msg = null;
    private boolean disconnected = false;

    private boolean biometrics_initialized = false;
    private Biometrics.OnInitializedListener initialized_listener;
    private Biometrics.OnEktpCardReadListener ektpCardReadListner = null;
    private Biometrics.CardReaderStatusListner cardReaderStatusListener;
    private Biometrics.EpassportReaderStatusListner epReaderStatusListner;
    private Biometrics.MRZStatusListener mrzReaderStatusListener;
    private Biometrics.OnCardCommandListener card_command_listener;
    private Biometrics.OnCardCommandSyncResultListener card_sync_command_listener;
    private Biometrics.OnCardStatusListener card_status_listener = null;
    private Biometrics.OnEpassportCardStatusListener ePassportCardStatusListener = null;
    private Biometrics.OnMrzDocumentStatusListener mrzDocumentStatusListner = null;
    private Biometrics.OnNfcUpdateListener nfc_update_listener;
    private Biometrics.OnFingerprintGrabbedListener fingerprint_grabbed_listener;
    private Biometrics.OnFingerprintGrabbedFullListener fingerprint_grabbed_full_listener;
    private Biometrics.OnFingerprintGrabbedWSQListener wsq_fingerprint_listener;
    private Biometrics.OnIrisesCapturedListener irises_captured_listener;
    private Biometrics.OnConvertToKind7Listener convert_to_kind7_listener;
    private Biometrics.OnConvertToJpegListener convert_to_jpeg_listener;
    private Biometrics.OnConvertToWsqListener convert_to_wsq_listener;
    private Biometrics.OnConvertToFmdListener convert_to_fmd_listener;
    private String photo_path_name;


    private Biometrics.OnMrzReadListener mrz_read_listener;
    private Biometrics.OnCompareFmdListener compare_fmd_listener;
    private Biometrics.OnCheckAlgorithmLicensesListener check_algorithm_licenses_listener;
    private Biometrics.OnEpassportCommandListener epCommandListener;
    private Biometrics.OnGetFaceQualityListener get_face_quality_listener;
    private Biometrics.PreferencesListener preferencesListener;
    private Biometrics.ICAODocumentListener icaoDocumentReaderListener;

    private Biometrics.OnGetFingerQualityListener get_finger_quality_listener;
    private Biometrics.OnFingerQualityListener old_finger_quality_listener;
    private Biometrics.OnEnrollListener enroll_listener;
    private Biometrics.OnMatchListener match_listener;
    private Biometrics.OnFmdToCcfConversionListener onFmdToCcfConversionListener;
    private Biometrics.OnCcfToFmdConverionListener onCcfToFmdConverionListener;
    private int version_code;
    private String version_name = "???";
    private String device_id = "???";
    private String product_name = "???";

    private Biometrics.FingerprintScannerType fingerprint_scanner_type;
    private boolean has_card_reader = false;
    private boolean has_fingerprint_scanner = false;
    private boolean has_face_camera = false;
    private boolean has_iris_scanner = false;
    private boolean has_usb_camera = true;
    private boolean has_usb_file_access_enabling = false;
    private boolean has_fmd_matcher = false;
    private boolean has_nfc_card = false;
    private Intent credence_service_intent = new Intent();


    /**
     * object, photo_path_name and the preview sizes are not used by the code in this class.
     */
    private Object object = new Object();
    private byte[] apduResultData = null;
    private boolean isSyncCommand = false;
    private String apduCommandString = null;

    private boolean has_mrz_reader = false;

    /**
     * ServiceConnection instance for Credence Service.
     */
    private ServiceConnection service_connection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected - " +
                    name.getClassName() + ", " + name.getPackageName());

            // This flag lets sendMessageToService rebind once after the link drops. It is cleared
            // there before rebinding, so repeated sends do not rebind again.
            disconnected = true;

            // If the connection to the Service becomes severed, set our local
            // Messenger(s) to null.
            if (name.getPackageName().equals("com.zalrafen.algorithms"))
                algorithms_messenger = null;
            else
                remote_messenger = null;


            // A lost service is reported to an open card reader as a SYSTEM_OFF close with an OK
            // result.
            if (cardReaderStatusListener != null)
                cardReaderStatusListener.onCardReaderClosed(ResultCode.OK,
                        CloseReasonCode.SYSTEM_OFF);
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected - " +
                    name.getClassName() + ", " + name.getPackageName());

            // Both services are bound through this one connection, so the package name is the only
            // way to tell which binder arrived. Only "com.zalrafen.algorithms" is routed to the
            // algorithms messenger; every other package is treated as the main service.
            if (name.getPackageName().equals("com.zalrafen.algorithms")) {
                algorithms_messenger = new Messenger(service);
            } else {
                // Only a main-service connection counts as initialized. The algorithms service
                // connecting alone leaves biometricsInitialized() false.
                biometrics_initialized = true;

                remote_messenger = new Messenger(service);

                // A request parked while unbound takes the place of the configuration request
                // (what 1) on reconnect. Only one message is sent per connect.
                Message msg;
                if (delayed_msg != null) {
                    msg = delayed_msg;
                    delayed_msg = null;
                } else
                    msg = Message.obtain(null, 1, 0, 0);
                sendMessageToService(msg);
            }
        }
    };

    public BiometricsManager(Activity activity) {
        // The base context is kept rather than the Activity, so binding does not depend on that
        // Activity object.
        context = activity.getBaseContext();
        credence_service_intent.setComponent(new ComponentName
                ("com.zalrafen.service", "com.zalrafen.service.SERVICE"));
    }

    public BiometricsManager(Context context) {
        this.context = context;
        credence_service_intent.setComponent(new ComponentName
                ("com.zalrafen.service", "com.zalrafen.service.SERVICE"));
    }

    /**
     * The handler holds the manager only weakly, so pending replies do not keep a discarded
     * manager alive. Replies that arrive after it is collected are logged and dropped.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<BiometricsManager> outer;

        IncomingHandler(BiometricsManager service) {
            outer = new WeakReference<BiometricsManager>(service);
        }

        public void handleMessage(Message msg) {
            if (msg == null)
                Log.d(TAG, "BiometricsManager:: Got NULL message");
            else if (outer != null && outer.get() != null) {
                outer.get().handleMessage(msg);
            } else {
                Log.d(TAG, "BiometricsManager:: BiometricsManager is NULL");
            }
        }
    }

    // Connect to Credence Service
    @Override
    public void initializeBiometrics(OnInitializedListener listener) {
        // The listener is replaced even on the early return below. A second call while already
        // connected does not call onInitialized again.
        initialized_listener = listener;

        if (remote_messenger != null) {
            Log.d(TAG, "initializeBiometrics - already connected");
            return;
        }
        Log.d(TAG, "initializeBiometrics");

        // The service is started as well as bound, so it outlives this binding.
        // finalizeBiometrics(true) is what stops it.
        context.startService(this.credence_service_intent);

        Intent service_intent = new Intent();
        service_intent.setAction("com.zalrafen.service.SERVICE");
        service_intent.setPackage("com.zalrafen.service");
        // BIND_AUTO_CREATE creates the service if needed. The connection reply arrives
        // asynchronously in service_connection, never within this call.
        context.bindService(service_intent, service_connection, Context.BIND_AUTO_CREATE);
        context.startService(new Intent().setComponent(new ComponentName("com.zalrafen.algorithms",
                "com.zalrafen.algorithms.SERVICE")));
        service_intent = new Intent();
        service_intent.setAction("com.zalrafen.algorithms.SERVICE");
        service_intent.setPackage("com.zalrafen.algorithms");
        context.bindService(service_intent, service_connection, Context.BIND_AUTO_CREATE);

    }

    // Disconnect from Credence Service
    @Override
    public void finalizeBiometrics(boolean stop_service) {
        Log.d(TAG, "finalizeBiometrics - stop_service: " + stop_service);

        // Unbinding depends only on the main-service messenger. If it is already null (for example
        // after a disconnect), unbindService is skipped.
        if (remote_messenger != null) {
            Log.d(TAG, "finalizeBiometrics - requesting Unbind Service:" + service_connection.toString());
            context.unbindService(service_connection);
            remote_messenger = null;
        }
        if (stop_service) {
            context.stopService(this.credence_service_intent);
            Log.d(TAG, "finalizeBiometrics - requesting Stop Service");
        }
        // Clearing the listener also disables the park-and-rebind path in sendMessageToService.
        // Requests made after finalizing are silently dropped until initializeBiometrics is called
        // again.
        initialized_listener = null;
    }

    private void sendMessageToService(Message msg) {

        // With no main-service messenger, the message is not sent now. It is parked only if an
        // initialized listener exists; without one it is dropped.
        if (remote_messenger == null) {
            Log.w(TAG, "sendMessageToService - no remote_messenger");
            if (initialized_listener != null) {
                // Rebinding happens only after an actual disconnect. Before the first connect, the
                // parked message simply waits for onServiceConnected.
                if (disconnected) {
                    disconnected = false;
                    initializeBiometrics(initialized_listener);
                }
                // try again later
                delayed_msg = msg;
            }
            return;
        }
        try {
            // Setting replyTo is what routes every reply into IncomingHandler and handleMessage
            // below. Without it the service has no target for responses.
            msg.replyTo = local_messenger; // All response messages will be
            // received here.
            this.remote_messenger.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "sendMessageToService exception - " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Returns false when the algorithms service is not bound or the send throws. Nothing is parked
     * or retried here, unlike sendMessageToService.
     */
    private boolean sendMessageToAlgorithms(Message msg) {
        if (algorithms_messenger == null) {
            Log.w(TAG, "sendMessageToAlgorithms - no algorithms_messenger");
            return false;
        }
        try {
            msg.replyTo = local_messenger; // All response messages will be
            // received here.
            this.algorithms_messenger.send(msg);
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "sendMessageToAlgorithms exception- " + e.getMessage());
            return false;
        }
    }


    private void handleMessage(Message msg) {

        if (msg == null) {
            Log.d(TAG, "BiometricsManager:: Got NULL message");
            return;
        }
        switch (msg.what) {
            // Codes 96 and 97 are unsolicited close notifications. They are handled by
            // onCloseNotification rather than by a per-reader close reply.
            case 96: {
                Log.d(TAG, "GOT THE SCREEN_OFF message back");
                onCloseNotification(CloseReasonCode.SCREEN_OFF);
                break;
            }
            case 97: {
                Log.d(TAG, "GOT THE SYSTEM_OFF message back");
                onCloseNotification(CloseReasonCode.SYSTEM_OFF);
                break;
            }
            // This is the reply to the what 1 message sent from onServiceConnected.
            case 1: // The response to the initial connection.
                getConfigurationResult(msg);
                break;
            case 4:// The response to the grab_fingerprint command
                Log.d(TAG, "GOT THE GRAB_FINGERPRINT MESSAGE");
                grabFingerprintResult(msg);
                break;
            case 6: // The response to the convert_to_wsq command.
                convertToWsqResult(msg);
                break;
            case 7: // The response to the convert_to_kind7 command.
                convertToKind7Result(msg);
                break;
            case 12: // The response to the apdu command sent to the card.
                cardCommandResult(msg);
                break;
            case 5: // The response to the capture_irises command.
                captureIrisesResult(msg);
                break;
            case 8: // The response to the get_face_quality command.
                getFaceQualityResult(msg);
                break;
            case 9: // The response to the get_finger_quality command.
                getFingerQualityResult(msg);
                break;
            case 27:
                Log.d(TAG, "GOT THE CARD_CLOSE_COMMAND MESSAGE");
                onCardCloseStusResult(msg);
                break;
            // Get (28) and set (29) preference replies share one handler and one listener.
            case 28:
                Log.d(TAG, "GOT THE GET_PREFERENCES MESSAGE");
                onPreferences(msg);
                break;
            case 29:
                Log.d(TAG, "GOT THE SET_PREFERENCES MESSAGE");
                onPreferences(msg);
                break;
            case 14: // The response to the convert_to_jpeg command.
                convertToJpegResult(msg);
                break;
            case 24:
                Log.d(TAG, "GOT THE CARD_OPEN_COMMAND MESSAGE");
                onCardReaderOpenStatusResult(msg);
                break;
            case 16: // The response to the convert_to_fmd command.
                Log.d(TAG, "GOT THE CONVERT_FMD MESSAGE");
                convertToFmdResult(msg);
                break;
            case 17: // The response to the compare_fmd command.
                Log.d(TAG, "GOT THE COMPARE_FMD MESSAGE");
                compareFmdResult(msg);
                break;
            case 26:
                Log.d(TAG, "GOT THE READ_MRZ MESSAGE");
                readMrzResult(msg);
                break;
            case 30:
                Log.d(TAG, "GOT THE OPEN_MRZ MESSAGE");
                onMrzOpenStatusResult(msg);
                break;
            case 31:
                Log.d(TAG, "GOT THE CLOSE_MRZ MESSAGE");
                onMrzCloseStusResult(msg);
                break;
            case 32:
                Log.d(TAG, "GOT THE EPASS_CARD_OPEN MESSAGE");
                onEpReaderOpenStatusResult(msg);
                break;
            case 33: // The response to the apdu command sent to the epassport.
                Log.d(TAG, "GOT THE EPASS_CARD_COMMAND MESSAGE");
                ePassportCommandResult(msg);
                break;
            case 34:
                Log.d(TAG, "GOT THE CARD_CLOSE_COMMAND MESSAGE");
                onEpReaderCloseStatusResult(msg);
                break;
            case 37:
                Log.d(TAG, "GOT THE SCARD_STATUS_CHANGE MESSAGE");
                epassportCardChangeResult(msg);
                break;
            case 35:
                Log.d(TAG, "GOT THE MRZ_STATUS_CHANGE MESSAGE");
                mrzDocumentStatusChangeResult(msg);
                break;
            case 36:
                Log.d(TAG, "GOT THE CLOSE_FINGERPRINT MESSAGE");
                onFingerprintCloseStusResult(msg);
                break;
            case 41:
                Log.d(TAG, "GOT THE CLOSE_IRIS MESSAGE");
                onIrisScannerCloseStatusResult(msg);
                break;
            case 39:
                Log.d(TAG, "GOT THE ICAO_READER_READ MESSAGE");
                onICAOReaderRead(msg);
                break;
            case 18: // The response to the nfc data command sent to the card.
            {
                Log.d(TAG, "GOT THE READ_NFC MESSAGE");
                grabNfcResult(msg);
                break;
            }
            case 19: // NFC status update from the service.
            {
                Log.d(TAG, "GOT THE NFC_STATUS_UPDATE MESSAGE");
                updateNfcResult(msg);
                break;
            }
            case 47: // The response to the apdu command sent to the card for sync card.
                cardSyncCommandResult(msg);
                break;
            case 43:
                onBcFmdToCcfConversion(msg);
                break;
            case 44:
                onBcCcfToFmdConversion(msg);
                break;
            case 22: // Card status change notification.
                cardStatusChangeResult(msg);
                break;
            case 20:
                Log.d(TAG, "GOT THE ENROLL_BIOMETRICS message back");
                enrollResult(msg);
                break;
            case 21:
                Log.d(TAG, "GOT THE MATCH_BIOMETRICS message back");
                matchResult(msg);
                break;
            case 13: // The response to the check_algorithm_licences command.
                checkAlgorithmLicensesResult(msg);
                break;
            default:
                Log.w(TAG, "handleMessage - unexpected message: " + msg.what);
                break;
        }
    }

    /**
     * Only logs; no request code is acted on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult - requestCode: " + requestCode +
                ", resultCode: " + resultCode);
    }


    @Override
    public void registerCardStatusListener(OnCardStatusListener p) {
        Log.d(TAG, "registerCardStatusListener");
        card_status_listener = p;
    }

    @Override
    public void registerMrzReadListener(OnMrzReadListener mrzReadListener) {
        Log.d(TAG, "registerMrzReadListener");
        mrz_read_listener = mrzReadListener;
    }

    @Override
    public void registerMrzDocumentStatusListener(OnMrzDocumentStatusListener p) {
        Log.d(TAG, "registerMrzDocumentStatusListener");
        mrzDocumentStatusListner = p;
    }

    @Override
    public void registerEpassportCardStatusListener(OnEpassportCardStatusListener p) {
        Log.d(TAG, "registerEpassportCardStatusListener");
        ePassportCardStatusListener = p;
    }

    /**
     * Returns the service-reported version name, "???" before configuration arrives.
     */
    @Override
    public String getSDKVersion() {
        return version_name;
    }

    @Override
    public String getDeviceLibraryVersion() {
        return "1.18.1";
    }

    @Override
    public String getDeviceId() {
        return device_id;
    }

    @Override
    public boolean hasCardReader() {
        return has_card_reader;
    }

    @Override
    public boolean hasFingerprintScanner() {
        return has_fingerprint_scanner;
    }

    @Override
    public FingerprintScannerType getFingerprintScannerType() {
        return fingerprint_scanner_type;
    }

    @Override
    public boolean hasIrisScanner() {
        return has_iris_scanner;
    }

    @Override
    public boolean hasNfcCard() {
        return has_nfc_card;
    }

    @Override
    public boolean hasMrzReader() {
        return has_mrz_reader;
    }

    @Override
    public boolean hasUsbCamera() {
        return has_usb_camera;
    }

    @Override
    public boolean hasFmdMatcher() {
        return has_fmd_matcher;
    }

    @Override
    public boolean hasUsbFileAccessEnabling() {
        return has_usb_file_access_enabling;
    }

    @Override
    public String getProductName() {
        return product_name;
    }

    /**
     * Set only when the main service connects. A disconnect does not reset it.
     */
    public boolean biometricsInitialized() {
        return biometrics_initialized;
    }

    void onPause() {
        Log.d(TAG, "onPause");
        // Message 98 has no reply case, so nothing is reported back.
        Message msg = Message.obtain(null, 98, 0, 0);
        sendMessageToService(msg);
    }

    @Override
    public void cancelCapture() {
        Log.d(TAG, "cancelCapture");
        // Message 99 has no reply case. Any pending capture listener is answered by the capture's
        // own reply, if the service sends one.
        Message msg = Message.obtain(null, 99, 0, 0);
        sendMessageToService(msg);
    }

    @Override
    public boolean cameraFlashControl(boolean flash_state) {
        // Unlike most requests, 25 expects no reply handled in handleMessage.
        Message msg = Message.obtain(null, 25, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FLASH_STATE", flash_state);
        msg.setData(bundle);
        sendMessageToService(msg);
        // Always returns true, even when the message was parked or dropped because the service was
        // unbound.
        return true;
    }

    // Initialize the CardReader.
    @Override
    public void cardOpenCommand(CardReaderStatusListner cardReaderStatusListener) {
        this.cardReaderStatusListener = cardReaderStatusListener;
        // The listener is kept until a close reply or a broadcast close clears it. A disconnect
        // also reports a SYSTEM_OFF close to it.
        Message msg = Message.obtain(null, 24, 0, 0);
        sendMessageToService(msg);
    }

    @Override
    public void cardCloseCommand() {
        Message msg = Message.obtain(null, 27, 0, 0);
        sendMessageToService(msg);
    }

    @Override
    public void cardCommand(ApduCommand apdu_command, boolean protocol_t0_t1, OnCardCommandListener listener) {
        // One slot serves every asynchronous APDU. Overlapping commands all report to the latest
        // listener.
        this.card_command_listener = listener;
        Message msg = Message.obtain(null, 12, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", apdu_command);
        bundle.putBoolean("PROTOCOL_T0_T1", protocol_t0_t1);
        msg.setData(bundle);
        sendMessageToService(msg);
    }


    public byte[] cardCommandSync(ApduCommand apdu_command, boolean protocol_t0_t1,
                                  OnCardCommandListener listener, int timeOut) {
        // The sync flag is set before sending so cardCommandResult stores the reply bytes into
        // apduResultData for the return value below.
        isSyncCommand = true;
        this.card_command_listener = listener;
        // The lower-cased command text is stored in a field but is not read anywhere in this
        // class.
        apduCommandString = apdu_command.toString().toLowerCase();
        Message msg = Message.obtain(null, 12, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", apdu_command);
        bundle.putBoolean("PROTOCOL_T0_T1", protocol_t0_t1);
        bundle.putBoolean("IS_SYNC_COMMAND", isSyncCommand);
        msg.setData(bundle);
        sendMessageToService(msg);

        System.currentTimeMillis();
        Log.d(TAG, "Sent message to Service for card sync");

        // Wait until the service signals completion by creating the sync file.
        File syncFile = new File("/sdcard/sync");
        // The wait polls for the file's existence, sleeping timeOut milliseconds between checks.
        // An interrupt returns null without deleting the file.
        while (!syncFile.exists()) {
            try {
                Thread.sleep(timeOut);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        // delete file
        if (syncFile.exists())
            syncFile.delete();

        // Returns whatever cardCommandResult last stored. This is null if the reply had no data or
        // no bundle.
        return apduResultData;
    }

    /**
     * This overload uses message 47 and its own listener slot. Its replies go to
     * cardSyncCommandResult, not cardCommandResult.
     */
    @Override
    public void cardCommand(ApduCommand apdu_command, boolean protocol_t0_t1,
                            OnCardCommandSyncResultListener listener) {

        this.card_sync_command_listener = listener;
        Message msg = Message.obtain(null, 47, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", apdu_command);
        bundle.putBoolean("PROTOCOL_T0_T1", protocol_t0_t1);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void ektpCardReadCommand(int command, byte[] data, OnEktpCardReadListener listener) {
        Log.d(TAG, "BiometricsManager sendNfcReadCommand Invoked.");
        this.ektpCardReadListner = listener;
        // arg1 carries the caller's command code, not a result code.
        Message msg = Message.obtain(null, 18, 0, 0);
        msg.arg1 = command;
        Bundle bundle = new Bundle();
        bundle.putByteArray("NFC_DATA", data);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void updateNfcStatus(OnNfcUpdateListener listener) {
        Log.d(TAG, "BiometricsManager update nfc Invoked.");
    }

    // Scan a fingerprint. This method can scan a single finger, a pair
// of fingers split down the middle of an image, two separate fingers, or
// a rolled fingerprint.
//
// Parameters:
//
// scan_type: The type of scan to perform. Possible values are:
//
// SINGLE_FINGER: A single fingerprint image is returned.
//
// TWO_FINGERS: Two separate fingerprint images are returned.
//
// TWO_FINGERS_SPLIT: Two fingers in one image split down the middle.
//
// ROLL_SINGLE_FINGER: A single rolled fingerprint image is returned.
//
// listener: Callback interface to receive the results of the scan.
//
    @Override
    public void grabFingerprint(ScanType scan_type, OnFingerprintGrabbedListener listener) {
        // Each grabFingerprint overload clears the other two listener slots. Only the latest
        // overload's listener receives the next grab result.
        fingerprint_grabbed_listener = listener;
        fingerprint_grabbed_full_listener = null;
        wsq_fingerprint_listener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        // Null or any other scan type falls back to SINGLE_FINGER.
        String scan_type_str = "SINGLE_FINGER"; // default

        if (scan_type == ScanType.TWO_FINGERS)
            scan_type_str = "TWO_FINGERS";
        else if (scan_type == ScanType.TWO_FINGERS_SPLIT)
            scan_type_str = "TWO_FINGERS_SPLIT";
        else if (scan_type == ScanType.ROLL_SINGLE_FINGER)
            scan_type_str = "ROLL_SINGLE_FINGER";
        bundle.putString("ScanType", scan_type_str);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    // Scan a fingerprint and return the full result set (whole image and
// per-finger images, ISO templates and file paths).
//
// Parameters:
//
// scan_type: The type of scan to perform (see above).
//
// listener: Callback interface to receive the results of the scan.
//
    @Override
    public void grabFingerprint(ScanType scan_type, OnFingerprintGrabbedFullListener listener) {
        // Clearing the other two slots keeps grabFingerprintResult from also calling a listener
        // left over from an earlier overload.
        fingerprint_grabbed_full_listener = listener;
        fingerprint_grabbed_listener = null;
        wsq_fingerprint_listener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scan_type_str = "SINGLE_FINGER"; // default

        if (scan_type == ScanType.TWO_FINGERS)
            scan_type_str = "TWO_FINGERS";
        else if (scan_type == ScanType.TWO_FINGERS_SPLIT)
            scan_type_str = "TWO_FINGERS_SPLIT";
        else if (scan_type == ScanType.ROLL_SINGLE_FINGER)
            scan_type_str = "ROLL_SINGLE_FINGER";
        bundle.putString("ScanType", scan_type_str);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(ScanType scan_type, OnFingerprintGrabbedWSQListener listener) {
        // Only this listener receives the WSQ path and NFIQ score from the grab reply.
        wsq_fingerprint_listener = listener;
        fingerprint_grabbed_listener = null;
        fingerprint_grabbed_full_listener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scan_type_str = "SINGLE_FINGER"; // default

        if (scan_type == ScanType.TWO_FINGERS)
            scan_type_str = "TWO_FINGERS";
        else if (scan_type == ScanType.TWO_FINGERS_SPLIT)
            scan_type_str = "TWO_FINGERS_SPLIT";
        else if (scan_type == ScanType.ROLL_SINGLE_FINGER)
            scan_type_str = "ROLL_SINGLE_FINGER";
        bundle.putString("ScanType", scan_type_str);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void closeFingerprintReader() {
        Message msg = Message.obtain(null, 36, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void convertFmdToCcf(byte[] fmdTemplate, OnFmdToCcfConversionListener listener) {
        // Templates are forwarded unchanged. The reply comes back as what 43 under a separate
        // output key.
        onFmdToCcfConversionListener = listener;
        Message message = Message.obtain(null, 43);
        Bundle bundle = new Bundle();
        bundle.putByteArray("BC_FMD_TO_CCF_INPUT", fmdTemplate);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void convertCcfToFmd(byte[] ccfTemplate, OnCcfToFmdConverionListener listener) {
        // The reply comes back as what 44 under its own output key.
        onCcfToFmdConverionListener = listener;
        Message message = Message.obtain(null, 44);
        Bundle bundle = new Bundle();
        bundle.putByteArray("BC_CCF_TO_FMD_INPUT", ccfTemplate);
        message.setData(bundle);
        sendMessageToService(message);
    }

    // Capture irises.
//
// Parameters:
//
// eye_selection: Enum to control which eye(s) are scanned.
//                Possible values are BOTH_EYES, LEFT_EYE and RIGHT_EYE.
//
// listener: Callback interface to receive the results of the scan.
//
    @Override
    public void captureIrises(EyeSelection eye_selection, OnIrisesCapturedListener listener) {
        irises_captured_listener = listener;
        Log.d(TAG, "BiometricsManager::captureIrises");
        Message msg = Message.obtain(null, 5, 0, 0);
        Bundle bundle = new Bundle();
        // Null or any other selection falls back to BOTH_EYES.
        String eye_selection_str = "BOTH_EYES";
        if (eye_selection == EyeSelection.LEFT_EYE)
            eye_selection_str = "LEFT_EYE";
        else if (eye_selection == EyeSelection.RIGHT_EYE)
            eye_selection_str = "RIGHT_EYE";
        bundle.putString("EyeSelection", eye_selection_str);
        msg.setData(bundle);
        sendMessageToService(msg);

    }

    @Override
    public void closeIrisScanner() {
        Message msg = Message.obtain(null, 41, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void getFingerQuality(Bitmap bitmap, OnGetFingerQualityListener listener) {
        get_finger_quality_listener = listener;
        Message msg = Message.obtain(null, 9, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FP_BITMAP", bitmap);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    /**
     * This file-path overload goes to the algorithms service, but its reply shares what 9 and
     * getFingerQualityResult with the bitmap overload sent to the main service.
     */
    @Override
    public void getFingerQuality(String filePath, OnFingerQualityListener listener) {
        old_finger_quality_listener = listener;
        Message msg = Message.obtain(null, 9, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FP_FILEPATH", filePath);
        msg.setData(bundle);
        sendMessageToAlgorithms(msg);
    }


    // Convert a PNG file format to a JPEG file format.
//
// Parameters:
//
// input_pathname: PNG input file pathname string.
//
// quality: JPEG compression quality.
//
// listener: responds when operation on the device is complete.
//
    @Override
    public void convertToJpeg(String input_pathname,
                              int quality, OnConvertToJpegListener listener) {
        // A null listener sends nothing, so the conversion is never requested.
        if (listener == null) return;
        convert_to_jpeg_listener = listener;
        Message msg = Message.obtain(null, 14, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FACE_PNG", input_pathname);
        bundle.putInt("FACE_QUALITY", quality);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void enableFileAccessOverUsb(boolean enable) {
        Message msg = Message.obtain(null, 15, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("USB_FILE_ACCESS", enable);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void convertToFmd(Bitmap inputBitmapImage, FmdFormat format, OnConvertToFmdListener listener) {

        convert_to_fmd_listener = listener;
        Log.d(TAG, "convertToFmd");
        Message msg = Message.obtain(null, 16, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FP_BITMAP", inputBitmapImage);
        bundle.putString("FP_FORMAT", fmdFormatToString(format));
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void compareFmd(byte[] fmd1, byte[] fmd2, FmdFormat format, OnCompareFmdListener listener) {
        compare_fmd_listener = listener;
        Message msg = Message.obtain(null, 17, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("FMD_DATA_1", fmd1);
        bundle.putByteArray("FMD_DATA_2", fmd2);
        bundle.putString("FP_FORMAT", fmdFormatToString(format));
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    private String fmdFormatToString(FmdFormat format) {
        // Null or any unlisted format is sent as ANSI_378_2004.
        String fmd_format = "ANSI_378_2004"; //default
        if (format == FmdFormat.ANSI_378_2004)
            fmd_format = "ANSI_378_2004";
        else if (format == FmdFormat.ISO_19794_2_2005)
            fmd_format = "ISO_19794_2_2005";
        return fmd_format;

    }

    @Override
    public void readMRZ(OnMrzReadListener listener) {
        Log.d(TAG, "Biometrics Manager : readMRZ()");
        this.mrz_read_listener = listener;

        Message msg = Message.obtain(null, 26, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);

    }

    @Override
    public void openMRZ(MRZStatusListener mrzStatusListener) {
        this.mrzReaderStatusListener = mrzStatusListener;
        Message msg = Message.obtain(null, 30, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);

    }

    @Override
    public void closeMRZ() {

        Message msg = Message.obtain(null, 31, 0, 0);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void setPreferences(String key, String value, PreferencesListener listener) {
        preferencesListener = listener;
        Message msg = Message.obtain(null, 29, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("PREFERENCES_KEY", key);
        bundle.putString("PREFERENCES_VALUE", value);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void getPreferences(String key, PreferencesListener listener) {
        preferencesListener = listener;
        Message msg = Message.obtain(null, 28, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("PREFERENCES_KEY", key);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void ePassportOpenCommand(EpassportReaderStatusListner readerStatusListner) {
        epReaderStatusListner = readerStatusListner;
        Message msg = Message.obtain(null, 32, 0, 0);
        sendMessageToService(msg);
    }

    @Override
    public void ePassportCloseCommand() {
        Message msg = Message.obtain(null, 34, 0, 0);
        sendMessageToService(msg);
    }

    @Override
    public void ePassportCommand(ApduCommand apdu_command, boolean protocol_t0_t1, OnEpassportCommandListener listener) {
        this.epCommandListener = listener;
        Message msg = Message.obtain(null, 33, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", apdu_command);
        bundle.putBoolean("PROTOCOL_T0_T1", protocol_t0_t1);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readICAODocument(String dateOfBirth, String documentNumber, String expiration,
                                 ICAODocumentListener icaoReaderReadListener) {
        Log.d(TAG, "readICAODocument");

        // Date, number and expiry are sent as given. Progress arrives as several what 39 replies
        // on this listener.
        this.icaoDocumentReaderListener = icaoReaderReadListener;

        Message msg = Message.obtain(null, 39, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("DOCUMENT_NUMBER", documentNumber);
        bundle.putString("EXPIRATION", expiration);
        bundle.putString("DATE_OF_BIRTH", dateOfBirth);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    // Check if algorithm licenses are current.
    @Override
    public void checkAlgorithmLicenses(OnCheckAlgorithmLicensesListener listener) {
        check_algorithm_licenses_listener = listener;
        Message msg = Message.obtain(null, 13, 0, 0);
        // Sent to the algorithms service. If it is unbound the request is dropped and the listener
        // is never called.
        sendMessageToAlgorithms(msg);
    }

    // Convert a fingerprint image to a WSQ file.
//
// Parameters:
//
// input_pathname: Fingerprint source image pathname.
//
// bitrate: Data compression rate to use for the WSQ format. The valid range
// is between 0.0 and 1.0 (inclusive).
//
// listener: responds when operation on the device is complete.
//
    @Override
    public void convertToWsq(String input_pathname, float bitrate, OnConvertToWsqListener listener) {
        convert_to_wsq_listener = listener;
        // The range is inclusive: 0.0 and 1.0 are accepted, while 1.01 or -0.1 fail. The failure
        // is reported synchronously on the caller's thread and nothing is sent.
        if (bitrate < 0.0f || bitrate > 1.0f) {
            Log.d(TAG, "convertToWsq - bitrate " + String.valueOf(bitrate) + " failed");
            convert_to_wsq_listener.onConvertToWsq(ResultCode.FAIL, null);
            return;
        }
        // Only validated bitrates reach the service.
        Log.d(TAG, "convertToWsq - bitrate " + String.valueOf(bitrate));

        Message msg = Message.obtain(null, 6, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FP_FILEPATH", input_pathname);
        bundle.putFloat("WSQ_BITRATE", bitrate);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    // Convert iris image files to Kind 7 iris files.
//
// Parameters:
//
// left_input_pathname: Left iris source image pathname.
//
// right_input_pathname: Right iris source image pathname.
//
// listener: callback to be signaled after operation is completed.
//
    @Override
    public void convertToKind7(String left_input_pathname, String right_input_pathname,
                               OnConvertToKind7Listener listener) {
        convert_to_kind7_listener = listener;

        Message msg = Message.obtain(null, 7, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("IRIS_LEFT_FILEPATH", left_input_pathname);
        bundle.putString("IRIS_RIGHT_FILEPATH", right_input_pathname);
        msg.setData(bundle);
        // Kind 7 conversion also goes to the algorithms service, with no failure callback when
        // unbound.
        sendMessageToAlgorithms(msg);
    }

    // Get face quality.
//
// Parameters:
//
// input_pathname: Face image pathname.
//
// listener: callback to be signaled after operation is completed.
//
    @Override
    public void getFaceQuality(String input_pathname, OnGetFaceQualityListener listener) {
        get_face_quality_listener = listener;

        Message msg = Message.obtain(null, 8, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FACE_FILEPATH", input_pathname);
        msg.setData(bundle);
        // Face quality goes to the algorithms service, not the main one.
        sendMessageToAlgorithms(msg);
    }

    // Enroll a biometrics set using fingerprint, iris and face data.
//
// Parameters: name (subject name)
// gps (geographic coordinates)
// fingerprintFileName (fingerprint file)
// leftIrisFileName (left iris file)
// rightIrisFileName (right iris file)
// faceFileName (face file)
// listener: callback to be signaled after operation is completed.
//
    @Override
    public void enrollBiometric(String name, String gps, String fingerprintFileName,
                                String leftIrisFileName, String rightIrisFileName,
                                String faceFileName, OnEnrollListener listener) {

        // File names are resolved against external storage. For example, "fp.wsq" becomes the
        // storage path plus "/fp.wsq".
        String prefix = Environment.getExternalStorageDirectory().getPath() + "/";
        enroll_listener = listener;
        Message msg = Message.obtain(null, 20, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("SUBJECT NAME", name);
        bundle.putString("GPS", gps);
        // Null names are left out of the bundle, so the service sees only the modalities supplied.
        if (fingerprintFileName != null)
            bundle.putString("FP_FILEPATH", prefix + fingerprintFileName);
        if (leftIrisFileName != null)
            bundle.putString("IRIS_LEFT_FILEPATH", prefix + leftIrisFileName);
        if (rightIrisFileName != null)
            bundle.putString("IRIS_RIGHT_FILEPATH", prefix + rightIrisFileName);
        if (faceFileName != null)
            bundle.putString("FACE_FILEPATH", prefix + faceFileName);
        msg.setData(bundle);
        // Enroll results arrive as what 20 through the same local messenger as main-service
        // replies.
        sendMessageToAlgorithms(msg);
    }


    // Match biometric data to the enrolled user.
//
// Parameters: biometric data file pathnames
// Fingerprint
// Left and right iris files
// Face file
// listener: callback to be signaled after operation is completed.
//
    @Override
    public void matchBiometric(String fingerprintFileName, String leftIrisFileName, String rightIrisFileName, String faceFileName, OnMatchListener listener) {
        String prefix = Environment.getExternalStorageDirectory().getPath() + "/";

        match_listener = listener;
        Message msg = Message.obtain(null, 21, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FP_FILEPATH", prefix + fingerprintFileName);
        bundle.putString("IRIS_LEFT_FILEPATH", prefix + leftIrisFileName);
        bundle.putString("IRIS_RIGHT_FILEPATH", prefix + rightIrisFileName);
        bundle.putString("FACE_FILEPATH", prefix + faceFileName);
        msg.setData(bundle);
        // If the message could not be sent, report a failure right away.
        if (!sendMessageToAlgorithms(msg)) match_listener.onMatch(2,
                null, 0L, null, 0, 0, 0, null);
    }

    /********** "RESULT" ROUTINES BELOW HERE ******************************************************/

    private void getConfigurationResult(Message msg) {

        Bundle bundle = msg.getData();
        // These values overwrite the "???" placeholders. A missing key makes the string getters
        // return null.
        version_name = bundle.getString("VERSION_NAME");
        version_code = bundle.getInt("VERSION_CODE");
        device_id = bundle.getString("DEVICE_ID");
        product_name = bundle.getString("PRODUCT_NAME");
        has_card_reader = bundle.getBoolean("CARD_READER");
        has_fingerprint_scanner = bundle.getBoolean("FINGERPRINT_SCANNER");
        has_face_camera = bundle.getBoolean("FACE_CAMERA");
        // has_usb_camera starts true, but a missing USB_CAMERA key reads as false here.
        has_usb_camera = bundle.getBoolean("USB_CAMERA");
        has_usb_file_access_enabling = bundle.getBoolean("USB_FILE_ACCESS");
        has_iris_scanner = bundle.getBoolean("IRIS_SCANNER");
        has_nfc_card = bundle.getBoolean("NFC_CARD");
        has_mrz_reader = bundle.getBoolean("MRZ_READER");
        String fp_type = bundle.getString("FINGERPRINT_SCANNER_TYPE");
        // Null or unrecognised scanner type strings both end as NONE. Only the four exact strings
        // below map to a scanner type.
        fingerprint_scanner_type = FingerprintScannerType.NONE;
        if (fp_type == null)
            fingerprint_scanner_type = FingerprintScannerType.NONE;
        else if (fp_type.equals("FAP10"))
            fingerprint_scanner_type = FingerprintScannerType.FAP10;
        else if (fp_type.equals("FAP20"))
            fingerprint_scanner_type = FingerprintScannerType.FAP20;
        else if (fp_type.equals("FAP30"))
            fingerprint_scanner_type = FingerprintScannerType.FAP30;
        else if (fp_type.equals("FAP45"))
            fingerprint_scanner_type = FingerprintScannerType.FAP45;
        has_fmd_matcher = bundle.getBoolean("FMD_MATCHER");


        Log.d(TAG, "handleGetVersion - code: " + version_code + ", name: " + version_name);

        // Initialization succeeds only when the service reports version code 3 or higher. A
        // missing VERSION_CODE key reads as 0 and yields FAIL.
        ResultCode result = ResultCode.FAIL;
        if (version_code >= MINIMUM_VERSION_CODE) result = ResultCode.OK;

        if (initialized_listener != null)
            initialized_listener.onInitialized(result, version_name, MINIMUM_VERSION_NAME);
    }

    private void onPreferences(Message msg) {
        Log.d(TAG, "onPreferences");
        // Get and set share one listener slot, so the listener from the latest request receives
        // every preference reply.
        if (preferencesListener == null) return;
        ResultCode rc = getResultCode(msg);
        String key = null;
        String value = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            key = bundle.getString("PREFERENCES_KEY");
            value = bundle.getString("PREFERENCES_VALUE");
        }

        preferencesListener.onPreferences(rc, key, value);
    }

    private void onCardReaderOpenStatusResult(Message msg) {
        if (cardReaderStatusListener != null) {
            ResultCode rc = getResultCode(msg);
            cardReaderStatusListener.onCardReaderOpen(rc);
        }
    }

    private void cardCommandResult(Message msg) {
        Log.d(TAG, "cardCommandResult");
        if (card_command_listener == null || msg == null) return;
        ResultCode rc = getResultCode(msg);
        byte[] data = null;
        byte sw1 = 0, sw2 = 0;
        Bundle bundle = msg.getData();
        // Missing bytes in the bundle read as 0 for sw1 and sw2. Missing data stays null.
        if (bundle != null) {
            data = bundle.getByteArray("data");
            sw1 = bundle.getByte("sw1");
            sw2 = bundle.getByte("sw2");
        }

        if (rc == ResultCode.OK) {
            String ds = "{no data}";
            if (data == null || data.length == 0) {
                ds = new String("{no data}");
            } else {
                ds = new String("data.length");
            }
        } else {
            Log.d(TAG, "cardCommandResult: " + rc.name());
        }

        // Data is captured only for a pending sync request. The flag is then reset, so a later
        // asynchronous reply does not overwrite the result.
        if (isSyncCommand) {
            apduResultData = data;
            isSyncCommand = false;
        }

        // The listener is called for sync and async requests alike.
        card_command_listener.onCardCommandComplete(rc, sw1, sw2, data);
    }

    private void cardSyncCommandResult(Message msg) {
        Log.d(TAG, "cardCommandResult");

        if (card_sync_command_listener == null || msg == null)
            return;

        ResultCode rc = getResultCode(msg);
        byte[] data = null;
        byte sw1 = 0, sw2 = 0;
        Bundle bundle = msg.getData();

        if (bundle != null) {
            data = bundle.getByteArray("data");
            sw1 = bundle.getByte("sw1");
            sw2 = bundle.getByte("sw2");
        }

        if (rc == ResultCode.OK) {
            String ds = "{no data}";
            if (data != null && data.length > 0)
                ds = new String("data.length");
        } else {
            Log.d(TAG, "cardCommandResult: " + rc.name());
        }
        // Only the data bytes are passed on. Result code and status words are dropped for this
        // listener.
        card_sync_command_listener.onCardSyncCommandResult(data);
    }


    private void cardStatusChangeResult(Message msg) {
        Log.d(TAG, "cardStatusChangeResult");
        // The mapped result is not used; only the bundle's ATR and status values are forwarded.
        getResultCode(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            String ATR = bundle.getString("CARD_ATR");
            int prevStatus = bundle.getInt("CARD_PREVIOUS_STATUS");
            int currentStatus = bundle.getInt("CARD_CURRENT_STATUS");
            Log.d(TAG, "prevStatus " + prevStatus + " currentStatus " + currentStatus);
            // The status ints are passed through unmapped. Missing keys read as 0.
            onCardStatusChanged(ATR, prevStatus, currentStatus);

        } else {
            Log.d(TAG, "bundle is null");
        }
    }

    private void onCardStatusChanged(String ATR, int prevState, int currentState) {
        if (card_status_listener != null) {
            Log.d(TAG, "Invoking the registered card status change listener");
            card_status_listener.onCardStatusChange(ATR, prevState, currentState);
        } else {
            Log.d(TAG, "Card status changed no listener registered.");
        }

    }


    /**
     * Clearing after the callback means a second close reply for the same reader is not reported.
     */
    private void onCardCloseStusResult(Message msg) {
        if (cardReaderStatusListener != null) {
            ResultCode resultCode = getResultCode(msg);
            CloseReasonCode reasonCode = getReasonCode(msg);
            cardReaderStatusListener.onCardReaderClosed(resultCode, reasonCode);
            cardReaderStatusListener = null;
        }
    }

    private void grabFingerprintResult(Message msg) {
        Log.v(TAG, "grabFingerprintResult");
        // The reply is parsed once if any listener is set. Each listener then receives only the
        // fields its interface accepts.
        if (fingerprint_grabbed_listener != null ||
                fingerprint_grabbed_full_listener != null ||
                wsq_fingerprint_listener != null) {
            ResultCode rc = getResultCode(msg);
            String hint = null;
            Bitmap bm = null, bm_finger1 = null, bm_finger2 = null;
            byte[] iso = null, iso_finger1 = null, iso_finger2 = null;
            String filepath = null, filepath_finger1 = null, filepath_finger2 = null, filepath_wsq = null;
            Boolean split_image = false;
            // -1 is reported when the reply has no bundle. A bundle without NFIQ_SCORE_DATA gives
            // 0 instead.
            int nfiqScore = -1;
            Bundle bundle = msg.getData();
            if (bundle != null) {
                hint = bundle.getString("FP_HINT");
                bm = bundle.getParcelable("FP_BITMAP");
                bm_finger1 = bundle.getParcelable("FP_BITMAP_FINGER1");
                bm_finger2 = bundle.getParcelable("FP_BITMAP_FINGER2");
                iso = bundle.getByteArray("FP_ISO");
                iso_finger1 = bundle.getByteArray("FP_ISO_FINGER1");
                iso_finger2 = bundle.getByteArray("FP_ISO_FINGER2");
                filepath = bundle.getString("FP_FILEPATH");
                filepath_finger1 = bundle.getString("FP_FINGER1_FILEPATH");
                filepath_finger2 = bundle.getString("FP_FINGER2_FILEPATH");
                filepath_wsq = bundle.getString("WSQ_FILEPATH");
                nfiqScore = bundle.getInt("NFIQ_SCORE_DATA");

                // The split flag depends only on the key being present, not on its value. It is
                // computed here but not passed to any listener.
                if (bundle.getString("TWO_FINGERS_SPLIT") != null)
                    split_image = true;
            }
            if (fingerprint_grabbed_full_listener != null)
                fingerprint_grabbed_full_listener.onFingerprintGrabbed(rc, bm, bm_finger1,
                        bm_finger2, iso, iso_finger1, iso_finger2, filepath,
                        filepath_finger1, filepath_finger2, hint);
            if (fingerprint_grabbed_listener != null)
                fingerprint_grabbed_listener.onFingerprintGrabbed(rc, bm, iso, filepath, hint);
            if (wsq_fingerprint_listener != null)
                wsq_fingerprint_listener.onFingerprintGrabbed(rc, bm, iso, filepath, filepath_wsq, hint, nfiqScore);
        } else
            Log.e(TAG, "grabFingerprintResult: No Listener available");
    }

    private void onFingerprintCloseStusResult(Message msg) {
        Log.d(TAG, "onFingerprintCloseStusResult");
        ResultCode resultCode = getResultCode(msg);
        CloseReasonCode reasonCode = getReasonCode(msg);
        // Listeners stay registered after a reader-close reply, unlike after a broadcast close in
        // onCloseNotification.
        if (fingerprint_grabbed_full_listener != null) {
            fingerprint_grabbed_full_listener.onCloseFingerprintReader(resultCode, reasonCode);
            Log.d(TAG, "onFingerprintCloseStusResult. Setting fingerprint_grabbed_full_listener to null");
        }

        if (fingerprint_grabbed_listener != null) {
            fingerprint_grabbed_listener.onCloseFingerprintReader(resultCode, reasonCode);
            Log.d(TAG, "onFingerprintCloseStusResult. Setting fingerprint_grabbed_listener to null");
        }

        if (wsq_fingerprint_listener != null) {
            wsq_fingerprint_listener.onCloseFingerprintReader(resultCode, reasonCode);
            Log.d(TAG, "onFingerprintCloseStusResult. Setting wsq_fingerprint_listener to null");
        }
    }

    private void captureIrisesResult(Message msg) {
        Log.v(TAG, "captureIrisesResult");
        if (irises_captured_listener == null) return;
        ResultCode rc = getResultCode(msg);
        String status = null;
        Bitmap left_bm = null, right_bm = null;
        String left_filepath = null, right_filepath = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            status = bundle.getString("IRIS_STATUS");
            left_bm = bundle.getParcelable("IRIS_LEFT_BITMAP");
            right_bm = bundle.getParcelable("IRIS_RIGHT_BITMAP");
            left_filepath = bundle.getString("IRIS_LEFT_FILEPATH");
            right_filepath = bundle.getString("IRIS_RIGHT_FILEPATH");
        }
        irises_captured_listener.onIrisesCaptured(rc, left_bm, right_bm,
                left_filepath, right_filepath, status);
    }

    private void onIrisScannerCloseStatusResult(Message msg) {
        Log.d(TAG, "onIrisScannerCloseStatusResult");
        ResultCode resultCode = getResultCode(msg);
        CloseReasonCode reasonCode = getReasonCode(msg);
        if (irises_captured_listener != null) {
            irises_captured_listener.onCloseIrisScanner(resultCode, reasonCode);
            Log.d(TAG, "onIrisScannerCloseStatusResult. Setting irises_captured_listener to null");
        }
    }

    private void onMrzOpenStatusResult(Message msg) {
        if (mrzReaderStatusListener != null) {
            ResultCode rc = getResultCode(msg);
            mrzReaderStatusListener.onMRZOpen(rc);
        }
    }

    private void grabNfcResult(Message msg) {
        ResultCode rc = getResultCode(msg);
        Log.d(TAG, "grabNfc result code is:" + rc);

        Bundle bundle = msg.getData();

        if (bundle != null) {
            byte[] data = bundle.getByteArray("NFC_DATA");
            String hint = bundle.getString("NFC_STATUS_STRING");
            // The hint and data reach the eKTP listener only when the reply carries a bundle.
            if (ektpCardReadListner != null)
                ektpCardReadListner.OnEktpCardRead(rc, hint, data);
        }
    }

    private void readMrzResult(Message msg) {
        Log.d(TAG, "readMrzResult");
        if (mrz_read_listener == null) {
            Log.d(TAG, "readMrzResult: no listener registered");
            return;
        }

        ResultCode rc = getResultCode(msg);
        byte[] rawData = null;
        String rawString = null;
        String parsedString = null;
        String hint = null;

        Bundle bundle = msg.getData();

        if (bundle != null) {
            hint = bundle.getString("MRZ_STATUS_STRING");
            rawData = bundle.getByteArray("MRZ_DATA_RAW_BYTES");
            rawString = bundle.getString("MRZ_DATA_RAW_STRING");
            parsedString = bundle.getString("MRZ_DATA_PARSED_STRING");
        }

        mrz_read_listener.onMrzRead(rc, hint, rawData, rawString, parsedString);
    }


    /**
     * Document insert and remove changes go only to the listener from
     * registerMrzDocumentStatusListener.
     */
    private void mrzDocumentStatusChangeResult(Message msg) {
        Log.d(TAG, "mrzDocumentStatusChangeResult");
        // As with card status, only the two status values are forwarded.
        getResultCode(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            int prevStatus = bundle.getInt("MRZ_PREVIOUS_STATUS");
            int currentStatus = bundle.getInt("MRZ_CURRENT_STATUS");
            Log.d(TAG, "prevStatus " + prevStatus + " currentStatus " + currentStatus);
            onMrzDocumentStatusChanged(prevStatus, currentStatus);

        } else {
            Log.d(TAG, "bundle is null");
        }
    }

    private void onMrzDocumentStatusChanged(int prevState, int currentState) {
        if (mrzDocumentStatusListner != null) {
            Log.d(TAG, "Invoking the registered card status change listener");
            mrzDocumentStatusListner.onMrzDocumentStatusChange(prevState, currentState);
        } else {
            Log.d(TAG, "Card status changed no listener registered.");
        }
    }

    private void updateNfcResult(Message msg) {
        ResultCode rc = getResultCode(msg);
        Log.d(TAG, "updateNfcResult result code is:" + rc);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            String hint = bundle.getString("NFC_STATUS_STRING");
            // nfc_update_listener is never assigned in this class, so this callback only fires if
            // the field is set elsewhere.
            if (nfc_update_listener != null)
                nfc_update_listener.onNfcUpdateStatus(rc, hint);
        }
    }

    /**
     * Same pattern as the card reader: the MRZ listener is dropped after its close is reported.
     */
    private void onMrzCloseStusResult(Message msg) {
        if (mrzReaderStatusListener != null) {
            ResultCode resultCode = getResultCode(msg);
            CloseReasonCode reasonCode = getReasonCode(msg);
            mrzReaderStatusListener.onMRZClose(resultCode, reasonCode);
            mrzReaderStatusListener = null;
        }
    }


    private void onEpReaderOpenStatusResult(Message msg) {

        if (epReaderStatusListner != null) {
            ResultCode rc = getResultCode(msg);
            epReaderStatusListner.onEpassportReaderOpen(rc);
        }
    }

    private void onEpassportCardStatusChanged(int prevState, int currentState) {
        if (ePassportCardStatusListener != null) {
            Log.d(TAG, "Invoking the registered epass status change listener");
            ePassportCardStatusListener.onEpassportCardStatusChange(prevState, currentState);
        } else {
            Log.d(TAG, "ePassport status changed no listener registered.");
        }
    }

    private void ePassportCommandResult(Message msg) {
        Log.d(TAG, "ePassportCommandResult");
        if (epCommandListener == null || msg == null) return;
        ResultCode rc = getResultCode(msg);
        byte[] data = null;
        byte sw1 = 0, sw2 = 0;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            data = bundle.getByteArray("data");
            sw1 = bundle.getByte("sw1");
            sw2 = bundle.getByte("sw2");
        }

        if (rc == ResultCode.OK) {
            String ds = "{no data}";
            if (data == null || data.length == 0) {
                ds = new String("{no data}");
            } else {
                ds = new String("data.length=" + data.length);
            }
        } else {
            Log.d(TAG, "ePassportCommandResult: " + rc.name());
        }
        epCommandListener.onEpassportCommandComplete(rc, sw1, sw2, data);
    }

    private void epassportCardChangeResult(Message msg) {
        Log.d(TAG, "epassportCardChangeResult");
        // The ePassport change reply is read with the MRZ status keys.
        getResultCode(msg);

        Bundle bundle = msg.getData();
        if (bundle != null) {
            int prevStatus = bundle.getInt("MRZ_PREVIOUS_STATUS");
            int currentStatus = bundle.getInt("MRZ_CURRENT_STATUS");
            Log.d(TAG, "epassportCardChangeResult: prevStatus " + prevStatus + " currentStatus " + currentStatus);
            onEpassportCardStatusChanged(prevStatus, currentStatus);

        } else {
            Log.d(TAG, "bundle is null");
        }
    }

    /**
     * Unlike the card and MRZ readers, the ePassport status listener is kept after close.
     */
    private void onEpReaderCloseStatusResult(Message msg) {
        if (epReaderStatusListner != null) {
            ResultCode resultCode = getResultCode(msg);
            CloseReasonCode reasonCode = getReasonCode(msg);
            epReaderStatusListner.onEpassportReaderClosed(resultCode, reasonCode);
        }
    }

    private void convertToJpegResult(Message msg) {
        if (convert_to_jpeg_listener == null) return;
        ResultCode rc = getResultCode(msg);
        String output_pathname = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // The reply reuses the FACE_PNG key to carry the output path.
            output_pathname = bundle.getString("FACE_PNG");
        }

        convert_to_jpeg_listener.onConvertToJpeg(rc, output_pathname);
    }

    private void convertToFmdResult(Message msg) {
        Log.d(TAG, "convertToFmdResult");
        if (convert_to_fmd_listener == null) return;
        ResultCode rc = getResultCode(msg);
        byte[] fmd_data = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // The converted template comes back under the same key the compare request uses for
            // its first input.
            fmd_data = bundle.getByteArray("FMD_DATA_1");
        }

        convert_to_fmd_listener.onConvertToFmd(rc, fmd_data);
    }

    private void compareFmdResult(Message msg) {
        Log.d(TAG, "compareFmdResult");
        if (compare_fmd_listener == null) return;
        ResultCode rc = getResultCode(msg);
        // The score stays 1.0 only when there is no bundle. A bundle without FP_SCORE yields 0.0.
        float score = 1.0f;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            score = bundle.getFloat("FP_SCORE");
        }

        compare_fmd_listener.onCompareFmd(rc, score);
    }

    private void getFingerQualityResult(Message msg) {
        Log.d(TAG, "getFingerQualityResult");
        if (get_finger_quality_listener == null) return;
        ResultCode rc = getResultCode(msg);
        FingerQuality fingerQuality = null;
        int nfiqScore = -1;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            nfiqScore = bundle.getInt("FINGER_QUALITY");
            // The same key is read both as an int and as a string array. Whichever type the
            // service stored decides which value is present; the other reads as its default.
            String fq[] = bundle.getStringArray("FINGER_QUALITY");
            if (fq != null) {
                fingerQuality = FingerQuality.fromArray(fq);
                old_finger_quality_listener.onGetFingerQuality(rc, fingerQuality);
            }

        }
        // The bitmap-overload listener is always called when set, with -1 if there was no bundle.
        get_finger_quality_listener.onGetFingerQuality(rc, nfiqScore);
        Log.d(TAG, "Fingerprint Quality: " + nfiqScore);
    }

    /**
     * A broadcast close reports OK with the given reason to each open reader listener, then clears
     * it. The next open or grab must register again. The WSQ and iris listeners are not cleared
     * here.
     */
    private void onCloseNotification(CloseReasonCode reasonCode) {
        if (mrzReaderStatusListener != null) {
            mrzReaderStatusListener.onMRZClose(Biometrics.ResultCode.OK, reasonCode);
            mrzReaderStatusListener = null;
        }

        if (cardReaderStatusListener != null) {
            cardReaderStatusListener.onCardReaderClosed(Biometrics.ResultCode.OK, reasonCode);
            cardReaderStatusListener = null;
        }

        if (fingerprint_grabbed_listener != null) {
            fingerprint_grabbed_listener.onCloseFingerprintReader(Biometrics.ResultCode.OK, reasonCode);
            fingerprint_grabbed_listener = null;
        }

        if (fingerprint_grabbed_full_listener != null) {
            fingerprint_grabbed_full_listener.onCloseFingerprintReader(Biometrics.ResultCode.OK, reasonCode);
            fingerprint_grabbed_full_listener = null;
        }
    }

    private void onICAOReaderRead(Message msg) {
        Log.d(TAG, "onICAOReaderRead");

        if (icaoDocumentReaderListener == null)
            return;

        Bundle bundle = msg.getData();
        bundle.setClassLoader(context.getClassLoader());

        if (bundle != null) {
            String dataType = bundle.getString("DATA_TYPE");
            Bitmap faceImage = null;
            PersonalData personalData = null;
            MRZData mrzData = null;
            DocumentData documentData = null;
            String stringData = null;
            // The payload type is matched case-insensitively against the simple class name. Only
            // the variable for the matching type is filled; each stage below passes one of them,
            // which is null if the type differs.
            if (dataType != null) {
                Log.d(TAG, "onICAOReaderRead, dataType=" + dataType);
                if (dataType.equalsIgnoreCase(Bitmap.class.getSimpleName())) {
                    faceImage = bundle.getParcelable("ICAO_DATA");
                }

                if (dataType.equalsIgnoreCase(PersonalData.class.getSimpleName())) {
                    personalData = bundle.getParcelable("ICAO_DATA");
                }

                if (dataType.equalsIgnoreCase(MRZData.class.getSimpleName())) {
                    mrzData = bundle.getParcelable("ICAO_DATA");
                }

                if (dataType.equalsIgnoreCase(DocumentData.class.getSimpleName())) {
                    documentData = bundle.getParcelable("ICAO_DATA");
                }

                if (dataType.equalsIgnoreCase(String.class.getSimpleName())) {
                    stringData = bundle.getString("ICAO_DATA");
                }
            }

            String hint = bundle.getString("ICAO_STATUS_STRING");
            // arg1 selects the read stage here, not the usual result code. 1 is done, 2 is failure
            // with a hint, 3 to 12 are intermediate steps, and any other value is ignored.
            switch (msg.arg1) {
                case 1:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.OK, ICAOReadIntermediateCode.NONE, null, null);
                    break;
                case 2:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.FAIL, ICAOReadIntermediateCode.NONE, hint, null);
                    break;
                case 3:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.NONE, null, null);
                    break;
                case 4:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.CAN_READ, hint, stringData);
                    break;
                case 5:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.BAC_DONE, hint, stringData);
                    break;
                case 6:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.DGI_1, hint, mrzData);
                    break;
                case 7:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.DGI_2, hint, faceImage);
                    break;
                case 8:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.DGI_11, hint, personalData);
                    break;
                case 9:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.DGI_12, hint, documentData);
                    break;
                case 10:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.DGI_3, hint, stringData);
                    break;
                case 11:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.DGI_7, hint, faceImage);
                    break;
                case 12:
                    icaoDocumentReaderListener.onICAODocumentRead(ResultCode.INTERMEDIATE, ICAOReadIntermediateCode.EAC, hint, stringData);
                    break;

                default:
                    break;
            }
        } else {
            Log.d(TAG, "bundle is null");
        }
    }

    private void onBcFmdToCcfConversion(Message msg) {
        ResultCode rc = getResultCode(msg);
        Bundle bundle = msg.getData();
        // getData() on an android Message returns an empty Bundle rather than null when none was
        // set, so a missing key yields a null template.
        byte[] ccfTemplate = bundle.getByteArray("BC_FMD_TO_CCF_OUTPUT");

        if (onFmdToCcfConversionListener != null)
            onFmdToCcfConversionListener.onFmdToCcfConversion(rc, ccfTemplate);
    }

    private void onBcCcfToFmdConversion(Message msg) {
        ResultCode rc = getResultCode(msg);
        Bundle bundle = msg.getData();
        byte[] fmdTemplate = bundle.getByteArray("BC_CCF_TO_FMD_OUTPUT");

        if (onCcfToFmdConverionListener != null)
            onCcfToFmdConverionListener.onCcfToFmdConversion(rc, fmdTemplate);
    }

    private void checkAlgorithmLicensesResult(Message msg) {
        Log.d(TAG, "checkAlgorithmLicensesResult");
        if (check_algorithm_licenses_listener == null) return;
        ResultCode rc = getResultCode(msg);
        check_algorithm_licenses_listener.onCheckAlgorithmLicenses(rc);
    }

    private void convertToWsqResult(Message msg) {
        Log.d(TAG, "convertWsqResult");
        if (convert_to_wsq_listener == null) return;
        ResultCode rc = getResultCode(msg);
        String wsq_path = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            wsq_path = bundle.getString("WSQ_FILEPATH");
        }

        convert_to_wsq_listener.onConvertToWsq(rc, wsq_path);
    }

    private void convertToKind7Result(Message msg) {
        if (convert_to_kind7_listener == null) return;
        ResultCode rc = getResultCode(msg);
        String left_filepath = null, right_filepath = null;
        IrisQuality left_quality = null, right_quality = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            left_filepath = bundle.getString("KIND7_LEFT_FILEPATH");
            right_filepath = bundle.getString("KIND7_RIGHT_FILEPATH");
            int[] lq = bundle.getIntArray("IRIS_QUALITY_LEFT");
            // Quality objects are built only when the arrays are present. Otherwise the listener
            // gets null for that eye.
            if (lq != null) left_quality = IrisQuality.fromArray(lq);
            int[] rq = bundle.getIntArray("IRIS_QUALITY_RIGHT");
            if (rq != null) right_quality = IrisQuality.fromArray(rq);
        }

        convert_to_kind7_listener.onConvertToKind7(rc, left_filepath, left_quality, right_filepath, right_quality);
    }

    private void getFaceQualityResult(Message msg) {
        Log.d(TAG, "getFaceQualityResult");
        if (get_face_quality_listener == null) return;
        ResultCode rc = getResultCode(msg);
        FaceQuality face_quality = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            double[] fq = bundle.getDoubleArray("FACE_QUALITY");
            // A missing quality array gives the listener a null FaceQuality.
            if (fq != null) face_quality = FaceQuality.fromArray(fq);
        }

        get_face_quality_listener.onGetFaceQuality(rc, face_quality);
    }

    private void enrollResult(Message msg) {
        Log.d(TAG, "convertWsqResult");
        if (enroll_listener == null) return;
        // Enroll and match forward arg1 as a raw int rather than mapping it through getResultCode.
        int rc = msg.arg1;
        String statusString = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            statusString = bundle.getString("STATUS STRING");
        }

        enroll_listener.onEnroll(rc, statusString);
    }

    private void matchResult(Message msg) {
        String name = null, gps = null, faceImage = null;
        long id = 0;
        int fpMatch = 0, irisMatch = 0, faceMatch = 0;
        Log.d(TAG, "matchResult");
        if (match_listener == null) return;
        int rc = msg.arg1;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // Each field keeps its initial value (0 or null) when its key is absent.
            id = bundle.getLong("SUBJECT ID", id);
            name = bundle.getString("SUBJECT NAME", gps);
            gps = bundle.getString("GPS", gps);
            fpMatch = bundle.getInt("FPMATCH", fpMatch);
            irisMatch = bundle.getInt("IRISMATCH", irisMatch);
            faceMatch = bundle.getInt("FACEMATCH", faceMatch);
            faceImage = bundle.getString("FACEIMAGE", faceImage);
        }
        match_listener.onMatch(rc, name, id, gps, fpMatch, irisMatch, faceMatch, faceImage);
    }

    /*************************** DATA ROUTINES ********************************/
    // Convert the credence service result code to one more suitable for our interface.
    private ResultCode getResultCode(Message msg) {
        // Service arg1 mapping: 1 is OK, 3 is INTERMEDIATE, and anything else (0, 2, or any
        // unknown value) is FAIL.
        int service_result = msg.arg1;
        if (service_result == 1) return Biometrics.ResultCode.OK;
        if (service_result == 3) return Biometrics.ResultCode.INTERMEDIATE;
        return Biometrics.ResultCode.FAIL;
    }

    /**
     * Close reason comes from arg2: 96 is SCREEN_OFF, 95 is TIMEDOUT, 97 is SYSTEM_OFF. Any other
     * value, including 0, reports NORMAL.
     */
    private CloseReasonCode getReasonCode(Message msg) {
        int service_reason = msg.arg2;
        CloseReasonCode reasonCode = CloseReasonCode.NORMAL;
        switch (service_reason) {
            case 96:
                reasonCode = CloseReasonCode.SCREEN_OFF;
                break;
            case 95:
                reasonCode = CloseReasonCode.TIMEDOUT;
                break;
            case 97:
                reasonCode = CloseReasonCode.SYSTEM_OFF;
                break;
        }
        return reasonCode;
    }
}
