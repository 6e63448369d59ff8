package com.zalrafen.biometrics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.zalrafen.constants.ServiceConstants;
import com.zalrafen.database.BiometricDatabase;
import com.zalrafen.database.FaceRecord;
import com.zalrafen.database.FingerprintRecord;
import com.zalrafen.database.IrisRecord;
import com.zalrafen.face.AnalyzeFaceSyncResponse;
import com.zalrafen.face.CompareFaceSyncResponse;
import com.zalrafen.face.CreateFaceTemplateSyncResponse;
import com.zalrafen.face.DetectFaceSyncResponse;
import com.zalrafen.face.FaceEngine;
import com.zalrafen.icao.FingerInfo;
import com.zalrafen.icao.GIdData;
import com.zalrafen.icao.GhanaIdCardFpTemplateInfo;
import com.zalrafen.icao.ICAODocumentData;
import com.zalrafen.icao.ICAOReadIntermediateCode;
import com.zalrafen.icao.ICAOUtils;
import com.util.FileToShare;
import com.util.FileUtils;
import com.util.Logger;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Central class for interacting with the device hardware.
 * <p/>
 * Requests are sent as messages to a remote biometric service and its replies are delivered
 * to the listeners registered by the caller.
 */
@SuppressLint("NewApi")
public class BiometricsManager implements Biometrics, FaceEngine, BiometricDatabase {
    /*
     * Receives replies from the biometric service
     */
    private final Messenger replyMessenger;

    /*
     * Used just for keeping track of whether we
     * connected to the service.
     */
    private boolean serviceBound;

    /*
     * Handles pending calls while the service is
     * being loaded.
     */
    private Message pendingMessage;

    /*
     * Will try a reconnect to the biometric service
     */
    private boolean reconnectPending;

    /*
     * Receives the replies of the biometric service on the thread that created
     * this manager and hands them to the registered listeners.
     */
    private final Handler messageHandler;
    /**
     * Set by initializeBiometrics and cleared by finalizeBiometrics. While it is non-null,
     * requests made before the connection are parked rather than dropped, and finalizeBiometrics
     * will unbind. It is read when the configuration reply arrives, to report onInitialized.
     */
    private Biometrics.OnInitializedListener initializedListener;
    private Biometrics.OnEktpCardReadListener ektpCardReadListener;
    private Biometrics.CardReaderStatusListener cardReaderStatusListener;
    private Biometrics.OnCardStatusListener cardStatusListener;
    private Biometrics.PreferencesListener preferencesListener;
    private Biometrics.OnCardCommandListener cardCommandListener;
    private OnFingerprintGrabbedListener fingerprintGrabbedListener;
    private OnIrisesCapturedListener irisCapturedListener;
    private Biometrics.MRZStatusListener mrzStatusListener;
    private Biometrics.OnMRZReaderListener mrzReaderListener;
    private Biometrics.EPassportReaderStatusListener epassportReaderStatusListener;
    private Biometrics.OnMRZDocumentStatusListener mrzDocumentStatusListener;
    private Biometrics.OnEPassportStatusListener ePassportStatusListener;
    private Biometrics.OnEPassportCommandListener epassportCommandListener;
    private OnFingerprintGrabbedRawListener fingerprintGrabbedRawListener;
    private OnFingerprintGrabbedFullListener fingerprintGrabbedFullListener;
    private OnMultiFingerprintGrabbedListener multiFingerprintGrabbedListener;
    private OnFingerprintGrabbedWSQListener fingerprintGrabbedWsqListener;
    private OnFingerprintGrabbedNewListener fingerprintGrabbedNewListener;
    private OnFingerprintGrabbedRawNewListener fingerprintGrabbedRawNewListener;
    private OnFingerprintGrabbedFullNewListener fingerprintGrabbedFullNewListener;
    private OnMultiFingerprintGrabbedNewListener multiFingerprintGrabbedNewListener;
    private OnFingerprintGrabbedWSQNewListener fingerprintGrabbedWsqNewListener;
    private Biometrics.FingerprintReaderStatusListener fingerprintReaderStatusListener;
    private Biometrics.FingerprintReaderCalibrationListener fingerprintCalibrationListener;
    private Biometrics.OnCompressToWSQListener compressWsqListener;
    private Biometrics.OnDecompressWSQListener decompressWsqListener;
    private Biometrics.OnGetFingerQualityListener fingerQualityListener;
    private Biometrics.OnConvertToFMDListener convertToFmdListener;
    private Biometrics.OnCompareFMDListener compareFmdListener;
    private Biometrics.HardwareIdentifierListener hardwareIdentifierListener;
    /**
     * Used only by the deprecated listener form of cardCommand. It is kept apart from
     * cardCommandListener because that form's replies go through cardSyncCommandResult.
     */
    private Biometrics.OnCardCommandSyncResultListener card_sync_command_listener;
    private Biometrics.OnNfcUpdateListener nfc_update_listener;
    private Biometrics.OnConvertToKind7Listener convert_to_kind7_listener;
    private Biometrics.OnConvertToJpegListener convert_to_jpeg_listener;
    private Biometrics.OnCheckAlgorithmLicensesListener check_algorithm_licenses_listener;
    private Biometrics.OnGetFaceQualityListener get_face_quality_listener;
    private Biometrics.OnFingerQualityListener old_finger_quality_listener;
    private Biometrics.OnEnrollListener enroll_listener;
    private Biometrics.OnMatchListener match_listener;

    /* Listeners for FaceEngine API. */
    private OnDetectFaceListener detectFaceListener;
    private OnAnalyzeFaceImageListener analyzeFaceListener;
    private OnCreateFaceTemplateListener createFaceTemplateListener;
    private OnVerifyFaceLiveness verifyLivenessListener;
    private OnMatchFaceTemplatesListener matchFaceTemplatesListener;
    private Biometrics.ICAODocumentReadListener icaoReadListener;
    /**
     * Holds either a GNIDReadListener or a GIcaoReadListener, depending on which readSmartCard
     * overload ran last. handleGIdRead casts it according to the CARD_PROFILE string in each
     * reply, so the overload and the profile the service reports must agree.
     */
    private Object gIdReadListener;
    private Biometrics.generateTerminalIsCertificateListener terminalCertificateListener;
    private Biometrics.OnFMDToCCFConversionListener fmdToCcfListener;
    private Biometrics.OnCCFToFMDConversionListener ccfToFmdListener;

    /* Responses for sequential API. */
    private volatile ConvertToFMDSyncResponse convertToFmdResponse;
    /**
     * Each response field is written on a LooperThread and read by the caller blocked in the
     * matching Sync method, which is why the fields are volatile. Each call resets its field to
     * null before sending, so a null field after the wait means that no reply arrived in time.
     */
    private volatile CompareFMDSyncResponse compareFmdResponse;
    private volatile FMDToCCFSyncResponse fmdToCcfResponse;
    private volatile CCFToFMDSyncResponse ccfToFmdResponse;
    private volatile DetectFaceSyncResponse detectFaceResponse;
    private volatile AnalyzeFaceSyncResponse analyzeFaceResponse;
    private volatile CreateFaceTemplateSyncResponse createFaceTemplateResponse;
    private volatile CompareFaceSyncResponse compareFaceResponse;

    /* Latches for sequential API. */
    private CountDownLatch fingerprintLatch;
    /**
     * Each Sync call replaces its latch with a fresh count-of-one latch. Two overlapping calls of
     * the same kind share the field, so the reply counts down whichever latch the field holds at
     * that moment.
     */
    private CountDownLatch convertLatch;
    private CountDownLatch compareLatch;
    private CountDownLatch fmdToCcfLatch;
    private CountDownLatch ccfToFmdLatch;
    private CountDownLatch cardCommandLatch;
    private CountDownLatch detectFaceLatch;
    private CountDownLatch analyzeFaceLatch;
    private CountDownLatch createTemplateLatch;
    private CountDownLatch compareFaceLatch;
    private CountDownLatch registerCertLatch;


    /* Sync receiver. */
    private LooperThread syncWorker;
    /**
     * Written by handleFingerprintResult on fingerprintWorker and read by grabFingerprintSync once
     * its wait ends.
     */
    private volatile FingerprintSyncResponse fingerprintResponse;
    private volatile CardCommandResponse cardCommandResponse;
    /**
     * Each worker has its own looper thread, so a blocking call on one path does not queue behind
     * replies meant for another. syncWorker serves the conversion, face, card command and
     * certificate Sync calls; the other three each serve one path.
     */
    private LooperThread fingerprintWorker;
    private CountDownLatch cardConnectLatch;
    private LooperThread cardConnectWorker;
    /**
     * The outcomes of the last cardConnectSync and cardDisconnectSync. They are reset to false
     * before each request, so false is what a timeout reports.
     */
    private volatile boolean cardConnected;
    private CountDownLatch cardDisconnectLatch;
    private LooperThread cardDisconnectWorker;
    private volatile boolean cardDisconnected;

    /**
     * Context used to start and bind to the biometric service.
     */
    private Context appContext;

    /*
     * Some code paths require waiting for two results to arrive. This holds the first
     * result until the second arrives.
     */
    private byte[] wsqArrayPart1;
    /**
     * Filled only by a reply whose FP_HINT is WSQ_ARRAY_2. It is joined behind wsqArrayPart1 in
     * handleDecompressWsq, and both parts are cleared once joined.
     */
    private byte[] wsqArrayPart2;

    /**
     * Some code path require waiting for two results to arrive. This holds the first
     * result until the second arrives.
     */
    private byte[] rawImagePart1;
    /**
     * Filled when FP_RAW_IMAGE_HINT is FP_RAW_IMAGE_2. Both raw parts are instance fields because
     * the two halves come in separate messages and must survive between handler calls.
     */
    private byte[] rawImagePart2;

    /*
     * Implements cross thread communication with the identification service.
     */
    private Messenger serviceMessenger;
    /**
     * Explicit component intent used by startService, startForegroundService and stopService.
     * Binding uses a separate intent that also carries the SDK jar version.
     */
    private Intent serviceIntent;
    /**
     * ServiceConnection instance for Credence Service.
     */
    private ServiceConnection serviceConnection;

    /**
     * Replaced with a new object at each readICAODocument call and by the GIcaoReadListener
     * overloads of readSmartCard. The populate methods then fill it one data group at a time as
     * the service sends partial replies.
     */
    private ICAODocumentData icaoData;
    /**
     * Replaced at each GNIDReadListener readSmartCard call and filled by the populateGId methods
     * and populateDG10.
     */
    private GIdData gIdData;

    /**
     * Shared by both registerSmartCardCertificates overloads and written by
     * handleRegisterCertificate on syncWorker.
     */
    private volatile RegisterSmartCardCertificateResponse registerCertificateResponse;
    private boolean nfcCardReaderPresent;
    private boolean mrzReaderPresent;
    /**
     * Stays null until a configuration reply arrives while initializedListener is set. Until then
     * every database call returns without calling its callback.
     */
    private DatabaseManager databaseDispatcher;

    public final int NFC_NOT_ACTIVATED = 1;
    public final int NO_TAG_DETECTED = 2;
    public final int UNKNOWN_TAG_TYPE = 3;
    public final int CARD_ANSWER_ERROR = 4;
    public final int CARD_NO_ANSWER = 5;
    public final int CARD_MUTE_ERROR = 6;
    public final int CARD_ERROR_INVALID_PARAMETER = 7;
    public final int CARD_ERROR_CARD_NOT_POWERED = 8;
    public final int CARD_UNKNOWN_ERROR = 9;

    /**
     * Holds the manager weakly, so a reply still queued on the looper does not keep the manager
     * reachable. It is built with the no-argument Handler constructor, which binds it to the
     * current thread's Looper. That constructor throws if the thread has none, so the manager must
     * be built on a thread that has a looper, such as the main thread.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<BiometricsManager> managerRef;

        IncomingHandler(BiometricsManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // A manager that has already been collected makes the reply a no-op.
            if (msg != null && managerRef.get() != null) {
                managerRef.get().dispatchMessage(msg);
            }
        }
    }

    /**
     * Shown to callers until the configuration reply overwrites it in handleInitialized.
     */
    private String serviceVersion = "???";
    private String deviceId = "???";
    private String productName = "???";
    private boolean cardReaderPresent = false;
    private boolean fingerprintScannerPresent = false;
    private Biometrics.FingerprintScannerType fingerprintScannerType;
    private boolean irisScannerPresent;
    /**
     * Starts true, unlike the other capability flags, so hasUSBCamera reports true until the
     * configuration reply says otherwise.
     */
    private boolean usbCameraPresent = true;
    private boolean usbFileAccessEnabled = false;
    private boolean fmdMatcherPresent = false;
    private DeviceFamily deviceFamily = DeviceFamily.InvalidDevice;
    private DeviceType deviceType = DeviceType.InvalidDevice;

    /**
     * Version of this SDK JAR, sent to the service when binding to it.
     *
     * @see #getSDKJarVersion()
     */
    private static final String SDK_JAR_VERSION = "5.4.2-MG01";

    private static final String TAG = BiometricsManager.class.getName();

    /*
     * Worker thread with its own looper which receives the service replies
     * for the synchronous API calls.
     */
    private static class LooperThread extends Thread {

        /**
         * Weak for the same reason as in IncomingHandler: a worker that is still looping must not
         * keep a dropped manager reachable.
         */
        private final WeakReference<BiometricsManager> managerRef;
        /**
         * Written once on the worker thread in run and read by other threads in getHandler.
         * Volatile makes the assignment visible outside the monitor.
         */
        private volatile Handler handler;

        LooperThread(BiometricsManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        /**
         * Waits until run has created the handler, so a call made right after the manager is
         * constructed still gets it.
         */
        private synchronized Handler getHandler() {
            // The loop re-checks after every wake, so a spurious wake-up cannot return null. An
            // interrupt is printed and the wait goes on; getHandler only returns once the handler
            // exists.
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return handler;
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void run() {
            // Gives this thread its own Looper. The Handler created next binds to it, so replies
            // sent to this handler are processed here and not on the caller's thread.
            Looper.prepare();

            // The handler is created on the worker thread; getHandler waits until run has
            // reached this line.
            handler = new Handler() {
                // Every worker forwards to the same dispatchSyncMessage, so the reply's what code,
                // not the worker that received it, decides which latch is released.
                public void handleMessage(Message msg) {
                    // As in IncomingHandler, a reply that arrives after the manager is dropped is
                    // ignored.
                    if (msg != null && managerRef.get() != null) {
                        managerRef.get().dispatchSyncMessage(msg);
                    }
                }
            };
            // Notifies under the same monitor that getHandler waits on. Because getHandler
            // re-checks handler in a synchronized loop, a notify that comes before anyone waits is
            // not lost.
            synchronized (this) {
                notifyAll();
            }

            // Blocks this thread for as long as its looper runs, processing each queued reply in
            // order.
            Looper.loop();
        }
    }

    // Connect to Credence Service
    @Override
    public void initializeBiometrics(Biometrics.OnInitializedListener l) {
        // Turns the SDK logger off at every initialization.
        Logger.setEnable(false);
        initializedListener = l;

        ComponentName componentName;
        // Already connected: nothing to do, but the listener was still replaced above.
        // The listener is replaced even on the early return below. A second call while already
        // connected does not call onInitialized again.
        if (serviceMessenger != null) {
            // This check tests serviceMessenger, which is null both before the first connection
            // and after a disconnect. In those states initialization starts and binds again.
            return;
        }

        /* 
         * start local service
         */
        // The service is started as well as bound, so it outlives this binding.
        // finalizeBiometrics(true) is what stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 (API 26) and later restrict background service starts, so the
            // foreground-start variant is used there.
            componentName = appContext.startForegroundService(serviceIntent);
        } else {
            componentName = appContext.startService(serviceIntent);
        }
        // Check if service was started.
        if (null == componentName) {
            // startService and startForegroundService return null when no matching service exists.
            // The result is only logged, and binding goes ahead either way.
            Log.e("C-SDK_JAR", " ComponentName NULL");
        } else {
            Log.e("C-SDK_JAR", " ComponentName :" + componentName.getPackageName());
        }

        /*
         * Local bind
         */
        Intent intent = new Intent();
        // The service receives the jar version as an intent extra at bind time.
        intent.putExtra("CREDENCE_SDK_JAR_VERSION", getSDKJarVersion());
        // Action and package together make the bind intent explicit enough for bindService, which
        // rejects implicit service intents on Android 5.0 and later.
        intent.setAction("com.zalrafen.service.SERVICE");
        intent.setPackage("com.zalrafen.service");
        // BIND_AUTO_CREATE creates the service if needed. The connection reply arrives
        // asynchronously in serviceConnection, never within this call.
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Same send path as sendMessageToService, except the caller picks where the reply goes. The
     * Sync calls pass a worker's messenger here, so their replies bypass the main-thread handler.
     */
    private void sendWithReplyTo(Message msg, Messenger replyTo) {
        /*
         * Ensure that the service is available. If it isn't, then we setup a handler to
         * execute this call later.
         */
        if (serviceMessenger == null) {
            // With no initializedListener (never initialized, or finalized), the message is
            // dropped without notice. There is one parking slot, so a second message sent before
            // the connection replaces the first.
            if (initializedListener != null) {
                if (reconnectPending) {
                    reconnectPending = false;
                    initializeBiometrics(initializedListener);
                }
                // The held message keeps its reply target, so its answer still reaches the worker.
                msg.replyTo = replyTo;
                // The parked message keeps its replyTo. onServiceConnected reads that field to
                // decide where the reply goes.
                pendingMessage = msg;
            }
            return;
        }

        /*
         * Send off our message to be executed by the service.
         */
        try {
            // replyTo is set before send, because the service answers to whatever messenger the
            // message carries.
            msg.replyTo = replyTo;
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a currently well formed message to the biometrics service. If called
     * during the time interval between when the client is initialized and the
     * biometrics service is connected, then the message will be held and sent once
     * the service is connected.
     *
     * @param msg A well constructed message for use with the biometric service.
     */
    public void sendMessageToService(Message msg) {
        /*
         * Ensure that the service is available. If it isn't, then we setup a handler to
         * execute this call later.
         */
        if (serviceMessenger == null) {
            // Same parking rules as sendWithReplyTo: there is one slot, the latest request wins,
            // and the message is dropped when no listener is set.
            if (initializedListener != null) {
                if (reconnectPending) {
                    reconnectPending = false;
                    initializeBiometrics(initializedListener);
                }
                // try again later
                pendingMessage = msg;
            }
            return;
        }

        /*
         * Send off our message to be executed by the service.
         */
        try {
            // All listener-based replies come back to replyMessenger, which means IncomingHandler
            // on the constructing thread.
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing with its arguments.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Public constructor for the identification service handler.
     *
     * @param activity A currently initialized Activity used for service binding.
     */
    public BiometricsManager(Activity activity) {

        // Created on the calling thread, so the constructor must run on a thread with a Looper.
        // All listener callbacks later run on that thread.
        messageHandler = new IncomingHandler(this);
        replyMessenger = new Messenger(messageHandler);

        // These resets repeat the field initializers; the constructor sets every capability back
        // to its "not yet known" value.
        serviceVersion = "???";
        deviceId = "???";
        productName = "???";
        cardReaderPresent = false;
        fingerprintScannerPresent = false;
        irisScannerPresent = false;
        usbCameraPresent = true;
        usbFileAccessEnabled = false;
        fmdMatcherPresent = false;
        nfcCardReaderPresent = false;
        serviceBound = false;
        mrzReaderPresent = false;

        deviceFamily = DeviceFamily.InvalidDevice;
        deviceType = DeviceType.InvalidDevice;
        fingerprintScannerType = Biometrics.FingerprintScannerType.NONE;

        pendingMessage = null;
        reconnectPending = false;
        ektpCardReadListener = null;
        cardStatusListener = null;
        ePassportStatusListener = null;
        mrzDocumentStatusListener = null;


        detectFaceListener = null;
        analyzeFaceListener = null;
        createFaceTemplateListener = null;
        verifyLivenessListener = null;
        matchFaceTemplatesListener = null;

        /* Initialize all sequential API responses to null. */
        convertToFmdResponse = null;
        compareFmdResponse = null;
        fmdToCcfResponse = null;
        ccfToFmdResponse = null;
        detectFaceResponse = null;
        analyzeFaceResponse = null;
        createFaceTemplateResponse = null;
        compareFaceResponse = null;

        // The component and action are set at the end of the constructor, once appContext is
        // known.
        serviceIntent = new Intent();
        icaoData = null;
        gIdData = null;

        // One connection object per manager. finalizeBiometrics passes this same instance to
        // unbindService.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // On connection what 1 is sent to fetch device info, and then a pending message if
                // one is held.
                serviceBound = true;
                serviceMessenger = new Messenger(service);

                Message msg;
                // A request parked while unbound is sent after the configuration request (what 1),
                // to the reply target it was parked with.
                if (pendingMessage != null) {
                    // serviceMessenger was assigned just above, so this call sends at once instead
                    // of parking the message.
                    sendMessageToService(Message.obtain(null, 1, 0, 0));
                    msg = pendingMessage;
                    pendingMessage = null;
                } else {
                    msg = Message.obtain(null, 1, 0, 0);
                }
                // When nothing was parked, replyTo is null and the configuration reply goes to
                // replyMessenger. A parked Sync request still goes to the worker it named.
                sendWithReplyTo(msg, msg.replyTo != null ? msg.replyTo : replyMessenger);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Marks that the next request should rebind, and clears the messenger so requests
                // are held instead of sent.
                // This flag lets sendMessageToService rebind once after the link drops. It is cleared
                // there before rebinding, so repeated sends do not rebind again.
                reconnectPending = true;
                // If the connection to the Service becomes severed, set our local
                // Messenger(s) to null.
                serviceMessenger = null;
                // The card reader listener is not cleared here, so a later close reply or
                // broadcast can still reach it.
                if (cardReaderStatusListener != null) {
                    // A lost service is reported to an open card reader as a SYSTEM_OFF close with an OK
                    // result.
                    // An open card reader is reported closed with SYSTEM_OFF because the service
                    // that owned it has gone.
                    cardReaderStatusListener.onCardReaderClosed(ResultCode.OK, CloseReasonCode.SYSTEM_OFF);
                }
            }
        };

        /* Start message handling worker threads. */
        syncWorker = new LooperThread(this);
        // The four workers start before the constructor returns, so getHandler usually finds each
        // handler already created. If it does not, getHandler waits until the worker's run creates
        // it.
        syncWorker.start();

        fingerprintWorker = new LooperThread(this);
        fingerprintWorker.start();

        cardConnectWorker = new LooperThread(this);
        cardConnectWorker.start();

        /* Start message handling worker threads. */
        cardDisconnectWorker = new LooperThread(this);
        cardDisconnectWorker.start();

        // getBaseContext is used for starting and binding the service.
        // The base context is kept rather than the Activity, so binding does not depend on that
        // Activity object.
        appContext = activity.getBaseContext();
        // The same service component is named for starting, stopping and binding.
        serviceIntent.setComponent(
                new ComponentName("com.zalrafen.service", "com.zalrafen.service.SERVICE")
        );
        serviceIntent.setAction("com.zalrafen.service.SERVICE");
    }

    /**
     * Constructor that takes a Context for initialization
     * @param context A Context
     */
    public BiometricsManager(Context context){

        // Same setup as the Activity constructor, with the same looper requirement for the calling
        // thread.
        messageHandler = new BiometricsManager.IncomingHandler(this);
        replyMessenger = new Messenger(messageHandler);

        serviceVersion = "???";
        deviceId = "???";
        productName = "???";
        cardReaderPresent = false;
        fingerprintScannerPresent = false;
        irisScannerPresent = false;
        usbCameraPresent = true;
        usbFileAccessEnabled = false;
        fmdMatcherPresent = false;
        nfcCardReaderPresent = false;
        serviceBound = false;
        mrzReaderPresent = false;

        deviceFamily = DeviceFamily.InvalidDevice;
        deviceType = DeviceType.InvalidDevice;
        fingerprintScannerType = FingerprintScannerType.NONE;

        pendingMessage = null;
        reconnectPending = false;
        ektpCardReadListener = null;
        cardStatusListener = null;
        ePassportStatusListener = null;
        mrzDocumentStatusListener = null;

        detectFaceListener = null;
        analyzeFaceListener = null;
        createFaceTemplateListener = null;
        verifyLivenessListener = null;
        matchFaceTemplatesListener = null;

        /* Initialize all sequential API responses to null. */
        convertToFmdResponse = null;
        compareFmdResponse = null;
        fmdToCcfResponse = null;
        ccfToFmdResponse = null;
        detectFaceResponse = null;
        analyzeFaceResponse = null;
        createFaceTemplateResponse = null;
        compareFaceResponse = null;

        serviceIntent = new Intent();
        icaoData = null;
        gIdData = null;

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // Same connection logic as the Activity constructor: the configuration request
                // goes first, then any parked message to its own reply target.
                serviceBound = true;
                serviceMessenger = new Messenger(service);

                Message msg;
                if (pendingMessage != null) {
                    sendMessageToService(Message.obtain(null, 1, 0, 0));
                    msg = pendingMessage;
                    pendingMessage = null;
                } else {
                    msg = Message.obtain(null, 1, 0, 0);
                }
                sendWithReplyTo(msg, msg.replyTo != null ? msg.replyTo : replyMessenger);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Same disconnect handling: the next send rebinds once, and an open card reader is
                // told it closed with SYSTEM_OFF.
                reconnectPending = true;
                serviceMessenger = null;
                if (cardReaderStatusListener != null) {
                    cardReaderStatusListener.onCardReaderClosed(ResultCode.OK, CloseReasonCode.SYSTEM_OFF);
                }
            }
        };

        /* Start message handling worker threads. */
        syncWorker = new LooperThread(this);
        syncWorker.start();

        fingerprintWorker = new LooperThread(this);
        fingerprintWorker.start();

        cardConnectWorker = new LooperThread(this);
        cardConnectWorker.start();

        /* Start message handling worker threads. */
        cardDisconnectWorker = new LooperThread(this);
        cardDisconnectWorker.start();

        // The Context is kept exactly as passed, with no call to getBaseContext or
        // getApplicationContext.
        appContext = context;
        serviceIntent.setComponent(
                new ComponentName("com.zalrafen.service", "com.zalrafen.service.SERVICE")
        );
        serviceIntent.setAction("com.zalrafen.service.SERVICE");
    }

    // Disconnect from Credence Service
    @Override
    public void finalizeBiometrics(boolean stopService) {
        // Unbinds while a binding is held; stopService also stops the service that
        // initializeBiometrics started.
        // The binding is held while connected, and also before the connection arrives or after a
        // disconnect, while the listener from initializeBiometrics is still set.
        if (serviceMessenger != null || initializedListener != null) {
            // Uses the connection object made in the constructor. The listener test also covers
            // the window before onServiceConnected, when a bind request is outstanding but
            // serviceMessenger is still null.
            appContext.unbindService(serviceConnection);

            // Nulling the messenger makes later sends take the parking path; clearing the listener
            // below then turns that path into a silent drop.
            serviceMessenger = null;
        }
        if (stopService) {
            // Stops the service by its explicit component. This is what undoes the start made in
            // initializeBiometrics, which kept it running past the unbind.
            appContext.stopService(serviceIntent);
        }

        // Clearing the listener also stops held messages from triggering a reconnect.
        // Clearing the listener also disables the park-and-rebind path in sendMessageToService.
        // Requests made after finalizing are silently dropped until initializeBiometrics is called
        // again.
        initializedListener = null;
    }

    /**
     * Reports whether onServiceConnected has run at least once.
     */
    public boolean biometricsInitialized() {
        return serviceBound;
    }

    @Override
    public void registerCardStatusListener(OnCardStatusListener l) {
        cardStatusListener = l;
    }

    @Override
    public void registerOnMRZReaderListener(OnMRZReaderListener l) {
        mrzReaderListener = l;
    }

    @Override
    public void registerMRZDocumentStatusListener(OnMRZDocumentStatusListener l) {
        mrzDocumentStatusListener = l;
    }

    @Override
    public void registerEPassportStatusListener(OnEPassportStatusListener l) {
        ePassportStatusListener = l;
    }

    @Override
    public String getServiceVersion() {
        // Returns "???" until the configuration reply sets it. After that it is whatever
        // VERSION_NAME held, which may be null.
        return serviceVersion;
    }

    @Override
    public String getSDKJarVersion() {
        return SDK_JAR_VERSION;
    }

    @Override
    public String getDeviceID() {
        return deviceId;
    }

    @Override
    public void getDeviceHardwareIdentifiers(HardwareIdentifierListener l) {
        hardwareIdentifierListener = l;
        // The listener is used once: handleHardwareIdentifiers clears it after delivering, so each
        // query needs a new listener.
        sendMessageToService(Message.obtain(null, 2, 0, 0));
    }

    @Override
    public boolean hasCardReader() {
        return cardReaderPresent;
    }

    @Override
    public boolean hasFingerprintScanner() {
        return fingerprintScannerPresent;
    }

    @Override
    public FingerprintScannerType getFingerprintScannerType() {
        return fingerprintScannerType;
    }

    @Override
    public boolean hasIrisScanner() {
        return irisScannerPresent;
    }

    @Override
    public boolean hasNFCCardReader() {
        return nfcCardReaderPresent;
    }

    @Override
    public boolean hasMRZReader() {
        return mrzReaderPresent;
    }

    @Override
    public boolean hasUSBCamera() {
        return usbCameraPresent;
    }

    @Override
    public boolean hasFMDMatcher() {
        return fmdMatcherPresent;
    }

    @Override
    public boolean hasUSBFileAccessEnabling() {
        return usbFileAccessEnabled;
    }

    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public DeviceFamily getDeviceFamily() {
        return deviceFamily;
    }

    @Override
    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Deprecated
    @Override
    public String getSDKVersion() {
        return getServiceVersion();
    }

    @Override
    public String getDeviceLibraryVersion() {
        // A fixed string that is not taken from the service.
        return "1.18.1";
    }

    /**
     * Older name of {@link #getDeviceID()}. It is not in Biometrics, since an Activity's
     * getDeviceId() returns an int.
     *
     * @deprecated Use {@link #getDeviceID()}.
     */
    @Deprecated
    public String getDeviceId() {
        return getDeviceID();
    }

    @Deprecated
    @Override
    public boolean hasNfcCard() {
        return hasNFCCardReader();
    }

    @Deprecated
    @Override
    public boolean hasMrzReader() {
        return hasMRZReader();
    }

    @Deprecated
    @Override
    public boolean hasUsbCamera() {
        return hasUSBCamera();
    }

    @Deprecated
    @Override
    public boolean hasFmdMatcher() {
        return hasFMDMatcher();
    }

    @Deprecated
    @Override
    public boolean hasUsbFileAccessEnabling() {
        return hasUSBFileAccessEnabling();
    }

    @Deprecated
    @Override
    public boolean cameraFlashControl(boolean flash_state) {
        return cameraTorchEnable(flash_state);
    }

    @Deprecated
    @Override
    public void registerMrzReadListener(OnMrzReadListener mrzReadListener) {
        Log.d(TAG, "registerMrzReadListener");
        registerOnMRZReaderListener(mrzReadListener);
    }

    @Deprecated
    @Override
    public void registerMrzDocumentStatusListener(OnMrzDocumentStatusListener p) {
        Log.d(TAG, "registerMrzDocumentStatusListener");
        registerMRZDocumentStatusListener(p);
    }

    @Deprecated
    @Override
    public void registerEpassportCardStatusListener(OnEpassportCardStatusListener p) {
        Log.d(TAG, "registerEpassportCardStatusListener");
        registerEPassportStatusListener(p);
    }

    @Override
    public void updateNfcStatus(OnNfcUpdateListener listener) {
        Log.d(TAG, "BiometricsManager update nfc Invoked.");
        // Kept until replaced; every NFC status notice (19) from the service reaches it.
        nfc_update_listener = listener;
    }

    @Override
    public void enableFileAccessOverUsb(boolean enable) {
        // The cached flag behind hasUSBFileAccessEnabling is not changed here; only a
        // configuration reply updates it.
        Message msg = Message.obtain(null, 15, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("USB_FILE_ACCESS", enable);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void cancelCapture() {
        // Sent without a listener; no reply is handled for this request.
        sendMessageToService(Message.obtain(null, 99, 0, 0));
    }

    @Override
    public boolean cameraTorchEnable(boolean flash_state) {

        Message msg = Message.obtain(null, 25, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("FLASH_STATE", flash_state);
        msg.setData(bundle);

        sendMessageToService(msg);
        // Returns true even when the message was parked or dropped, so it does not confirm that
        // the torch changed.
        return true;
    }

    // Initialize the CardReader.
    @Override
    public void cardOpenCommand(CardReaderStatusListener l) {
        // The listener stays until a close reply, a SCREEN_OFF or SYSTEM_OFF broadcast, or the
        // next cardOpenCommand replaces it. A service disconnect also calls it.
        cardReaderStatusListener = l;
        sendMessageToService(Message.obtain(null, 24, 0, 0));
    }

    @Override
    public void cardCloseCommand() {
        // The close reply goes to handleCardClosed, which notifies cardReaderStatusListener and
        // clears it.
        sendMessageToService(Message.obtain(null, 27, 0, 0));
    }

    @Override
    public void cardCommand(ApduCommand APDUCommand, boolean protocolT0T1, OnCardCommandListener l) {

        // One listener slot, so a second command sent before the first reply makes both replies go
        // to the newer listener.
        cardCommandListener = l;
        Message msg = Message.obtain(null, 12, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", APDUCommand);
        bundle.putBoolean("PROTOCOL_T0_T1", protocolT0T1);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void cardCommand(ApduCommand APDUCommand, @Deprecated boolean protocolT0T1, OnCardCommandSyncResultListener l) {
        /*
         * This overload uses message 47 and its own listener slot. Its replies go to
         * cardSyncCommandResult on the main handler, not handleCardCommandSync.
         */
        card_sync_command_listener = l;
        // Replies come back with the same what code that cardCommandSync uses. They reach
        // cardSyncCommandResult only because this message's replyTo is the main handler.
        Message msg = Message.obtain(null, 47, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", APDUCommand);
        bundle.putBoolean("PROTOCOL_T0_T1", protocolT0T1);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public boolean cardConnectSync(int timeOut) {
        // Must not be called on cardConnectWorker's own thread: the reply is handled there, so
        // waiting on that thread would block until the timeout. Calling it on the main thread also
        // blocks that thread for up to timeOut milliseconds.
        cardConnectLatch = new CountDownLatch(1);
        cardConnected = false;

        // The send runs on a new thread while this thread waits on the latch. getHandler may block
        // until the worker has its handler, and that wait then happens off the caller's thread.
        Thread async = new Thread(() -> sendWithReplyTo(
                Message.obtain(null, 50, 0, 0), new Messenger(cardConnectWorker.getHandler()))
        );

        async.start();
        try {
            // await returns either when handleCardConnect counts down or when timeOut milliseconds
            // pass. Its boolean result is not used; cardConnected tells the two apart.
            cardConnectLatch.await(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Joining makes sure the send thread has finished, so no send is still in progress
            // when this method returns.
            async.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The value is reset before sending, so a timeout returns false.
        return cardConnected;
    }

    @Override
    public boolean cardDisconnectSync(int timeOut) {
        // Same pattern as cardConnectSync, with its own worker, latch and flag, so a connect and a
        // disconnect can wait at the same time.
        cardDisconnectLatch = new CountDownLatch(1);
        cardDisconnected = false;

        Thread async = new Thread(() -> sendWithReplyTo(
                Message.obtain(null, 51, 0, 0), new Messenger(cardDisconnectWorker.getHandler()))
        );

        async.start();
        try {
            cardDisconnectLatch.await(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Same as connect: a timeout returns false.
        return cardDisconnected;
    }

    @Override
    public void ektpCardReadCommand(int PIN, byte[] EFStructuresSelector, OnEktpCardReadListener l) {
        // The PIN travels in arg1 and the selector bytes under NFC_DATA. The reply reaches
        // ektpCardReadListener through handleEktpRead.
        ektpCardReadListener = l;
        Message msg = Message.obtain(null, 18, 0, 0);
        msg.arg1 = PIN;
        Bundle b = new Bundle();
        b.putByteArray("NFC_DATA", EFStructuresSelector);
        msg.setData(b);
        sendMessageToService(msg);
    }

    @Override
    public FingerprintSyncResponse grabFingerprintSync(int timeout) {
        // The latch and response are reset before sending, so a reply left over from an earlier
        // call cannot be returned, and a null response after the wait means a timeout.
        fingerprintLatch = new CountDownLatch(1);
        fingerprintResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 49, 0, 0);
            Bundle bundle = new Bundle();

            // The sync capture always asks for a single finger, does not save to disk, and
            // requests the raw image but neither an NFIQ score nor WSQ.
            bundle.putString("ScanType", "SINGLE_FINGER");
            bundle.putBoolean("SaveToDisk", false);
            bundle.putBoolean("ReturnRawImage", true);
            bundle.putBoolean("ReturnNfiqScore", false);
            bundle.putBoolean("ReturnWsqImage", false);
            message.setData(bundle);

            // The reply target is fingerprintWorker, so the result reaches handleFingerprintResult
            // through dispatchSyncMessage and not the main handler.
            sendWithReplyTo(message, new Messenger(fingerprintWorker.getHandler()));
        });

        async.start();
        try {
            // Waits up to timeout milliseconds. An interrupt is printed and the method carries on
            // to the timeout handling below.
            fingerprintLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Need to stop capture after timeout.
        cancelCapture();

        // If nothing has arrived before timeout then we fail
        if (fingerprintResponse == null) {
            // Timeout case: no image, no raw bytes, FAIL, with "Timeout" as the status text.
            fingerprintResponse = new FingerprintSyncResponse(null, null, ResultCode.FAIL,
                    "Timeout");
        } else {
            // Fingerprint result arrived, set its status text
            if (fingerprintResponse.resultCode == ResultCode.OK) {
                // An OK result always gets "Capture Success", replacing any hint the service sent.
                fingerprintResponse.resultCode = ResultCode.OK;
                fingerprintResponse.status = "Capture Success";
            } else if (fingerprintResponse.resultCode == ResultCode.FAIL
                    && fingerprintResponse.status == null) {
                // A FAIL keeps the service's hint when one was sent; only a missing hint becomes
                // "Capture Fail". Any other result code is returned unchanged.
                fingerprintResponse.status = "Capture Fail";
            }
        }
        return fingerprintResponse;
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
    @Deprecated
    @Override
    public void grabFingerprint(final ScanType scanType, final OnFingerprintGrabbedListener l) {
        // Every grab overload sets its own listener slot and clears the other nine.
        // handleFingerprintGrabbed calls each non-null slot, so only the latest grab's listener
        // receives the result.
        fingerprintGrabbedListener = l;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        // All asynchronous grabs use request code 4 and differ only in their Bundle flags. Replies
        // go to handleFingerprintGrabbed.
        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        // Any ScanType other than the four listed, including null, is sent as SINGLE_FINGER. The
        // same mapping is repeated in each grab overload.
        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        // This deprecated form always asks the service to save the capture to disk, which is where
        // the resource path given to the listener comes from.
        bundle.putBoolean("SaveToDisk", true);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(final ScanType scanType, final OnFingerprintGrabbedNewListener l) {
        // The New listener forms leave out SaveToDisk, so the service's own default applies.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = l;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        // All three Return flags are false, so the reply carries no raw image, NFIQ score or WSQ
        // data for this listener.
        bundle.putString("ScanType", scanInput);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(final ScanType scanType, final OnFingerprintGrabbedRawNewListener l) {
        // Selects the raw New listener; the raw parts are joined in handleFingerprintGrabbed
        // before this listener is called.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = l;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        // Raw is the only Return flag set; the service may send the raw image whole or in two
        // parts.
        bundle.putBoolean("ReturnRawImage", true);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(final ScanType scanType, final OnMultiFingerprintGrabbedNewListener l) {
        // Selects the multi-finger New listener, which receives the bitmap array and path array
        // from the reply.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = l;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        // The multi-finger request uses the same flags as a plain grab; the extra images come back
        // under FP_BITMAP_ARRAY.
        bundle.putString("ScanType", scanInput);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void grabFingerprint(final ScanType scanType, boolean saveToDisk, final OnFingerprintGrabbedListener l) {
        // Same as the deprecated grab above, except the caller decides SaveToDisk.
        fingerprintGrabbedListener = l;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        // With saveToDisk false, the resource path given to the listener is whatever the service
        // still returns under FP_FILEPATH.
        bundle.putBoolean("SaveToDisk", saveToDisk);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void grabFingerprint(final ScanType scanType, boolean saveToDisk, final OnFingerprintGrabbedRawListener l) {
        // Selects the deprecated raw listener, which also receives a resource path.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = l;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        bundle.putBoolean("SaveToDisk", saveToDisk);
        // Requests the raw image; saving is up to the caller, unlike the raw New form, which sends
        // no SaveToDisk key.
        bundle.putBoolean("ReturnRawImage", true);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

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
    @Deprecated
    @Override
    public void grabFingerprint(final ScanType scanType, final OnFingerprintGrabbedFullListener l) {
        // Selects the deprecated full-result listener, which receives the whole image plus up to
        // two per-finger images, templates and paths.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = l;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        // Always saves to disk, so the per-finger paths in FP_FILEPATH_ARRAY can be filled.
        bundle.putBoolean("SaveToDisk", true);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(final ScanType scanType, final OnFingerprintGrabbedFullNewListener l) {
        // Selects the full New listener; the path arguments are left out of its callback.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = l;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        // No SaveToDisk key is sent, so whether files are written is up to the service.
        bundle.putString("ScanType", scanInput);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void grabFingerprint(final ScanType scanType, boolean saveToDisk, final OnFingerprintGrabbedFullListener l) {
        // Full-result deprecated form where the caller decides SaveToDisk.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = l;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        // When nothing is saved, the per-finger paths may come back empty;
        // handleFingerprintGrabbed then passes nulls.
        bundle.putBoolean("SaveToDisk", saveToDisk);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);
        bundle.putBoolean("ReturnWsqImage", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQListener l) {
        // Selects the deprecated WSQ listener, which receives WSQ bytes, a WSQ file path and an
        // NFIQ score.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = l;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        bundle.putBoolean("SaveToDisk", true);
        bundle.putBoolean("ReturnRawImage", false);
        // Both NFIQ and WSQ are requested together. The raw image is not requested.
        bundle.putBoolean("ReturnNfiqScore", true);
        bundle.putBoolean("ReturnWsqImage", true);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void grabFingerprint(ScanType scanType, OnFingerprintGrabbedWSQNewListener l) {
        // Selects the WSQ New listener, which gets the WSQ bytes and NFIQ score but no file paths.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = l;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        bundle.putBoolean("ReturnRawImage", false);
        // Same Return flags as the deprecated WSQ form, without the SaveToDisk key.
        bundle.putBoolean("ReturnNfiqScore", true);
        bundle.putBoolean("ReturnWsqImage", true);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void grabFingerprint(ScanType scanType, boolean saveToDisk, OnFingerprintGrabbedWSQListener l) {
        // WSQ deprecated form where the caller decides SaveToDisk.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = l;
        multiFingerprintGrabbedListener = null;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        bundle.putBoolean("SaveToDisk", saveToDisk);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnNfiqScore", true);
        bundle.putBoolean("ReturnWsqImage", true);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void grabFingerprint(ScanType scanType, boolean saveToDisk, OnMultiFingerprintGrabbedListener l) {
        // Selects the deprecated multi-finger listener, which also receives the single path and
        // the path array.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;
        multiFingerprintGrabbedListener = l;

        fingerprintGrabbedNewListener = null;
        fingerprintGrabbedRawNewListener = null;
        fingerprintGrabbedFullNewListener = null;
        fingerprintGrabbedWsqNewListener = null;
        multiFingerprintGrabbedNewListener = null;

        Message msg = Message.obtain(null, 4, 0, 0);
        Bundle bundle = new Bundle();

        String scanInput = "SINGLE_FINGER";

        if (scanType == ScanType.TWO_FINGERS) {
            scanInput = "TWO_FINGERS";
        } else if (scanType == ScanType.TWO_FINGERS_SPLIT) {
            scanInput = "TWO_FINGERS_SPLIT";
        } else if (scanType == ScanType.ROLL_SINGLE_FINGER) {
            scanInput = "ROLL_SINGLE_FINGER";
        } else if (scanType == ScanType.FOUR_FINGERS){
            scanInput = "FOUR_FINGERS";
        }

        bundle.putString("ScanType", scanInput);
        // The key order in the Bundle does not matter; the service looks values up by name.
        bundle.putBoolean("SaveToDisk", saveToDisk);
        bundle.putBoolean("ReturnRawImage", false);
        bundle.putBoolean("ReturnWsqImage", false);
        bundle.putBoolean("ReturnNfiqScore", false);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void openFingerprintReader(FingerprintReaderStatusListener l) {
        // Kept until a close reply with an OK result or a reader-close broadcast clears it.
        fingerprintReaderStatusListener = l;

        // Only the four older grab slots are cleared here; the five New slots and the older multi
        // slot keep their listeners.
        fingerprintGrabbedListener = null;
        fingerprintGrabbedRawListener = null;
        fingerprintGrabbedFullListener = null;
        fingerprintGrabbedWsqListener = null;

        // Sent with an empty Bundle; the reply reaches handleFingerprintReaderOpened.
        Message msg = Message.obtain(null, 52, 0, 0);
        msg.setData(new Bundle());

        sendMessageToService(msg);
    }

    @Override
    public void closeFingerprintReader() {
        // The reply goes to handleFingerprintReaderClosed, which notifies every grab listener and
        // the status listener.
        Message msg = Message.obtain(null,
                36, 0, 0);
        msg.setData(new Bundle());

        sendMessageToService(msg);
    }

    @Override
    public void calibrateFingerprintReader(FingerprintReaderCalibrationListener l) {
        // The listener is not cleared after the reply, so later calibration replies reach it too.
        fingerprintCalibrationListener = l;

        Message msg = Message.obtain(null, 60, 0, 0);
        msg.setData(new Bundle());
        sendMessageToService(msg);
    }

    @Override
    public void convertFMDToCCF(byte[] FMDTemplate, OnFMDToCCFConversionListener l) {
        // Message.obtain(null, 43) leaves arg1 and arg2 at 0. The reply reaches
        // handleFmdToCcfConversion.
        fmdToCcfListener = l;

        Message msg = Message.obtain(null, 43);
        Bundle b = new Bundle();
        b.putByteArray("BC_FMD_TO_CCF_INPUT", FMDTemplate);
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Deprecated
    @Override
    public void convertCCFToFMD(byte[] CCFTemplate, OnCCFToFMDConversionListener l) {
        // This older form sends no image size or resolution, unlike the six-argument overload
        // below.
        ccfToFmdListener = l;
        Message message = Message.obtain(null, 44);
        Bundle bundle = new Bundle();
        bundle.putByteArray("BC_CCF_TO_FMD_INPUT", CCFTemplate);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Deprecated
    @Override
    public void convertFmdToCcf(byte[] fmdTemplate, OnFmdToCcfConversionListener listener) {
        // Passes the listener on unchanged, so OnFmdToCcfConversionListener must be a kind of
        // OnFMDToCCFConversionListener.
        convertFMDToCCF(fmdTemplate, listener);
    }

    @Deprecated
    @Override
    public void convertCcfToFmd(byte[] ccfTemplate, OnCcfToFmdConverionListener listener) {
        convertCCFToFMD(ccfTemplate, listener);
    }

    @Override
    public void convertCCFToFMD(byte[] ccfTemplate, short sizeX, short sizeY, short resolutionX, short resolutionY, OnCCFToFMDConversionListener l) {
        // Shares the ccfToFmdListener slot with the deprecated form; the latest call's listener
        // gets every CCF-to-FMD reply.
        ccfToFmdListener = l;

        Message msg = Message.obtain(null, 44);
        Bundle b = new Bundle();
        b.putByteArray("BC_CCF_TO_FMD_INPUT", ccfTemplate);
        // Sizes and resolutions are sent as shorts under their own keys, next to the template.
        b.putShort("BC_CCF_TO_FMD_INPUT_SIZE_X", sizeX);
        b.putShort("BC_CCF_TO_FMD_INPUT_SIZE_Y", sizeY);
        b.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_X", resolutionX);
        b.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_Y", resolutionY);
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Override
    public FMDToCCFSyncResponse convertFMDToCCFSync(final byte[] FMDTemplate, int timeout) {
        // The response field is cleared before sending, so a timeout returns FAIL.
        fmdToCcfLatch = new CountDownLatch(1);
        // Must not be called on syncWorker's thread; it waits up to timeout milliseconds for a
        // reply that is handled there.
        fmdToCcfResponse = null;

        // Request code 54 differs from the asynchronous 43, and the reply goes to syncWorker,
        // which calls handleFmdToCcfSync.
        Thread async = new Thread(() -> {
            Message msg = Message.obtain(null, 54);
            Bundle b = new Bundle();
            b.putByteArray("BC_FMD_TO_CCF_INPUT", FMDTemplate);
            msg.setData(b);

            sendWithReplyTo(msg, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            // Any exception during the wait, including an interrupt, is only logged; the code then
            // falls through to the null check.
            fmdToCcfLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "convertFMDToCCFSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "convertFMDToCCFSync(): Unable to wait for Thread to finish.");
        }

        // A null field here means no reply arrived before the timeout. The FAIL response is stored
        // in the field as well as returned.
        if (fmdToCcfResponse == null) {
            fmdToCcfResponse = new FMDToCCFSyncResponse(
                    ResultCode.FAIL
            );
        }

        return fmdToCcfResponse;
    }

    @Override
    public CCFToFMDSyncResponse convertCCFToFMDSync(byte[] CCFTemplate, short sizeX, short sizeY, short resolutionX, short resolutionY, int timeout) {
        // Same pattern as convertFMDToCCFSync with request code 55, its own latch and field, and
        // the size and resolution values added to the request.
        ccfToFmdLatch = new CountDownLatch(1);
        ccfToFmdResponse = null;

        Thread async = new Thread(() -> {
            Message msg = Message.obtain(null, 55);
            Bundle b = new Bundle();
            b.putByteArray("BC_CCF_TO_FMD_INPUT", CCFTemplate);
            b.putShort("BC_CCF_TO_FMD_INPUT_SIZE_X", sizeX);
            b.putShort("BC_CCF_TO_FMD_INPUT_SIZE_Y", sizeY);
            b.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_X", resolutionX);
            b.putShort("BC_CCF_TO_FMD_INPUT_RESOLUTION_Y", resolutionY);
            msg.setData(b);

            sendWithReplyTo(msg, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            ccfToFmdLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "convertCCFToFMDSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "convertCCFToFMDSync(): Unable to wait for Thread to finish.");
        }

        if (ccfToFmdResponse == null) {
            ccfToFmdResponse = new CCFToFMDSyncResponse(
                    ResultCode.FAIL
            );
        }

        return ccfToFmdResponse;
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
    public void captureIrises(EyeSelection eyeSelection, OnIrisesCapturedListener l) {
        // One listener slot for captures and for the later iris close reply; it is not cleared by
        // either.
        irisCapturedListener = l;

        Message msg = Message.obtain(null, 5, 0, 0);
        Bundle b = new Bundle();
        // Anything other than LEFT_EYE or RIGHT_EYE, including null, is sent as BOTH_EYES.
        String eyeSelectionStr = "BOTH_EYES";

        if (eyeSelection == EyeSelection.LEFT_EYE) {
            eyeSelectionStr = "LEFT_EYE";
        } else if (eyeSelection == EyeSelection.RIGHT_EYE) {
            eyeSelectionStr = "RIGHT_EYE";
        }

        b.putString("EyeSelection", eyeSelectionStr);
        msg.setData(b);
        sendMessageToService(msg);
    }

    @Override
    public void closeIrisScanner() {
        // The close reply reaches irisCapturedListener through handleIrisScannerClosed, which
        // keeps the listener.
        Message msg = Message.obtain(null, 41, 0, 0);
        msg.setData(new Bundle());

        sendMessageToService(msg);
    }

    @Override
    public void getFingerQuality(Bitmap fingerprint, OnGetFingerQualityListener l) {
        // This overload clears the path-based listener, so handleFingerQuality reports the integer
        // quality to this listener only.
        fingerQualityListener = l;
        old_finger_quality_listener = null;

        Message message = Message.obtain(null, 9, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putParcelable("FP_BITMAP", fingerprint);
        message.setData(bundle);

        sendMessageToService(message);
    }

    @Override
    public void getFingerQuality(String absFilePath, OnFingerQualityListener l) {
        // The reply carries the FINGER_QUALITY string array, which only this listener reads.
        fingerQualityListener = null;
        // Only one of the two quality listeners is ever set at a time, since each overload clears
        // the other.
        old_finger_quality_listener = l;

        Message message = Message.obtain(null, 9, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putString("FP_FILEPATH", absFilePath);
        message.setData(bundle);

        sendMessageToService(message);
    }

    @Deprecated
    @Override
    public void convertToFmd(Bitmap inputBitmapImage, FmdFormat format, OnConvertToFmdListener listener) {
        Log.d(TAG, "convertToFmd");
        // Any FmdFormat other than ISO_19794_2_2005, including null, maps to ANSI_378_2004.
        convertToFMD(inputBitmapImage,
                format == FmdFormat.ISO_19794_2_2005 ? FMDFormat.ISO_19794_2_2005 : FMDFormat.ANSI_378_2004,
                listener);
    }

    @Deprecated
    @Override
    public void compareFmd(byte[] fmd1, byte[] fmd2, FmdFormat format, OnCompareFmdListener listener) {
        // Same format mapping as convertToFmd; the deprecated listener must be a kind of
        // OnCompareFMDListener.
        compareFMD(fmd1, fmd2,
                format == FmdFormat.ISO_19794_2_2005 ? FMDFormat.ISO_19794_2_2005 : FMDFormat.ANSI_378_2004,
                listener);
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
    @Deprecated
    @Override
    public void convertToWsq(String input_pathname, float bitrate, OnConvertToWsqListener listener) {
        // The listener is passed on as an OnCompressToWSQListener, and the bitrate range check in
        // compressToWSQ applies.
        compressToWSQ(input_pathname, bitrate, listener);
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
        // A null listener returns before anything is sent, so no request reaches the service.
        if (listener == null) return;
        convert_to_jpeg_listener = listener;
        Message msg = Message.obtain(null, 14, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FACE_PNG", input_pathname);
        bundle.putInt("FACE_QUALITY", quality);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    // Check if algorithm licenses are current.
    @Override
    public void checkAlgorithmLicenses(OnCheckAlgorithmLicensesListener listener) {
        // The reply only carries a result code, which checkAlgorithmLicensesResult passes to this
        // listener.
        check_algorithm_licenses_listener = listener;
        Message msg = Message.obtain(null, 13, 0, 0);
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
        // Both paths are sent as given, with no prefix. The reply gives Kind 7 paths and per-eye
        // quality to convertToKind7Result.
        convert_to_kind7_listener = listener;

        Message msg = Message.obtain(null, 7, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("IRIS_LEFT_FILEPATH", left_input_pathname);
        bundle.putString("IRIS_RIGHT_FILEPATH", right_input_pathname);
        msg.setData(bundle);
        sendMessageToService(msg);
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
        // Reply unpacking is done in getFaceQualityResult, which builds a FaceQuality from a
        // double array when one is present.
        get_face_quality_listener = listener;

        Message msg = Message.obtain(null, 8, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FACE_FILEPATH", input_pathname);
        msg.setData(bundle);
        sendMessageToService(msg);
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

        // File names are relative to external storage. For example, "fp.png" is sent as the
        // external storage path plus "/fp.png".
        String prefix = Environment.getExternalStorageDirectory().getPath() + "/";
        enroll_listener = listener;
        Message msg = Message.obtain(null, 20, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("SUBJECT NAME", name);
        bundle.putString("GPS", gps);
        // A null name leaves its key out of the Bundle entirely, so the service can tell which
        // biometrics were given.
        if (fingerprintFileName != null)
            bundle.putString("FP_FILEPATH", prefix + fingerprintFileName);
        if (leftIrisFileName != null)
            bundle.putString("IRIS_LEFT_FILEPATH", prefix + leftIrisFileName);
        if (rightIrisFileName != null)
            bundle.putString("IRIS_RIGHT_FILEPATH", prefix + rightIrisFileName);
        if (faceFileName != null)
            bundle.putString("FACE_FILEPATH", prefix + faceFileName);
        msg.setData(bundle);
        sendMessageToService(msg);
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
        // Unlike enrollBiometric, every path is sent without a null check, so a null name is
        // joined into the path as the text "null".
        String prefix = Environment.getExternalStorageDirectory().getPath() + "/";

        match_listener = listener;
        Message msg = Message.obtain(null, 21, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FP_FILEPATH", prefix + fingerprintFileName);
        bundle.putString("IRIS_LEFT_FILEPATH", prefix + leftIrisFileName);
        bundle.putString("IRIS_RIGHT_FILEPATH", prefix + rightIrisFileName);
        bundle.putString("FACE_FILEPATH", prefix + faceFileName);
        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void convertToFMD(Bitmap inputBitmapImage, FMDFormat format, OnConvertToFMDListener l) {
        // The bitmap is sent as a Parcelable, with the format as a string name from formatFmdName.
        convertToFmdListener = l;

        Message msg = Message.obtain(null, 16, 0, 0);
        Bundle b = new Bundle();
        b.putParcelable("FP_BITMAP", inputBitmapImage);
        b.putString("FP_FORMAT", formatFmdName(format));

        msg.setData(b);
        sendMessageToService(msg);
    }

    @Override
    public void convertToFMD(byte[] wsqArray, FMDFormat format, OnConvertToFMDListener l) {
        // Shares convertToFmdListener with the bitmap overload; only the latest call's listener
        // receives replies.
        convertToFmdListener = l;

        Message msg = Message.obtain(null, 16, 0, 0);
        Bundle b = new Bundle();
        b.putByteArray("WSQ_ARRAY", wsqArray);
        b.putString("FP_FORMAT", formatFmdName(format));

        msg.setData(b);
        sendMessageToService(msg);
    }

    /**
     * Similar to asynchronous function {@link #convertToFMD(Bitmap, FMDFormat,
     * OnConvertToFMDListener)} except it blocks until a result arrives or the timeout expires.
     *
     * @param inputImage Cropped fingerprint Bitmap image resulting from from call to
     *                   asynchronous function {@link #grabFingerprint(ScanType,
     *                   boolean, OnMultiFingerprintGrabbedListener)} OR from call to
     *                   asynchronous function {@link #compressToWSQ(Bitmap, float,
     *                   OnCompressToWSQListener)}.
     */
    @Override
    public ConvertToFMDSyncResponse convertToFMDSync(Bitmap inputImage, FMDFormat format, int timeout) {
        // Must run off syncWorker's thread. Request code 56 routes the reply to
        // handleConvertToFmdSync.
        convertLatch = new CountDownLatch(1);
        convertToFmdResponse = null;

        // The request is built and sent inside the thread so that the wait for syncWorker's
        // handler happens off the caller.
        Thread async = new Thread(() -> {
            Message msg = Message.obtain(null, 56, 0, 0);
            Bundle b = new Bundle();
            b.putParcelable("FP_BITMAP", inputImage);
            b.putString("FP_FORMAT", formatFmdName(format));

            msg.setData(b);
            sendWithReplyTo(msg, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            convertLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "convertToFMDSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "convertToFMDSync(): Unable to wait for Thread to finish.");
        }

        // Return fail if all else fails
        if (convertToFmdResponse == null) {
            convertToFmdResponse = new ConvertToFMDSyncResponse(
                    ResultCode.FAIL
            );
        }

        return convertToFmdResponse;
    }

    /**
     * Similar to above function except takes a WSQ byte array as an input instead of Bitmap image.
     *
     * @param wsqArray The input WSQ byte array.
     * @param format   The FMD byte array format.
     */
    @Override
    public ConvertToFMDSyncResponse convertToFMDSync(final byte[] wsqArray, FMDFormat format, int timeout) {
        // Same as the bitmap Sync overload except for the WSQ_ARRAY input; it uses the same latch
        // and response field.
        convertLatch = new CountDownLatch(1);
        convertToFmdResponse = null;

        Thread async = new Thread(() -> {
            Message msg = Message.obtain(null, 56, 0, 0);
            Bundle b = new Bundle();
            b.putByteArray("WSQ_ARRAY", wsqArray);
            b.putString("FP_FORMAT", formatFmdName(format));

            msg.setData(b);
            sendWithReplyTo(msg, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            convertLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "convertToFMDSync(): Unable to wait 'timeout' period.");
        }

        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "convertToFMDSync(): Unable to wait for Thread to finish.");
        }

        if (convertToFmdResponse == null) {
            convertToFmdResponse = new ConvertToFMDSyncResponse(
                    ResultCode.FAIL
            );
        }

        return convertToFmdResponse;
    }

    /**
     * @param FMDOne The first FMD byte array to compare.
     * @param FMDTwo The second FMD byte array to compare.
     * @param format The FMD byte array format.
     */
    @Override
    public void compareFMD(byte[] FMDOne, byte[] FMDTwo, FMDFormat format, OnCompareFMDListener l) {

        // Reply unpacking is done in handleCompareFmd, whose score is 1.0 only when the reply has
        // no bundle.
        compareFmdListener = l;

        Message msg = Message.obtain(null, 17, 0, 0);
        Bundle b = new Bundle();
        b.putByteArray("FMD_DATA_1", FMDOne);
        b.putByteArray("FMD_DATA_2", FMDTwo);
        b.putString("FP_FORMAT", formatFmdName(format));
        msg.setData(b);

        sendMessageToService(msg);
    }

    /**
     * Similar to {@link #compareFMD(byte[], byte[], FMDFormat,
     * OnCompareFMDListener)} except it blocks until a result arrives or the timeout
     * expires. Make sure to call this function inside of a background thread.
     *
     * @param FMDOne The first FMD byte array to compare.
     * @param FMDTwo The second FMD byte array to compare.
     * @param format The FMD byte array format.
     */
    @Override
    public CompareFMDSyncResponse compareFMDSync(final byte[] FMDOne, final byte[] FMDTwo, FMDFormat format, int timeout) {
        // Request code 53 routes the reply to handleCompareFmdSync. On timeout the result is FAIL
        // with a score of 0.0.
        compareLatch = new CountDownLatch(1);
        compareFmdResponse = null;

        Thread async = new Thread(() -> {
            Message msg = Message.obtain(null, 53, 0, 0);
            Bundle b = new Bundle();
            b.putByteArray("FMD_DATA_1", FMDOne);
            b.putByteArray("FMD_DATA_2", FMDTwo);
            b.putString("FP_FORMAT", formatFmdName(format));

            msg.setData(b);
            sendWithReplyTo(msg, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            compareLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "compareFMDSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "compareFMDSync(): Unable to wait for Thread to finish.");
        }

        if (compareFmdResponse == null) {
            compareFmdResponse = new CompareFMDSyncResponse(
                    ResultCode.FAIL, 0.0f
            );
        }

        return compareFmdResponse;
    }

    @Override
    public void readMRZ(OnMRZReaderListener l) {
        // Also replaces the listener that registerOnMRZReaderListener set, since both use the same
        // field.
        mrzReaderListener = l;
        Message msg = Message.obtain(null, 26, 0, 0);
        msg.setData(new Bundle());

        sendMessageToService(msg);
    }

    @Override
    public void openMRZ(MRZStatusListener l) {
        // The listener is kept for the open reply and cleared by the close reply or a reader-close
        // broadcast.
        mrzStatusListener = l;

        Message msg = Message.obtain(null, 30, 0, 0);
        msg.setData(new Bundle());

        sendMessageToService(msg);
    }

    @Override
    public void closeMRZ() {
        // The reply reaches handleMrzClosed, which notifies and then clears mrzStatusListener.
        Message msg = Message.obtain(null, 31, 0, 0);
        msg.setData(new Bundle());

        sendMessageToService(msg);
    }

    @Override
    public void setPreferences(String keyValue, String stringValue, PreferencesListener l) {
        // setPreferences and getPreferences share one listener slot, and both replies are handled
        // by handlePreferences.
        preferencesListener = l;

        Message msg = Message.obtain(null, 29, 0, 0);
        Bundle b = new Bundle();
        b.putString("PREFERENCES_KEY", keyValue);
        b.putString("PREFERENCES_VALUE", stringValue);
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Override
    public void getPreferences(String keyValue, PreferencesListener l) {
        // Only the key is sent; the reply carries the key and its value.
        preferencesListener = l;

        Message msg = Message.obtain(null, 28, 0, 0);
        Bundle b = new Bundle();
        b.putString("PREFERENCES_KEY", keyValue);
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Override
    public void ePassportOpenCommand(EPassportReaderStatusListener l) {
        // Kept after the open reply and after close, until the next ePassportOpenCommand replaces
        // it.
        epassportReaderStatusListener = l;
        sendMessageToService(Message.obtain(null, 32, 0, 0));
    }

    @Override
    public void ePassportCloseCommand() {
        // The reply reaches handleEPassportClosed, which notifies epassportReaderStatusListener
        // and keeps it.
        sendMessageToService(Message.obtain(null, 34, 0, 0));
    }

    @Override
    public void ePassportCommand(ApduCommand APDU, boolean protocolT0T1,
                                 OnEPassportCommandListener l) {
        // Replies reach handleEPassportCommandComplete, which reads status bytes and data whatever
        // the result code.
        epassportCommandListener = l;
        Message msg = Message.obtain(null, 33, 0, 0);

        Bundle bundle = new Bundle();
        bundle.putParcelable("APDU", APDU);
        bundle.putBoolean("PROTOCOL_T0_T1", protocolT0T1);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readICAODocument(String dateOfBirth, String documentNumber, String dateOfExpiry,
                                 ICAODocumentReadListener l) {
        // A new ICAODocumentData at each read drops data groups from an earlier document. The
        // service then sends one reply per data group, which handleIcaoRead merges into this
        // object.
        icaoReadListener = l;
        icaoData = new ICAODocumentData();

        Message msg = Message.obtain(null, 300, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("DOCUMENT_NUMBER", documentNumber);
        bundle.putString("DATE_OF_BIRTH", dateOfBirth);
        bundle.putString("EXPIRATION", dateOfExpiry);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readICAODocument(String dateOfBirth, String documentNumber, String dateOfExpiry,
                                 String certificatesPath, boolean isEacPerformed,
                                 ICAODocumentReadListener l) {
        // Adds the EAC flag, the certificates path and PACE as the authentication type to the
        // date-based access data.
        icaoReadListener = l;
        icaoData = new ICAODocumentData();

        Message msg = Message.obtain(null, 300, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_EAC_PERFORMED", isEacPerformed);
        bundle.putInt("AUTHENTICATION_TYPE", ServiceConstants.ICAO.PACE);
        bundle.putString("DOCUMENT_NUMBER", documentNumber);
        bundle.putString("DATE_OF_BIRTH", dateOfBirth);
        bundle.putString("EXPIRATION", dateOfExpiry);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readICAODocument(String can, String certificatesPath, boolean isEacPerformed,
                                 ICAODocumentReadListener l) {
        // CAN-based variant: it sends the CAN instead of document number and dates, again with
        // PACE.
        icaoReadListener = l;
        icaoData = new ICAODocumentData();

        Message msg = Message.obtain(null, 300, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_EAC_PERFORMED", isEacPerformed);
        bundle.putInt("AUTHENTICATION_TYPE", ServiceConstants.ICAO.PACE);
        bundle.putString("CAN", can);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readSmartCard(String sharedKey, String certificatesPath, String cardProfile,
                              GNIDReadListener l) {
        // All readSmartCard overloads use request code 301. The profile reported in each reply
        // decides whether gIdData or icaoData is filled.
        gIdReadListener = l;
        // A new GIdData per read, so earlier data groups are not carried over.
        gIdData = new GIdData();

        Message msg = Message.obtain(null, 301, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readSmartCard(String sharedKey, String certificatesPath, String cardProfile,
                              boolean[] DGActivationArray, GNIDReadListener l) {
        gIdReadListener = l;
        gIdData = new GIdData();
        Message msg = Message.obtain(null, 301, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);
        // The boolean array selects which data groups the service reads.
        bundle.putBooleanArray("DG_TO_READ", DGActivationArray);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readSmartCard(String sharedKey, String certificatesPath, String cardProfile,
                              boolean[] DGActivationArray, GIcaoReadListener l) {
        // This listener type is cast to GIcaoReadListener in handleGIdRead, so the data
        // accumulates in icaoData and not gIdData.
        gIdReadListener = l;
        icaoData = new ICAODocumentData();
        Message msg = Message.obtain(null, 301, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);
        bundle.putBooleanArray("DG_TO_READ", DGActivationArray);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void readSmartCard(String sharedKey, String certificatesPath, String cardProfile,
                              GIcaoReadListener l) {
        // Same as the GIcaoReadListener overload above, without a data group selection.
        gIdReadListener = l;
        icaoData = new ICAODocumentData();
        Message msg = Message.obtain(null, 301, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("SHARED_KEY", sharedKey);
        bundle.putString("CERTIFICATES_PATH", certificatesPath);
        bundle.putString("CARD_PROFILE", cardProfile);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void generateTerminalIsCertificate(generateTerminalIsCertificateListener l) {
        // No Bundle is attached. The reply's DATA and RESULT_DETAILS go to
        // handleTerminalCertificate.
        terminalCertificateListener = l;
        Message msg = Message.obtain(null, 302, 0, 0);

        sendMessageToService(msg);
    }

    @Override
    public RegisterSmartCardCertificateResponse registerSmartCardCertificates(ServiceConstants.ICAO.IcaoCertificateType certificateType,
                                                                              String cardProfile,
                                                                              String certificateFileName,
                                                                              byte[] certificateData,
                                                                              boolean replaceExisting) {
        // The wait is fixed at 2000 ms; there is no timeout parameter. It must run off
        // syncWorker's thread.
        registerCertLatch = new CountDownLatch(1);
        registerCertificateResponse = null;
        Thread async = new Thread(() -> {
            Message msg = Message.obtain(null, 303, 0, 0);
            Bundle b = new Bundle();
            // The certificate type is sent as its enum ordinal, so the service must list the
            // constants in the same order.
            b.putInt("CERTIFICATES_TYPE", certificateType.ordinal());
            b.putString("CARD_PROFILE", cardProfile);
            b.putString("CERTIFICATES_NAME", certificateFileName);
            b.putByteArray("CERTIFICATES_DATA", certificateData);
            b.putBoolean("IS_CERTIFICATE_REPLACED", replaceExisting);
            msg.setData(b);

            sendWithReplyTo(msg, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            registerCertLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait for Thread to finish.");
        }

        // The response field is cleared at each call, so every timeout produces this FAIL answer.
        if (registerCertificateResponse == null) {
            // Timeout result: FAIL with the "C-SDK Service Timeout answer" status.
            registerCertificateResponse = new RegisterSmartCardCertificateResponse(
                    ResultCode.FAIL, "C-SDK Service Timeout answer"
            );
        }

        return registerCertificateResponse;
    }

    @Override
    public RegisterSmartCardCertificateResponse registerSmartCardCertificates(ServiceConstants.ICAO.IcaoCertificateType certificateType,
                                                                              String cardProfile,
                                                                              String certificateFileName,
                                                                              byte[] certificateData,
                                                                              CertificateOperationType operation) {
        // Same exchange as the overload above, but the operation is sent by enum name under
        // CERTIFICATES_OPERATION_TYPE instead of the replace flag.
        registerCertLatch = new CountDownLatch(1);
        registerCertificateResponse = null;
        Thread async = new Thread(() -> {
            Message msg = Message.obtain(null, 303, 0, 0);
            Bundle b = new Bundle();
            b.putInt("CERTIFICATES_TYPE", certificateType.ordinal());
            b.putString("CARD_PROFILE", cardProfile);
            b.putString("CERTIFICATES_NAME", certificateFileName);
            b.putByteArray("CERTIFICATES_DATA", certificateData);
            b.putString("CERTIFICATES_OPERATION_TYPE", operation.name());
            msg.setData(b);

            sendWithReplyTo(msg, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            registerCertLatch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait for Thread to finish.");
        }

        if (registerCertificateResponse == null) {
            registerCertificateResponse = new RegisterSmartCardCertificateResponse(
                    ResultCode.FAIL, "C-SDK Service Timeout answer"
            );
        }

        return registerCertificateResponse;
    }

    @Override
    public void compressToWSQ(String absFilePath, float bitrate, OnCompressToWSQListener l) {
        // The listener is stored before the check, so a rejected bitrate is reported to it at once
        // on the calling thread with FAIL and null outputs, and nothing is sent. For example, 1.5
        // is rejected and 1.0 is accepted. NaN fails both comparisons, so it passes the check.
        compressWsqListener = l;
        if (bitrate < 0.0f || bitrate > 1.0f) {
            compressWsqListener.onConvertToWsq(ResultCode.FAIL, null, null);
            return;
        }

        Message msg = Message.obtain(null, 6, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putString("FP_FILEPATH", absFilePath);
        bundle.putFloat("WSQ_BITRATE", bitrate);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void compressToWSQ(Bitmap fingerprintImageData, float bitrate, OnCompressToWSQListener l) {
        // Same bitrate check as the file overload, with the image sent as a Parcelable bitmap.
        compressWsqListener = l;
        if (bitrate < 0.0f || bitrate > 1.0f) {
            compressWsqListener.onConvertToWsq(ResultCode.FAIL, null, null);
            return;
        }

        Message msg = Message.obtain(null, 6, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("FP_BITMAP", fingerprintImageData);
        bundle.putFloat("WSQ_BITRATE", bitrate);

        msg.setData(bundle);
        sendMessageToService(msg);
    }

    @Override
    public void decompressWSQ(String absFilePath, OnDecompressWSQListener l) {

        // The decompressed image may come back whole or in two parts; handleDecompressWsq joins
        // the parts.
        decompressWsqListener = l;
        Message msg = Message.obtain(null, 48, 0, 0);
        Bundle b = new Bundle();
        b.putString("WSQ_FILEPATH", absFilePath);
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Override
    public void decompressWSQ(byte[] WSQArray, OnDecompressWSQListener l) {

        // Shares decompressWsqListener and the part buffers with the file overload.
        decompressWsqListener = l;
        Message msg = Message.obtain(null, 48, 0, 0);
        Bundle b = new Bundle();
        b.putByteArray("WSQ_ARRAY", WSQArray);
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Override
    public void detectFace(Bitmap image, OnDetectFaceListener l) {
        // Reply unpacking is done in handleDetectFace, which passes the FACE_RECT parcelable or
        // null.
        detectFaceListener = l;

        Message message = Message.obtain(null, 201, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putParcelable("FACE_BITMAP", image);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void detectFace(byte[] imageBytes, int imageWidth, int imageHeight, OnDetectFaceListener l) {
        // Raw image bytes are sent with their width and height, since the bytes alone carry no
        // dimensions.
        detectFaceListener = l;

        Message message = Message.obtain(null, 201, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putByteArray("FACE_BITMAP_BYTES", imageBytes);
        bundle.putInt("FACE_IMAGE_WIDTH", imageWidth);
        bundle.putInt("FACE_IMAGE_HEIGHT", imageHeight);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void analyzeFace(Bitmap image, OnAnalyzeFaceImageListener l) {
        // The analysis reply is unpacked in handleAnalyzeFace, which falls back to default values
        // unless the result is OK.
        analyzeFaceListener = l;
        Message message = Message.obtain(null, 202, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putParcelable("FACE_BITMAP", image);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void analyzeFace(byte[] imageBytes, int imageWidth, int imageHeight, OnAnalyzeFaceImageListener l) {
        analyzeFaceListener = l;
        Message message = Message.obtain(null, 202, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putByteArray("FACE_BITMAP_BYTES", imageBytes);
        bundle.putInt("FACE_IMAGE_WIDTH", imageWidth);
        bundle.putInt("FACE_IMAGE_HEIGHT", imageHeight);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void createFaceTemplate(Bitmap image, OnCreateFaceTemplateListener l) {
        // The template reply is read in handleCreateFaceTemplate as the TEMPLATE byte array.
        createFaceTemplateListener = l;
        Message message = Message.obtain(null, 203, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putParcelable("FACE_BITMAP", image);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void createFaceTemplate(byte[] imageBytes, int imageWidth, int imageHeight, OnCreateFaceTemplateListener l) {
        createFaceTemplateListener = l;
        Message message = Message.obtain(null, 203, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putByteArray("FACE_BITMAP_BYTES", imageBytes);
        bundle.putInt("FACE_IMAGE_WIDTH", imageWidth);
        bundle.putInt("FACE_IMAGE_HEIGHT", imageHeight);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void compareFace(byte[] templateOne, byte[] templateTwo, OnMatchFaceTemplatesListener l) {
        // The score reply is read in handleMatchFaceTemplates from MATCH_SCORE, or 0 when there is
        // no bundle.
        matchFaceTemplatesListener = l;
        Message message = Message.obtain(null, 204, 0, 0);
        Bundle bundle = new Bundle();

        bundle.putByteArray("TEMPLATE_ONE", templateOne);
        bundle.putByteArray("TEMPLATE_TWO", templateTwo);
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public void verifyFaceLiveness(Uri video, OnVerifyFaceLiveness l) {
        // Liveness replies may come more than once with progress values; the listener stays set
        // across them.
        verifyLivenessListener = l;
        Message message = Message.obtain(null, 209, 0, 0);
        Bundle bundle = new Bundle();

        // Only the encoded path of the Uri is sent, so any scheme and authority are dropped. A
        // null Uri throws NullPointerException here.
        bundle.putString("FACE_LIVENESS_VIDEO_URI", video.getEncodedPath());
        message.setData(bundle);
        sendMessageToService(message);
    }

    @Override
    public DetectFaceSyncResponse detectFaceSync(final Bitmap image, int timeout) {
        // Request code 205 routes the reply to handleDetectFaceSync. On timeout the result is FAIL
        // with an empty RectF rather than null.
        detectFaceLatch = new CountDownLatch(1);
        detectFaceResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 205, 0, 0);
            Bundle bundle = new Bundle();

            bundle.putParcelable("FACE_BITMAP", image);
            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            detectFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "detectFaceSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "detectFaceSync(): Unable to wait for Thread to finish.");
        }

        if (detectFaceResponse == null) {
            detectFaceResponse = new DetectFaceSyncResponse(
                    ResultCode.FAIL, new RectF()
            );
        }

        return detectFaceResponse;
    }

    @Override
    public DetectFaceSyncResponse detectFaceSync(final byte[] imageBytes, int imageWidth, int imageHeight, int timeout) {
        // Byte-array variant of detectFaceSync; it shares the same latch and response field.
        detectFaceLatch = new CountDownLatch(1);
        detectFaceResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 205, 0, 0);
            Bundle bundle = new Bundle();

            bundle.putByteArray("FACE_BITMAP_BYTES", imageBytes);
            bundle.putInt("FACE_IMAGE_WIDTH", imageWidth);
            bundle.putInt("FACE_IMAGE_HEIGHT", imageHeight);
            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            detectFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "detectFaceSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "detectFaceSync(): Unable to wait for Thread to finish.");
        }

        if (detectFaceResponse == null) {
            detectFaceResponse = new DetectFaceSyncResponse(
                    ResultCode.FAIL, new RectF()
            );
        }

        return detectFaceResponse;
    }

    @Override
    public AnalyzeFaceSyncResponse analyzeFaceSync(final Bitmap image, int timeout) {
        // Request code 206. On timeout the result carries only FAIL, built with the one-argument
        // constructor.
        analyzeFaceLatch = new CountDownLatch(1);
        analyzeFaceResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 206, 0, 0);
            Bundle bundle = new Bundle();

            bundle.putParcelable("FACE_BITMAP", image);
            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            analyzeFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "analyzeFaceSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "analyzeFaceSync(): Unable to wait for Thread to finish.");
        }

        if (analyzeFaceResponse == null) {
            analyzeFaceResponse = new AnalyzeFaceSyncResponse(
                    ResultCode.FAIL
            );
        }

        return analyzeFaceResponse;
    }

    @Override
    public AnalyzeFaceSyncResponse analyzeFaceSync(final byte[] imageBytes, int imageWidth, int imageHeight, int timeout) {
        // Byte-array variant of analyzeFaceSync, with the width and height sent next to the bytes.
        analyzeFaceLatch = new CountDownLatch(1);
        analyzeFaceResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 206, 0, 0);
            Bundle bundle = new Bundle();

            bundle.putByteArray("FACE_BITMAP_BYTES", imageBytes);
            bundle.putInt("FACE_IMAGE_WIDTH", imageWidth);
            bundle.putInt("FACE_IMAGE_HEIGHT", imageHeight);
            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            analyzeFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "analyzeFaceSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "analyzeFaceSync(): Unable to wait for Thread to finish.");
        }

        if (analyzeFaceResponse == null) {
            analyzeFaceResponse = new AnalyzeFaceSyncResponse(
                    ResultCode.FAIL
            );
        }

        return analyzeFaceResponse;
    }

    @Override
    public CreateFaceTemplateSyncResponse createFaceTemplateSync(final Bitmap image, int timeout) {
        // Request code 207 routes the reply to handleCreateFaceTemplateSync.
        createTemplateLatch = new CountDownLatch(1);
        createFaceTemplateResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 207, 0, 0);
            Bundle bundle = new Bundle();

            bundle.putParcelable("FACE_BITMAP", image);
            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            createTemplateLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait for Thread to finish.");
        }

        if (createFaceTemplateResponse == null) {
            createFaceTemplateResponse = new CreateFaceTemplateSyncResponse(
                    ResultCode.FAIL
            );
        }

        return createFaceTemplateResponse;
    }

    @Override
    public CreateFaceTemplateSyncResponse createFaceTemplateSync(final byte[] imageBytes, int imageWidth, int imageHeight, int timeout) {
        // Byte-array variant of createFaceTemplateSync; it shares its latch and response.
        createTemplateLatch = new CountDownLatch(1);
        createFaceTemplateResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 207, 0, 0);
            Bundle bundle = new Bundle();

            bundle.putByteArray("FACE_BITMAP_BYTES", imageBytes);
            bundle.putInt("FACE_IMAGE_WIDTH", imageWidth);
            bundle.putInt("FACE_IMAGE_HEIGHT", imageHeight);
            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            createTemplateLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "createFaceTemplateSync(): Unable to wait for Thread to finish.");
        }

        if (createFaceTemplateResponse == null) {
            createFaceTemplateResponse = new CreateFaceTemplateSyncResponse(
                    ResultCode.FAIL
            );
        }

        return createFaceTemplateResponse;
    }

    @Override
    public CompareFaceSyncResponse compareFaceSync(final byte[] templateOne, final byte[] templateTwo, int timeout) {
        // Request code 208. On timeout the result is FAIL with a score of 0.
        compareFaceLatch = new CountDownLatch(1);
        compareFaceResponse = null;

        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 208, 0, 0);
            Bundle bundle = new Bundle();

            // Keys are looked up by name, so putting TEMPLATE_TWO first does not change the
            // request.
            bundle.putByteArray("TEMPLATE_TWO", templateTwo);
            bundle.putByteArray("TEMPLATE_ONE", templateOne);
            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });

        async.start();
        try {
            compareFaceLatch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("CIDBiomanager", "compareFaceSync(): Unable to wait 'timeout' period.");
        }
        try {
            async.join();
        } catch (InterruptedException e) {
            Log.e("CIDBiomanager", "compareFaceSync(): Unable to wait for Thread to finish.");
        }

        if (compareFaceResponse == null) {
            compareFaceResponse = new CompareFaceSyncResponse(
                    ResultCode.FAIL, 0
            );
        }

        return compareFaceResponse;
    }

    @Override
    public void enroll(final int ID,
                       final FingerprintRecord finger,
                       final FaceRecord face,
                       final IrisRecord iris, final OnEnrollCallback callback) {
        // With no DatabaseManager yet (before the configuration reply), the call returns and the
        // callback is never called.
        if (null == databaseDispatcher) {
            return;
        }
        // A single record is wrapped in a one-element array; null stays null, so the manager can
        // tell a missing biometric from an empty one.
        databaseDispatcher.enroll(
                ID,
                (finger != null) ? new FingerprintRecord[] {finger} : null,
                face,
                (iris != null) ? new IrisRecord[]{iris} : null,
                callback
        );
    }

    @Override
    public void enroll(int ID, FingerprintRecord[] fingers, FaceRecord face, IrisRecord[] irises,
                       OnEnrollCallback callback) {
        if (null == databaseDispatcher) {
            return;
        }
        // The arrays are passed through unchanged.
        databaseDispatcher.enroll(ID, fingers , face, irises, callback);
    }

    @Override
    public void read(final int ID, final OnReadCallback callback) {
        // Same null guard: no DatabaseManager means no read and no callback.
        if (null == databaseDispatcher) {
            return;
        }
        databaseDispatcher.read(ID, callback);
    }

    @Override
    public void verify(final int ID,
                       final FingerprintRecord finger,
                       final FaceRecord face,
                       final IrisRecord iris, final OnVerifyCallback callback) {
        if (null == databaseDispatcher) {
            return;
        }
        // Wraps single records exactly as the single-record enroll does.
        databaseDispatcher.verify(
                ID,
                (finger != null) ? new FingerprintRecord[] {finger} : null,
                face,
                (iris != null) ? new IrisRecord[] {iris} : null,
                callback
        );
    }

    @Override
    public void verify(int ID, FingerprintRecord[] fingers, FaceRecord face, IrisRecord[] irises,
                       OnVerifyCallback callback) {
        if (null == databaseDispatcher) {
            return;
        }
        // Array form, passed through unchanged.
        databaseDispatcher.verify(ID, fingers, face, irises, callback);

    }

    @Override
    public void match(final FingerprintRecord finger,
                      final FaceRecord face,
                      final IrisRecord iris, final OnMatchCallback callback) {
        if (null == databaseDispatcher) {
            return;
        }
        // Identification without an ID; single records are wrapped the same way.
        databaseDispatcher.match(
                (finger != null) ? new FingerprintRecord[] {finger} : null,
                face,
                (iris != null) ? new IrisRecord[] {iris} : null,
                callback
        );
    }

    @Override
    public void match(FingerprintRecord[] fingers, FaceRecord face, IrisRecord[] irises,
                      OnMatchCallback callback) {
        if (null == databaseDispatcher) {
            return;
        }
        // Array form of match, passed through unchanged.
        databaseDispatcher.match(fingers, face, irises, callback);

    }

    @Override
    public void delete(final int ID, final OnDeleteCallback callback) {
        if (null == databaseDispatcher) {
            return;
        }
        // Deletion is also dropped without a callback until the DatabaseManager exists.
        databaseDispatcher.delete(ID, callback);
    }

    public CardCommandResponse cardCommandSync(final ApduCommand APDUCommand, final boolean protocolT0T1, final int timeOut) {

        // Each call replaces the latch and clears the response field, so on timeout null is
        // returned.
        cardCommandLatch = new CountDownLatch(1);  // Wait for the card command result
        // The field is reset so that a reply from an earlier call cannot be returned for this one.
        cardCommandResponse = null;

        // The request code is the same as the deprecated listener form of cardCommand. Because the
        // reply target here is syncWorker, dispatchSyncMessage sends the reply to
        // handleCardCommandSync instead of cardSyncCommandResult.
        Thread async = new Thread(() -> {
            Message message = Message.obtain(null, 47, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("APDU", APDUCommand);
            bundle.putBoolean("PROTOCOL_T0_T1", protocolT0T1);

            message.setData(bundle);
            sendWithReplyTo(message, new Messenger(syncWorker.getHandler()));
        });
        async.start();

        try {
            cardCommandLatch.await(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            async.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The response is null when the wait timed out or was interrupted; callers must check for
        // null.
        return cardCommandResponse;
    }

    /**
     * The older form: the listener gets the reply that the three-argument form returns, and the
     * reply's data is returned (null when that form returns null).
     *
     * @deprecated Use {@link #cardCommandSync(ApduCommand, boolean, int)}.
     */
    @Deprecated
    public byte[] cardCommandSync(ApduCommand apdu_command, boolean protocol_t0_t1,
                                  OnCardCommandListener listener, int timeOut) {
        // The listener is only called after a reply has arrived; on timeout it is never called and
        // null is returned.
        CardCommandResponse reply = cardCommandSync(apdu_command, protocol_t0_t1, timeOut);
        if (reply == null) {
            return null;
        }
        if (listener != null) {
            listener.onCardCommandComplete(reply.result, reply.sw1, reply.sw2, reply.data);
        }
        return reply.data;
    }

    // License related stuff ###########################################################################
    private Biometrics.OnGetProviderDetailsListener providerDetailsListener;
    /**
     * Each license listener is called without a null check in its handler, so a reply arriving
     * before its request method ran would find the field null.
     */
    private Biometrics.OnLicenseOperationListener licenseOperationListener;
    private Biometrics.OnMultipleLicenseOperationListener multiLicenseOperationListener;
    private Biometrics.OnMobileDataChangedListener mobileDataChangedListener;

    @Override
    public void getProviderDetails(OnGetProviderDetailsListener l) {
        providerDetailsListener = l;

        // The reply reaches handleProviderDetails, which reads the details as a serialized String.
        sendMessageToService(Message.obtain(null, 58, 0, 0));
    }

    @Override
    public void manageProviderLicense(ServiceConstants.Provider provider, ServiceConstants.OperationType operationToPerform,
                                      String inputFileName, byte[] inputFileData,
                                      OnLicenseOperationListener l) {
        licenseOperationListener = l;

        Message msg = Message.obtain(null, 61, 0, 0);
        Bundle b = new Bundle();
        // Provider and operation are sent as enum ordinals, so both sides must list the constants
        // in the same order.
        b.putInt("PROVIDER", provider.ordinal());
        b.putInt("OPERATION_TYPE", operationToPerform.ordinal());
        b.putString("INPUT_FILE_NAME", inputFileName);
        b.putByteArray("INPUT_FILE_DATA", inputFileData);
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Override
    public void manageProviderMultipleLicense(ServiceConstants.Provider provider, ServiceConstants.OperationType operationToPerform,
                                              List<FileToShare> files,
                                              OnMultipleLicenseOperationListener l) {
        multiLicenseOperationListener = l;
        Message msg = Message.obtain(null, 62, 0, 0);
        Bundle b = new Bundle();

        b.putInt("PROVIDER", provider.ordinal());
        b.putInt("OPERATION_TYPE", operationToPerform.ordinal());

        // The file count is sent first, then each file under keys with its index added. For two
        // files that gives INPUT_FILE_NAME0, INPUT_FILE_DATA0, INPUT_FILE_NAME1 and
        // INPUT_FILE_DATA1.
        b.putInt("INPUT_FILE_SIZE", files.size());
        for (int i = 0; i < files.size(); i++) {
            b.putString("INPUT_FILE_NAME" + i, files.get(i).getFileName());
            b.putByteArray("INPUT_FILE_DATA" + i, files.get(i).getFileData());
        }
        msg.setData(b);

        sendMessageToService(msg);
    }

    @Override
    public void switchMobileData(boolean flag, OnMobileDataChangedListener l) {
        mobileDataChangedListener = l;

        // The reply's status message reaches handleMobileDataChange.
        Message msg = Message.obtain(null, 59, 0, 0);
        Bundle b = new Bundle();

        b.putBoolean("SWITCH_MOBILE_DATA_FLAG", flag);
        msg.setData(b);

        sendMessageToService(msg);
    }

    // App messages dispatching ##################################################

    /**
     * Central distribution for all response messages from the biometrics service.
     *
     * @param msg   The response message.
     */
    private void dispatchMessage(Message msg) {
        // Runs on the constructing thread through IncomingHandler, so every listener callback
        // below runs there too.
        if (msg == null) {
            return;
        }

        // Database replies are checked first and handed to the DatabaseManager. Before the manager
        // exists they fall through to the switch.
        if (DatabaseManager.isDatabaseOperation(msg.what) && null != databaseDispatcher) {
            databaseDispatcher.handleMessage(msg);
            return;
        }

        // Process response from request to biometrics service
        switch (msg.what) {
            // Each case names a ServiceConstants reply code and hands the message to a handler
            // that unpacks it for one listener slot.
            case ServiceConstants.GET_CONFIGURATION:
                handleInitialized(msg);
                break;

            case ServiceConstants.GET_HARDWARE_IDENTIFIER:
                handleHardwareIdentifiers(msg);
                break;

            case ServiceConstants.CARD_OPEN_COMMAND:
                handleCardOpened(msg);
                break;

            case ServiceConstants.CARD_COMMAND:
                handleCardCommandComplete(msg);
                break;

            case ServiceConstants.CARD_STATUS_CHANGE:
                handleCardStatus(msg);
                break;

            case ServiceConstants.CARD_CLOSE_COMMAND:
                handleCardClosed(msg);
                break;

            case ServiceConstants.GRAB_FINGERPRINT:
                handleFingerprintGrabbed(msg);
                break;

            case ServiceConstants.OPEN_FINGERPRINT:
                handleFingerprintReaderOpened(msg);
                break;

            case ServiceConstants.CALIBRATE_FINGERPRINT:
                handleFingerprintCalibration(msg);
                break;

            case ServiceConstants.CLOSE_FINGERPRINT:
                handleFingerprintReaderClosed(msg);
                break;

            case ServiceConstants.CAPTURE_IRISES:
                handleIrisCaptured(msg);
                break;

            case ServiceConstants.CLOSE_IRIS:
                handleIrisScannerClosed(msg);
                break;

            case ServiceConstants.OPEN_MRZ:
                handleMrzOpened(msg);
                break;

            case ServiceConstants.READ_NFC:
                handleEktpRead(msg);
                break;

            case ServiceConstants.READ_MRZ:
                handleMrzRead(msg);
                break;

            case ServiceConstants.CLOSE_MRZ:
                handleMrzClosed(msg);
                break;

            case ServiceConstants.MRZ_STATUS_CHANGE:
                handleMrzStatusChange(msg);
                break;

            case ServiceConstants.EPASS_CARD_OPEN:
                handleEPassportOpened(msg);
                break;

            case ServiceConstants.SCARD_STATUS_CHANGE:
                handleEPassportStatusChange(msg);
                break;

            case ServiceConstants.EPASS_CARD_COMMAND:
                handleEPassportCommandComplete(msg);
                break;

            case ServiceConstants.EPASS_CARD_CLOSE:
                handleEPassportClosed(msg);
                break;

            case ServiceConstants.CONVERT_FMD:
                handleConvertToFmd(msg);
                break;

            case ServiceConstants.COMPARE_FMD:
                handleCompareFmd(msg);
                break;

            case ServiceConstants.GET_FINGER_QUALITY:
                handleFingerQuality(msg);
                break;

            case ServiceConstants.GET_PREFERENCES:
                handlePreferences(msg);
                break;

            // Set and get replies are handled the same way, reporting the key and value the
            // service sent back.
            case ServiceConstants.SET_PREFERENCES:
                Log.d(TAG, "GOT THE SET_PREFERENCES MESSAGE");
                handlePreferences(msg);
                break;

            case ServiceConstants.CONVERT_KIND7: // The response to the convert_to_kind7 command.
                convertToKind7Result(msg);
                break;

            case ServiceConstants.GET_FACE_QUALITY: // The response to the get_face_quality command.
                getFaceQualityResult(msg);
                break;

            case ServiceConstants.CHECK_ALGORITHM_LICENSES: // The response to the check_algorithm_licences command.
                checkAlgorithmLicensesResult(msg);
                break;

            case ServiceConstants.CONVERT_JPEG: // The response to the convert_to_jpeg command.
                convertToJpegResult(msg);
                break;

            case ServiceConstants.NFC_STATUS_UPDATE: // NFC status update from the service.
                Log.d(TAG, "GOT THE NFC_STATUS_UPDATE MESSAGE");
                updateNfcResult(msg);
                break;

            case ServiceConstants.ENROLL_BIOMETRICS:
                Log.d(TAG, "GOT THE ENROLL_BIOMETRICS message back");
                enrollResult(msg);
                break;

            case ServiceConstants.MATCH_BIOMETRICS:
                Log.d(TAG, "GOT THE MATCH_BIOMETRICS message back");
                matchResult(msg);
                break;

            // The same what code goes to handleCardCommandSync when it arrives on a worker; which
            // handler runs depends only on the messenger the request named.
            case ServiceConstants.CARD_SYNC_COMMAND: // The response to the apdu command sent to the card for sync card.
                cardSyncCommandResult(msg);
                break;

            // A screen-off or system-off notice closes every open reader listener through
            // notifyReaderClosed.
            case ServiceConstants.SCREEN_OFF:
                notifyReaderClosed(CloseReasonCode.SCREEN_OFF);
                break;

            case ServiceConstants.SYSTEM_OFF:
                notifyReaderClosed(CloseReasonCode.SYSTEM_OFF);
                break;

            case ServiceConstants.BC_CONVERT_FMD_TO_CCF:
                handleFmdToCcfConversion(msg);
                break;

            case ServiceConstants.BC_CONVERT_CCF_TO_FMD:
                handleCcfToFmdConversion(msg);
                break;

            case ServiceConstants.CONVERT_WSQ:
                handleWsqConverted(msg);
                break;

            case ServiceConstants.DECOMPRESS_WSQ:
                handleDecompressWsq(msg);
                break;


            case ServiceConstants.DETECT:
                handleDetectFace(msg);
                break;

            case ServiceConstants.ANALYZE:
                handleAnalyzeFace(msg);
                break;

            case ServiceConstants.CREATE_TEMPLATE:
                handleCreateFaceTemplate(msg);
                break;

            case ServiceConstants.COMPARE:
                handleMatchFaceTemplates(msg);
                break;

            case ServiceConstants.VERIFY_LIVENESS:
                handleFaceLiveness(msg);
                break;

            case ServiceConstants.READ_DOCUMENT:
                handleIcaoRead(msg);
                break;

            case ServiceConstants.READ_SPECIFIC_DOCUMENT:
                handleGIdRead(msg);
                break;

            case ServiceConstants.GENERATE_IS_CERTIFICATE_REQUEST:
                handleTerminalCertificate(msg);
                break;

            case ServiceConstants.GET_PROVIDERS_DETAILS_ID:
                handleProviderDetails(msg);
                break;

            case ServiceConstants.MANAGE_PROVIDER_LICENSE:
                handleLicenseOperation(msg);
                break;

            case ServiceConstants.MANAGE_PROVIDER_MULTIPLE_LICENSE:
                handleMultipleLicenseOperation(msg);
                break;

            case ServiceConstants.SWITCH_MOBILE_DATA_ID:
                handleMobileDataChange(msg);
                break;

            // Codes not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * Central distribution for all response messages from the biometrics service
     * in synchronous mode.
     *
     * @param msg The response message.
     */
    private void dispatchSyncMessage(Message msg) {
        // Runs on whichever LooperThread received the reply. The four workers share this
        // dispatcher, so a reply is routed by its what code alone.
        if (msg == null) {
            return;
        }

        // Every handler here stores a response and then counts down a latch. No listener is
        // called.
        switch (msg.what) {

            case ServiceConstants.GRAB_FINGERPRINT_SYNC:
                handleFingerprintResult(msg);
                break;

            // Reached when cardCommandSync named syncWorker as the reply target.
            case ServiceConstants.CARD_SYNC_COMMAND:
                handleCardCommandSync(msg);
                break;

            // Connect and disconnect replies arrive on their own workers but still go through this
            // shared switch.
            case ServiceConstants.CARD_CONNECT_SYNC:
                handleCardConnect(msg);
                break;

            case ServiceConstants.CARD_DISCONNECT_SYNC:
                handleCardDisconnect(msg);
                break;

            case ServiceConstants.CONVERT_FMD_SYNC:
                handleConvertToFmdSync(msg);
                break;

            case ServiceConstants.COMPARE_FMD_SYNC:
                handleCompareFmdSync(msg);
                break;

            case ServiceConstants.BC_CONVERT_FMD_TO_CCF_SYNC:
                handleFmdToCcfSync(msg);
                break;

            case ServiceConstants.BC_CONVERT_CCF_TO_FMD_SYNC:
                handleCcfToFmdSync(msg);
                break;

            case ServiceConstants.DETECT_SYNC:
                handleDetectFaceSync(msg);
                break;

            case ServiceConstants.ANALYZE_SYNC:
                handleAnalyzeFaceSync(msg);
                break;

            case ServiceConstants.CREATE_TEMPLATE_SYNC:
                handleCreateFaceTemplateSync(msg);
                break;

            case ServiceConstants.COMPARE_SYNC:
                handleCompareFaceSync(msg);
                break;

            case ServiceConstants.REGISTER_ICAO_CERTIFICATE:
                handleRegisterCertificate(msg);
                break;

            default:
                break;
        }

    }

    /**
     * Handles the result of a synchronous fingerprint capture. A raw image may arrive
     * whole or split into two parts; the response is only completed once all of it is here.
     */
    private void handleFingerprintResult(Message msg) {
        // Runs on fingerprintWorker. Only OK and FAIL replies set a response; an INTERMEDIATE or
        // other result leaves the latch waiting, so the capture can keep sending progress messages
        // until the final one.
        ResultCode result = getResultCode(msg);
        Bundle bundle = msg.getData();

        // On OK, a response is only made once a bitmap is present. A message without FP_BITMAP
        // stores nothing and does not release the waiter.
        if (result == ResultCode.OK && bundle != null) {
            String fingerprintHint = bundle.getString("FP_HINT");
            Bitmap fingerprintBitmap = bundle.getParcelable("FP_BITMAP");
            String rawImageHint = bundle.getString("FP_RAW_IMAGE_HINT");

            // Whole raw image case: the stale part buffers are cleared so a later split capture
            // cannot join parts from two captures.
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE")) {
                if (fingerprintBitmap != null) {
                    byte[] fingerRawImageByte = bundle.getByteArray("FP_RAW_IMAGE");
                    rawImagePart1 = null;
                    rawImagePart2 = null;
                    fingerprintResponse = new FingerprintSyncResponse(
                            fingerprintBitmap, fingerRawImageByte, result, fingerprintHint
                    );

                    if (fingerprintLatch != null && fingerprintLatch.getCount() > 0) {
                        fingerprintLatch.countDown();
                    }
                }
            } else {
                // Split case: each part is stored as it arrives. The response is built when the
                // message that brings the second part also carries the bitmap.
                if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_1")) {
                    rawImagePart1 = bundle.getByteArray("FP_RAW_IMAGE");
                }

                if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_2")) {
                    rawImagePart2 = bundle.getByteArray("FP_RAW_IMAGE");
                }

                if (fingerprintBitmap != null && rawImagePart1 != null && rawImagePart2 != null) {
                    // Worked case: a 1000-byte first part and a 500-byte second part give a
                    // 1500-byte array, with the second part copied in from offset 1000.
                    byte[] fingerRawImageByte = new byte[rawImagePart1.length + rawImagePart2.length];

                    /* Put the arrays together */
                    System.arraycopy(rawImagePart1, 0, fingerRawImageByte, 0, rawImagePart1.length);
                    System.arraycopy(rawImagePart2, 0, fingerRawImageByte, rawImagePart1.length,
                            rawImagePart2.length
                    );

                    rawImagePart1 = null;
                    rawImagePart2 = null;
                    fingerprintResponse = new FingerprintSyncResponse(
                            fingerprintBitmap, fingerRawImageByte, result, fingerprintHint
                    );

                    if (fingerprintLatch != null && fingerprintLatch.getCount() > 0) {
                        fingerprintLatch.countDown();
                    }
                }
            }
        } else if (result == ResultCode.FAIL) {
            // Message.getData makes an empty Bundle when none was attached, so the hint is null
            // rather than an exception when the service sent no data.
            String fingerprintHint = bundle.getString("FP_HINT");
            fingerprintResponse = new FingerprintSyncResponse(null, null, result, fingerprintHint);

            if (fingerprintLatch != null && fingerprintLatch.getCount() > 0) {
                fingerprintLatch.countDown();
            }
        }
    }

    /**
     * Called when a face detection routine is completed. The detected bounding box is
     * passed to {@link OnDetectFaceListener#onDetectFace(ResultCode, RectF)}, or null if
     * the reply carried no data.
     */
    private void handleDetectFace(Message msg) {
        // Replies with no listener set are dropped, so a detectFace call must come first.
        if (detectFaceListener == null)
            return;

        ResultCode result = getResultCode(msg);
        RectF faceRect = null;
        Bundle data = msg.getData();

        // getData never returns null, so this test always passes; a reply without FACE_RECT passes
        // null to the listener.
        if (data != null)
            faceRect = data.getParcelable("FACE_RECT");
        
        detectFaceListener.onDetectFace(result, faceRect);
    }

    /**
     * Called when an analysis of the provided face image is completed. Unless the result
     * code is {@link ResultCode#OK} the default face parameters are passed.
     */
    private void handleAnalyzeFace(Message msg) {
        // The defaults are what the listener gets for any non-OK result: an empty RectF and empty
        // landmark lists, an empty pose array, three null pose directions, UNKNOWN gender and
        // emotion, age -1 and quality 0.
        if (analyzeFaceListener == null)
            return;

        RectF faceRect = new RectF();
        ArrayList landmarks5 = new ArrayList<>();
        ArrayList landmarks68 = new ArrayList<>();
        float[] headPoseEstimation = new float[0];
        // Sized 3 to match the three HEAD_POSE_DIRECTION values read below. The entries stay null
        // when that key is absent.
        HeadPoseDirection[] headPoseDirection = new HeadPoseDirection[3];
        Gender gender = Gender.UNKNOWN;
        int age = -1;
        Emotion dominantEmotion = Emotion.UNKNOWN;
        boolean hasGlasses = false;
        int imageQuality = 0;

        // Only an OK result reads the bundle; any other code leaves every default in place.
        ResultCode result = getResultCode(msg);
        if (result == ResultCode.OK) {
            Bundle data = msg.getData();
            if (data != null) {
                faceRect = data.getParcelable("FACE_RECT");
                landmarks5 = data.getParcelableArrayList("FACE_LANDMARK5");
                landmarks68 = data.getParcelableArrayList("FACE_LANDMARK68");
                headPoseEstimation = data.getFloatArray("HEAD_POSE_ESTIMATION");
                int[] hpd;
                // Only the first three values of the int array are read.
                if ((hpd = data.getIntArray("HEAD_POSE_DIRECTION")) != null) {
                    headPoseDirection[0] = HeadPoseDirection.valueOf(hpd[0]);
                    headPoseDirection[1] = HeadPoseDirection.valueOf(hpd[1]);
                    headPoseDirection[2] = HeadPoseDirection.valueOf(hpd[2]);
                }
                int g;
                // getInt returns 0 for a missing key, so a zero or absent GENDER keeps UNKNOWN
                // instead of calling Gender.valueOf(0).
                if ((g = data.getInt("GENDER")) != 0) {
                    gender = Gender.valueOf(g);
                }
                // On OK, a missing AGE key reads as 0, not the -1 default used for non-OK results.
                age = data.getInt("AGE");
                dominantEmotion = Emotion.valueOf(data.getInt("DOMINANT_EMOTION"));
                hasGlasses = data.getBoolean("HAS_GLASSES");
                imageQuality = data.getInt("IMAGE_QUALITY");
            }
        }

        analyzeFaceListener.onFaceAnalyzed(
                result, faceRect, landmarks5, landmarks68, headPoseEstimation, headPoseDirection,
                gender, age, dominantEmotion, hasGlasses, imageQuality
        );
    }

    /**
     * Called when a face image has been processed and a template has been constructed.
     */
    private void handleCreateFaceTemplate(Message msg) {
        // Replies with no listener set are dropped.
        if (createFaceTemplateListener == null)
            return;

        ResultCode result = null;
        byte[] template = new byte[0];

        result = getResultCode(msg);
        Bundle data;
        if ((data = msg.getData()) != null) {
            // getByteArray returns null when TEMPLATE is absent, so the listener can receive null
            // instead of the empty default.
            template = data.getByteArray("TEMPLATE");
        }

        createFaceTemplateListener.onCreateFaceTemplate(result, template);
    }

    /**
     * Called when two face templates are compared to each other. The match score is 0
     * if the reply carried no data.
     */
    private void handleMatchFaceTemplates(Message msg) {
        // Replies with no listener set are dropped.
        if (matchFaceTemplatesListener == null)
            return;

        ResultCode result = null;
        int matchScore = 0;

        result = getResultCode(msg);
        Bundle data;
        if ((data = msg.getData()) != null) {
            // A missing MATCH_SCORE key reads as 0.
            matchScore = data.getInt("MATCH_SCORE");
        }

        matchFaceTemplatesListener.onMatchFaceTemplates(result, matchScore);
    }

    /**
     * Called when a face liveness mode finalizes running.
     */
    private void handleFaceLiveness(Message msg) {
        // Replies with no listener set are dropped.
        if (verifyLivenessListener == null)
            return;

        ResultCode result = getResultCode(msg);
        String livenessResult;
        String sdkResult;
        int score, progress;
        boolean isBlinkTestResult;
        Bundle data;
        // getData never returns null, so every liveness reply reaches the listener.
        if ((data = msg.getData()) != null) {
            // A missing status or SDK result falls back to "Unknown" and "UNKNOWN", while a
            // missing score, progress or blink flag reads as 0 or false.
            livenessResult = data.getString("FACE_LIVENESS_STATUS", "Unknown");
            score = data.getInt("FACE_LIVENESS_SCORE");
            sdkResult = data.getString("FACE_LIVENESS_SDK_RESULT", "UNKNOWN");
            progress = data.getInt("FACE_LIVENESS_PROGRESS");
            isBlinkTestResult = data.getBoolean("FACE_LIVENESS_BLINK_RESULT");

            verifyLivenessListener.onVerifyFaceLiveness(
                    result, livenessResult, sdkResult, score, progress, isBlinkTestResult
            );
        }
    }

    /********** "RESULT" ROUTINES BELOW HERE ******************************************************/

    private void handleInitialized(Message msg) {
        // Init the device info.
        Bundle bundle = msg.getData();

        // Retrieve the service version.
        serviceVersion = bundle.getString("VERSION_NAME");
        // VERSION_CODE is read but not stored.
        bundle.getInt("VERSION_CODE");

        // Each capability comes straight from the configuration Bundle. A missing boolean key
        // reads as false, which also turns the USB camera default of true into false.
        deviceId = bundle.getString("DEVICE_ID");
        productName = bundle.getString("PRODUCT_NAME");
        cardReaderPresent = bundle.getBoolean("CARD");
        fingerprintScannerPresent = bundle.getBoolean("FINGERPRINT_SCANNER");
        // FACE_CAMERA is read but not stored.
        bundle.getBoolean("FACE_CAMERA");
        usbCameraPresent = bundle.getBoolean("USB_CAMERA");
        usbFileAccessEnabled = bundle.getBoolean("USB_FILE_ACCESS");
        irisScannerPresent = bundle.getBoolean("IRIS_SCANNER");
        nfcCardReaderPresent = bundle.getBoolean("NFC_CARD");
        mrzReaderPresent = bundle.getBoolean("MRZ_READER");

        try {
            // valueOf throws NullPointerException for a missing string and
            // IllegalArgumentException for an unknown name. In either case both fields become
            // InvalidDevice, even if the family alone parsed.
            deviceFamily = DeviceFamily.valueOf(bundle.getString("DEVICE_FAMILY"));
            deviceType = DeviceType.valueOf(bundle.getString("DEVICE_TYPE"));
        } catch (Exception ignore) {
            deviceFamily = DeviceFamily.InvalidDevice;
            deviceType = DeviceType.InvalidDevice;
        }

        // Known scanner names map to their enum value; a missing or unknown name leaves NONE.
        String scannerTypeStr = bundle.getString("FINGERPRINT_SCANNER_TYPE");
        fingerprintScannerType = FingerprintScannerType.NONE;
        if (scannerTypeStr != null) {
            switch (scannerTypeStr) {
                case "FAP10":
                    fingerprintScannerType = FingerprintScannerType.FAP10;
                    break;
                case "FAP20":
                    fingerprintScannerType = FingerprintScannerType.FAP20;
                    break;
                case "FAP30":
                    fingerprintScannerType = FingerprintScannerType.FAP30;
                    break;
                case "FAP45":
                    fingerprintScannerType = FingerprintScannerType.FAP45;
                    break;
                case "FAP50":
                    fingerprintScannerType = FingerprintScannerType.FAP50;
                    break;
            }
        }

        // Read after the scanner type; a missing key reads as false.
        fmdMatcherPresent = bundle.getBoolean("FMD_MATCHER");
        // The listener is copied into a local before the null check and the call.
        OnInitializedListener listener = initializedListener;

        if (listener != null) {
            // The database manager is only created when a listener is present, so database calls
            // return silently until then. It is created first, so the listener can use it.
            databaseDispatcher = new DatabaseManager(this);
            // Each configuration reply, including one after a reconnect, builds a new
            // DatabaseManager and calls onInitialized again.
            listener.onInitialized(ResultCode.OK, serviceVersion, "1.20.0");
        }
    }

    private void handlePreferences(Message msg) {
        // Replies with no listener set are dropped.
        if (preferencesListener == null)
            return;

        ResultCode resultCode = getResultCode(msg);
        String keyName = null;
        String value = null;

        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // A reply without these keys gives null key and value to the listener.
            keyName = bundle.getString("PREFERENCES_KEY");
            value = bundle.getString("PREFERENCES_VALUE");
        }

        preferencesListener.onPreferences(resultCode, keyName, value);
    }

    private void handleHardwareIdentifiers(Message msg) {
        // With no listener set the reply is dropped; getDeviceHardwareIdentifiers must come first.
        if (hardwareIdentifierListener != null) {
            Bundle data = msg.getData();

            // Get Results
            String deviceSerialNumber = data.getString("DEVICE_SERIAL_NUMBER");
            String deviceIMEI = data.getString("DEVICE_IMEI");
            String deviceAndroidId = data.getString("DEVICE_ANDROID_ID");
            String deviceWifiMacAddress = data.getString("DEVICE_WIFI_MAC");
            String deviceBtMacAddress = data.getString("DEVICE_BT_MAC");
            String deviceSimIccId = data.getString("DEVICE_SIM_ICCID");

            hardwareIdentifierListener.onHardwareIdentifierDataAvailable(
                    deviceSerialNumber,
                    deviceIMEI,
                    deviceAndroidId,
                    deviceWifiMacAddress,
                    deviceBtMacAddress,
                    deviceSimIccId
            );

            // The listener is used once; the next query must pass a listener again.
            hardwareIdentifierListener = null;
        }
    }

    private void handleCardOpened(Message msg) {
        // Replies with no listener set are dropped.
        if (cardReaderStatusListener == null)
            return;

        ResultCode result = getResultCode(msg);
        cardReaderStatusListener.onCardReaderOpen(result);
    }

    private void handleCardCommandComplete(Message msg) {
        // The msg test never fails here, since dispatchMessage already returned on null.
        if (cardCommandListener == null || msg == null)
            return;

        ResultCode result;
        byte[] data = null;
        byte sw1 = 0;
        byte sw2 = 0;

        result = getResultCode(msg);
        // On OK, the data and both status bytes come from the Bundle; missing keys give null data
        // and zero bytes.
        if (result == ResultCode.OK) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                data = bundle.getByteArray("data");
                sw1 = bundle.getByte("sw1");
                sw2 = bundle.getByte("sw2");
            }
            cardCommandListener.onCardCommandComplete(result, sw1, sw2, data);
        } else if (result == ResultCode.FAIL) {
            // On FAIL, sw1 stays 0, data stays null, and sw2 is the low byte of arg2. For example,
            // an arg2 of 0x82 arrives as the byte value -126.
            sw2 = (byte) msg.arg2;
            cardCommandListener.onCardCommandComplete(result, sw1, sw2, data);
        } else {
            // Any other result code reports all zero status bytes and null data.
            cardCommandListener.onCardCommandComplete(result, sw1, sw2, data);
        }
    }

    private void handleCardStatus(Message msg) {
        // getData never returns null, so every status reply reaches notifyCardStatus; missing
        // status keys read as 0.
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }

        // The ATR string and both status ints are passed through as the service sent them.
        String atr = bundle.getString("CARD_ATR");
        int oldStatus = bundle.getInt("CARD_PREVIOUS_STATUS");
        int newStatus = bundle.getInt("CARD_CURRENT_STATUS");

        notifyCardStatus(atr, oldStatus, newStatus);
    }

    private void notifyCardStatus(String atr, int oldStatus, int newStatus)
    {
        // The listener is copied into a local before the null check and the call.
        OnCardStatusListener cardStatusHandler = cardStatusListener;
        if(cardStatusHandler != null)
        {
            cardStatusHandler.onCardStatusChange(atr, oldStatus, newStatus);
        }
    }

    private void handleCardClosed(Message msg) {
        // Replies with no listener set are dropped.
        if (cardReaderStatusListener == null)
            return;

        ResultCode result = getResultCode(msg);
        CloseReasonCode closeReason = getCloseReason(msg);
        cardReaderStatusListener.onCardReaderClosed(
                result, closeReason
        );
        // Cleared after the callback whatever the result, so a new cardOpenCommand is needed to
        // get further reader events.
        cardReaderStatusListener = null;
    }

    private void handleFingerprintGrabbed(Message msg) {
        // Returns early only when all ten grab slots are empty. Normally the latest grab left
        // exactly one set.
        if (fingerprintGrabbedListener == null &&
                fingerprintGrabbedFullListener == null &&
                fingerprintGrabbedWsqListener == null &&
                fingerprintGrabbedRawListener == null &&
                multiFingerprintGrabbedListener == null &&
                fingerprintGrabbedNewListener == null &&
                fingerprintGrabbedFullNewListener == null &&
                fingerprintGrabbedWsqNewListener == null &&
                fingerprintGrabbedRawNewListener == null &&
                multiFingerprintGrabbedNewListener == null
        ) {
            return;
        }

        // The locals start empty and are filled from the Bundle. Each listener below takes only
        // the values its callback accepts.
        ResultCode result = getResultCode(msg);
        String fingerprintHint = null;
        Bitmap fingerprintBitmap = null;
        Bitmap[] fingerprintFullBitmap = null;
        byte[] fingerprintFmd = null;
        byte[] fingerprintFmd1 = null;
        byte[] fingerprintFmd2 = null;

        byte[] fingerRawImageByte = null;
        byte[] fingerWsqImageByte = null;

        String resourcePath = null;
        String[] resourcePathArray = null;

        String fingerWSQPath = null;

        // Starts as an empty string but is replaced by getString, which gives null when the key is
        // absent; the tests below allow for both.
        String rawImageHint = "";
        int nfiqScore = -1;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            fingerprintHint = bundle.getString("FP_HINT");
            fingerprintBitmap = bundle.getParcelable("FP_BITMAP");

            // The Parcelable array is copied item by item into a Bitmap array. It stays null when
            // the array is missing or empty, so the indexing below never sees length 0.
            Parcelable[] parcelables = bundle.getParcelableArray("FP_BITMAP_ARRAY");
            if (parcelables != null && parcelables.length > 0) {
                fingerprintFullBitmap = new Bitmap[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    fingerprintFullBitmap[i] = (Bitmap) parcelables[i];
                }
            }

            fingerprintFmd = bundle.getByteArray("FP_ISO");
            fingerprintFmd1 = bundle.getByteArray("FP_ISO_FINGER1");
            fingerprintFmd2 = bundle.getByteArray("FP_ISO_FINGER2");
            resourcePath = bundle.getString("FP_FILEPATH");
            resourcePathArray = bundle.getStringArray("FP_FILEPATH_ARRAY");

            fingerWSQPath = bundle.getString("WSQ_FILEPATH");
            fingerWsqImageByte = bundle.getByteArray("WSQ_ARRAY");
            // A reply without NFIQ_SCORE_DATA reads as 0 here, not the -1 starting value.
            nfiqScore = bundle.getInt("NFIQ_SCORE_DATA");

            // Holds whatever single raw chunk this message carries. The raw listeners below decide
            // whether it is the whole image or one part.
            fingerRawImageByte = bundle.getByteArray("FP_RAW_IMAGE");
            rawImageHint = bundle.getString("FP_RAW_IMAGE_HINT");

            // Parts are kept on the instance because they arrive in separate messages. Each later
            // message may find the other part already stored.
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_1")) {
                rawImagePart1 = bundle.getByteArray("FP_RAW_IMAGE");
            }

            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE_2")) {
                rawImagePart2 = bundle.getByteArray("FP_RAW_IMAGE");
            }
        }

        // The full listener gets the first two per-finger images and paths; a single entry fills
        // only the first of each pair.
        if (fingerprintGrabbedFullListener != null) {
            Bitmap fingerprintBitmap1 = null;
            Bitmap fingerprintBitmap2 = null;
            if (fingerprintFullBitmap != null) {
                // With one image, the second bitmap stays null.
                if (fingerprintFullBitmap.length > 1) {
                    fingerprintBitmap1 = fingerprintFullBitmap[0];
                    fingerprintBitmap2 = fingerprintFullBitmap[1];
                } else {
                    fingerprintBitmap1 = fingerprintFullBitmap[0];
                }
            }

            String resourcePath1 = null;
            String resourcePath2 = null;
            // A path array of length 0 leaves both per-finger paths null.
            if (resourcePathArray != null) {
                if (resourcePathArray.length > 1) {
                    resourcePath1 = resourcePathArray[0];
                    resourcePath2 = resourcePathArray[1];
                } else if (resourcePathArray.length > 0) {
                    resourcePath1 = resourcePathArray[0];
                }
            }

            fingerprintGrabbedFullListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintBitmap1,
                    fingerprintBitmap2,
                    fingerprintFmd,
                    fingerprintFmd1,
                    fingerprintFmd2,
                    resourcePath,
                    resourcePath1,
                    resourcePath2,
                    fingerprintHint
            );
        }

        // Same bitmap pairing as the deprecated full listener, without paths.
        if (fingerprintGrabbedFullNewListener != null) {
            Bitmap fingerprintBitmap1 = null;
            Bitmap fingerprintBitmap2 = null;
            if (fingerprintFullBitmap != null) {
                if (fingerprintFullBitmap.length > 1) {
                    fingerprintBitmap1 = fingerprintFullBitmap[0];
                    fingerprintBitmap2 = fingerprintFullBitmap[1];
                } else {
                    fingerprintBitmap1 = fingerprintFullBitmap[0];
                }
            }

            fingerprintGrabbedFullNewListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintBitmap1,
                    fingerprintBitmap2,
                    fingerprintFmd,
                    fingerprintFmd1,
                    fingerprintFmd2,
                    fingerprintHint
            );
        }

        // The basic listener gets the whole image, the ISO template and the single file path.
        if(fingerprintGrabbedListener != null){
            fingerprintGrabbedListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintFmd,
                    resourcePath,
                    fingerprintHint
            );
        }

        // Same as the basic listener without the path.
        if (fingerprintGrabbedNewListener != null) {
            fingerprintGrabbedNewListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintFmd,
                    fingerprintHint
            );
        }

        // Three cases: a whole raw image is passed as is; once both parts are stored they are
        // joined; otherwise this message's chunk, or null, is passed. The message that brings only
        // the first part therefore also reaches the listener, carrying just that part.
        if (fingerprintGrabbedRawListener != null) {
            // A whole image clears the part buffers so they cannot be joined with a later capture.
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE")) {
                rawImagePart1 = null;
                rawImagePart2 = null;
                fingerprintGrabbedRawListener.onFingerprintGrabbed(
                        result,
                        fingerprintBitmap,
                        fingerprintFmd,
                        resourcePath,
                        fingerRawImageByte,
                        fingerprintHint
                );
            } else if (rawImagePart1 != null && rawImagePart2 != null) {

                // The joined length is the sum of the two parts, with the second part copied in
                // right after the first.
                fingerRawImageByte = new byte[rawImagePart1.length + rawImagePart2.length];

                /* Put the arrays together */
                System.arraycopy(rawImagePart1, 0, fingerRawImageByte, 0, rawImagePart1.length);
                System.arraycopy(rawImagePart2, 0, fingerRawImageByte, rawImagePart1.length,
                        rawImagePart2.length
                );

                rawImagePart1 = null;
                rawImagePart2 = null;

                fingerprintGrabbedRawListener.onFingerprintGrabbed(
                        result,
                        fingerprintBitmap,
                        fingerprintFmd,
                        resourcePath,
                        fingerRawImageByte,
                        fingerprintHint
                );
            } else {
                // Fallback: the listener gets whatever FP_RAW_IMAGE held in this message, which
                // may be one part or null.
                fingerprintGrabbedRawListener.onFingerprintGrabbed(
                        result,
                        fingerprintBitmap,
                        fingerprintFmd,
                        resourcePath,
                        fingerRawImageByte,
                        fingerprintHint
                );
            }
        }

        // Same three-case handling as the deprecated raw listener, without the resource path.
        if (fingerprintGrabbedRawNewListener != null) {
            if (rawImageHint != null && rawImageHint.equalsIgnoreCase("FP_RAW_IMAGE")) {
                rawImagePart1 = null;
                rawImagePart2 = null;
                fingerprintGrabbedRawNewListener.onFingerprintGrabbed(
                        result,
                        fingerprintBitmap,
                        fingerprintFmd,
                        fingerRawImageByte,
                        fingerprintHint
                );
            } else if (rawImagePart1 != null && rawImagePart2 != null) {

                fingerRawImageByte = new byte[rawImagePart1.length + rawImagePart2.length];

                /* Put the arrays together */
                System.arraycopy(rawImagePart1, 0, fingerRawImageByte, 0, rawImagePart1.length);
                System.arraycopy(rawImagePart2, 0, fingerRawImageByte, rawImagePart1.length,
                        rawImagePart2.length
                );

                rawImagePart1 = null;
                rawImagePart2 = null;

                fingerprintGrabbedRawNewListener.onFingerprintGrabbed(
                        result,
                        fingerprintBitmap,
                        fingerprintFmd,
                        fingerRawImageByte,
                        fingerprintHint
                );
            } else {
                fingerprintGrabbedRawNewListener.onFingerprintGrabbed(
                        result,
                        fingerprintBitmap,
                        fingerprintFmd,
                        fingerRawImageByte,
                        fingerprintHint
                );
            }
        }

        // The WSQ listener gets the WSQ bytes, the WSQ file path and the NFIQ score next to the
        // plain results.
        if(fingerprintGrabbedWsqListener != null)
        {
            fingerprintGrabbedWsqListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintFmd,
                    resourcePath,
                    fingerWsqImageByte,
                    fingerWSQPath,
                    fingerprintHint,
                    nfiqScore
            );
        }

        // The WSQ New listener gets the same values without file paths.
        if(fingerprintGrabbedWsqNewListener != null)
        {
            fingerprintGrabbedWsqNewListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintFmd,
                    fingerWsqImageByte,
                    fingerprintHint,
                    nfiqScore
            );
        }

        // The multi listener gets the whole bitmap array and path array rather than a first-two
        // split.
        if (multiFingerprintGrabbedListener != null) {
            multiFingerprintGrabbedListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintFullBitmap,
                    resourcePath,
                    resourcePathArray,
                    fingerprintHint
            );
        }

        // Same as the multi listener without the single path.
        if (multiFingerprintGrabbedNewListener != null) {
            multiFingerprintGrabbedNewListener.onFingerprintGrabbed(
                    result,
                    fingerprintBitmap,
                    fingerprintFullBitmap,
                    resourcePathArray,
                    fingerprintHint
            );
        }
    }

    private void handleFingerprintReaderOpened(Message msg) {
        // The result and hint are read before the listener test, so a reply with no listener set
        // is simply dropped.
        ResultCode result = getResultCode(msg);
        String fingerprintHint = null;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            fingerprintHint = bundle.getString("FP_HINT");
        }

        // The status listener stays set after an open reply.
        if (fingerprintReaderStatusListener != null) {
            fingerprintReaderStatusListener.onOpenFingerprintReader(result, fingerprintHint);
        }
    }

    private void handleFingerprintReaderClosed(Message msg) {
        // Every grab listener and the status listener are notified. The two multi-finger listeners
        // are not notified here.
        ResultCode result = getResultCode(msg);
        CloseReasonCode closeReason = getCloseReason(msg);

        // A listener is cleared only when the close succeeded; after a failed close it stays set
        // and hears the next close too.
        if (fingerprintGrabbedListener != null) {
            fingerprintGrabbedListener.onCloseFingerprintReader(result, closeReason);
            // This OK-only clearing pattern repeats for each listener below.
            if (result == ResultCode.OK) {
                fingerprintGrabbedListener = null;
            }
        }

        if (fingerprintGrabbedRawListener != null) {
            fingerprintGrabbedRawListener.onCloseFingerprintReader(result, closeReason);
            if (result == ResultCode.OK) {
                fingerprintGrabbedRawListener = null;
            }
        }

        if (fingerprintGrabbedWsqListener != null) {
            fingerprintGrabbedWsqListener.onCloseFingerprintReader(result, closeReason);
            if (result == ResultCode.OK) {
                fingerprintGrabbedWsqListener = null;
            }
        }

        if (fingerprintGrabbedFullListener != null) {
            fingerprintGrabbedFullListener.onCloseFingerprintReader(result, closeReason);
            if (result == ResultCode.OK) {
                fingerprintGrabbedFullListener = null;
            }
        }

        if (fingerprintGrabbedNewListener != null) {
            fingerprintGrabbedNewListener.onCloseFingerprintReader(result, closeReason);
            if (result == ResultCode.OK) {
                fingerprintGrabbedNewListener = null;
            }
        }

        if(fingerprintGrabbedRawNewListener != null)
        {
            fingerprintGrabbedRawNewListener.onCloseFingerprintReader(result, closeReason);
            if(result == ResultCode.OK)
            {
                fingerprintGrabbedRawNewListener = null;
            }
        }

        if(fingerprintGrabbedWsqNewListener != null)
        {
            fingerprintGrabbedWsqNewListener.onCloseFingerprintReader(result, closeReason);
            if(result == ResultCode.OK)
            {
                fingerprintGrabbedWsqNewListener = null;
            }
        }

        if(fingerprintGrabbedFullNewListener != null)
        {
            fingerprintGrabbedFullNewListener.onCloseFingerprintReader(result, closeReason);
            if(result == ResultCode.OK)
            {
                fingerprintGrabbedFullNewListener = null;
            }
        }

        // The status listener is notified last, after every grab listener.
        if (fingerprintReaderStatusListener != null) {
            fingerprintReaderStatusListener.onCloseFingerprintReader(result, closeReason);
            if (result == ResultCode.OK) {
                fingerprintReaderStatusListener = null;
            }
        }
    }

    private void handleFingerprintCalibration(Message msg) {
        // Result codes for calibration come from arg1 like every other reply.
        ResultCode result = getResultCode(msg);
        String details = null;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // FP_HINT is preferred; RESULT_DETAILS is read only when FP_HINT is absent.
            if ((details = bundle.getString("FP_HINT")) == null) {
                details = bundle.getString("RESULT_DETAILS");
            }
        }

        // The listener is not cleared, so it hears every later calibration reply.
        if (null != fingerprintCalibrationListener) {
            fingerprintCalibrationListener.onFingerprintReaderCalibrationResult(result, details);
        }
    }

    private void handleIrisCaptured(Message msg) {
        // Replies with no listener set are dropped.
        if (irisCapturedListener == null)
            return;

        String irisHint = null;
        Bitmap irisLeftEyeBitmap = null;
        Bitmap irisRightEyeBitmap = null;
        String irisLeftEyeFilePath = null;
        String irisRightEyeFilePath = null;

        ResultCode result = getResultCode(msg);
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            irisHint = bundle.getString("IRIS_STATUS");
            irisLeftEyeBitmap = bundle.getParcelable("IRIS_LEFT_BITMAP");
            irisRightEyeBitmap = bundle.getParcelable("IRIS_RIGHT_BITMAP");

            irisLeftEyeFilePath = bundle.getString("IRIS_LEFT_FILEPATH");
            irisRightEyeFilePath = bundle.getString("IRIS_RIGHT_FILEPATH");
        }
        // Bitmaps and paths are null when their keys are absent; IRIS_STATUS is passed as the
        // hint.
        irisCapturedListener.onIrisesCaptured(
                result, irisLeftEyeBitmap, irisRightEyeBitmap, irisLeftEyeFilePath,
                irisRightEyeFilePath, irisHint
        );
    }

    private void handleIrisScannerClosed(Message msg) {
        // The result and reason are read even when no listener is set.
        ResultCode result = getResultCode(msg);
        CloseReasonCode reason = getCloseReason(msg);

        // The iris listener is kept after close, unlike the MRZ and card reader listeners.
        if (irisCapturedListener != null) {
            irisCapturedListener.onCloseIrisScanner(result, reason);
        }
    }

    private void handleMrzOpened(Message msg) {
        // Replies with no listener set are dropped.
        if (mrzStatusListener == null)
            return;

        ResultCode result = getResultCode(msg);
        mrzStatusListener.onMRZOpen(result);
    }

    private void handleEktpRead(Message msg) {
        // The listener is called only inside the bundle branch; since getData never returns null,
        // every reply reaches it.
        ResultCode result = getResultCode(msg);
        byte[] data;
        String status;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            data = bundle.getByteArray("NFC_DATA");
            status= bundle.getString("NFC_STATUS_STRING");

            // The data and status string are null when their keys are absent.
            if (null != ektpCardReadListener) {
                ektpCardReadListener.OnEktpCardRead(result, status, data);
            }
        }
    }

    private void handleMrzRead(Message msg) {
        // Replies with no listener set are dropped.
        if (mrzReaderListener == null)
            return;

        ResultCode result;

        byte[] dataRaw = null;
        String dataString = null;
        String dataParsed = null;
        String status = null;

        Bundle bundle;
        result = getResultCode(msg);
        // Only an OK result reads the MRZ fields; any other result calls the listener with every
        // field null.
        if (result == ResultCode.OK) {
            if ((bundle = msg.getData()) != null){
                status = bundle.getString("MRZ_STATUS_STRING");
                dataRaw = bundle.getByteArray("MRZ_DATA_RAW_BYTES");
                dataString = bundle.getString("MRZ_DATA_RAW_STRING");
                dataParsed = bundle.getString("MRZ_DATA_PARSED_STRING");
            } else {
                Log.e("CIDBiomanager", "readMRZResult - bundle is null");
            }
        }

        // The listener is kept after the read, so each later read reply reaches it.
        mrzReaderListener.onMRZRead(result, status, dataRaw, dataString, dataParsed);
    }

    private void handleMrzStatusChange(Message msg) {
        // The result code is computed and not used; only the two status ints are passed on.
        getResultCode(msg);

        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // Missing status keys read as 0.
            int prev = bundle.getInt("MRZ_PREVIOUS_STATUS");
            int current = bundle.getInt("MRZ_CURRENT_STATUS");
            notifyMrzDocumentStatus(prev, current);
        }
    }

    private void notifyMrzDocumentStatus(int previousStatus, int currentStatus) {
        // The listener is copied into a local before the null check and the call.
        OnMRZDocumentStatusListener statusListener = mrzDocumentStatusListener;
        if (statusListener != null) {
            statusListener.onMRZDocumentStatusChange(previousStatus, currentStatus);
        }
    }

    private void handleMrzClosed(Message msg) {
        // Replies with no listener set are dropped.
        if (mrzStatusListener == null)
            return;

        ResultCode result = getResultCode(msg);
        CloseReasonCode reasonCode = getCloseReason(msg);
        mrzStatusListener.onMRZClose(result, reasonCode);
        // Cleared after each close, so openMRZ must be called again to register a new listener.
        mrzStatusListener = null;
    }

    private void handleEPassportOpened(Message msg) {
        // Replies with no listener set are dropped.
        if (epassportReaderStatusListener == null)
            return;

        ResultCode result = getResultCode(msg);
        this.epassportReaderStatusListener.onEPassportReaderOpen(result);
    }

    private void notifyEPassportStatus(int previousStatus, int currentStatus) {
        // The listener is copied into a local before the null check and the call.
        OnEPassportStatusListener statusListener = ePassportStatusListener;
        if (statusListener != null) {
            statusListener.onEPassportCardStatusChange(previousStatus, currentStatus);
        }
    }

    private void handleEPassportCommandComplete(Message msg) {
        // The msg test never fails here, since dispatchMessage already returned on null.
        if (epassportCommandListener == null || msg == null)
            return;

        ResultCode result;
        byte[] data = null;
        byte sw1 = 0;
        byte sw2 = 0;
        result = getResultCode(msg);

        Bundle bundle;
        // Unlike handleCardCommandComplete, the status bytes and data are read for every result
        // code.
        if ((bundle = msg.getData()) != null) {
            data = bundle.getByteArray("data");
            sw1 = bundle.getByte("sw1");
            sw2 = bundle.getByte("sw2");
        }

        epassportCommandListener.onEPassportCommandComplete(result, sw1, sw2, data);
    }

    private void handleEPassportStatusChange(Message msg) {
        // The result code is unused. The ePassport status is read from the same MRZ_ status keys
        // as the MRZ document status.
        getResultCode(msg);
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // Missing status keys read as 0.
            int prev = bundle.getInt("MRZ_PREVIOUS_STATUS");
            int current = bundle.getInt("MRZ_CURRENT_STATUS");
            notifyEPassportStatus(prev, current);
        }
    }

    private void handleEPassportClosed(Message msg) {
        // Replies with no listener set are dropped; the listener is kept after close.
        if (epassportReaderStatusListener == null)
            return;

        ResultCode result = getResultCode(msg);
        CloseReasonCode reason = getCloseReason(msg);
        epassportReaderStatusListener.onEPassportReaderClosed(result, reason);
    }

    private void handleConvertToFmd(Message msg) {
        // Replies with no listener set are dropped.
        if (convertToFmdListener == null)
            return;

        ResultCode result = getResultCode(msg);
        byte[] fmdData = null;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // The converted template comes back under FMD_DATA_1, the same key used for the first
            // compare input.
            fmdData = bundle.getByteArray("FMD_DATA_1");
        }

        convertToFmdListener.onConvertToFMD(result, fmdData);
    }

    private void handleCompareFmd(Message msg) {
        // Replies with no listener set are dropped.
        if (compareFmdListener == null)
            return;

        ResultCode result = getResultCode(msg);
        // The score stays 1.0 only if the reply has no bundle; the sync version defaults to 0.0.
        // The score stays 1.0 only when there is no bundle. A bundle without FP_SCORE yields 0.0.
        float score = 1.0f;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            score = bundle.getFloat("FP_SCORE");
        }

        compareFmdListener.onCompareFMD(result, score);
    }

    private void handleFingerQuality(Message msg) {
        Log.d(TAG, "getFingerQualityResult");
        // Returns only when neither quality listener is set.
        if (fingerQualityListener == null && old_finger_quality_listener == null)
            return;

        ResultCode result = getResultCode(msg);
        int fingerQuality = -1;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // Bundle typed getters return the default when the stored value has another type. An
            // array reply therefore reads as 0 here, and an int reply reads as null from
            // getStringArray below.
            fingerQuality = bundle.getInt("FINGER_QUALITY");
            // The same FINGER_QUALITY key carries an int for the bitmap overload and a string
            // array for the file-path overload.
            String fq[] = bundle.getStringArray("FINGER_QUALITY");
            // The path-overload listener is called with null when no quality array came back.
            if (old_finger_quality_listener != null) {
                old_finger_quality_listener.onGetFingerQuality(result, fq != null ? FingerQuality.fromArray(fq) : null);
            }
        }

        // The bitmap-overload listener gets the int quality, -1 only if there were no data at all.
        if (fingerQualityListener != null) {
            fingerQualityListener.onGetFingerQuality(result, fingerQuality);
        }
    }

    private void cardSyncCommandResult(Message msg) {
        Log.d(TAG, "cardCommandResult");
        // The msg test never fails here, since dispatchMessage already returned on null.
        if (card_sync_command_listener == null || msg == null)
            return;

        ResultCode rc = getResultCode(msg);
        byte[] data = null;
        Bundle bundle = msg.getData();

        if (bundle != null) {
            data = bundle.getByteArray("data");
        }

        // A non-OK result is only logged; the listener is called with the data anyway, or null.
        if (rc != ResultCode.OK) {
            Log.d(TAG, "cardCommandResult: " + rc.name());
        }
        // The listener gets just the response bytes, with no status words or result code.
        card_sync_command_listener.onCardSyncCommandResult(data);
    }

    private void updateNfcResult(Message msg) {
        // The result is logged on every update whether or not a listener is set.
        ResultCode rc = getResultCode(msg);
        Log.d(TAG, "updateNfcResult result code is:" + rc);
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String hint = bundle.getString("NFC_STATUS_STRING");
            // The listener is kept, so it receives every update until updateNfcStatus replaces it.
            if (nfc_update_listener != null)
                nfc_update_listener.onNfcUpdateStatus(rc, hint);
        }
    }

    private void convertToJpegResult(Message msg) {
        // Replies with no listener set are dropped.
        if (convert_to_jpeg_listener == null) return;
        ResultCode rc = getResultCode(msg);
        String output_pathname = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // The output path comes back under the same FACE_PNG key used for the input.
            output_pathname = bundle.getString("FACE_PNG");
        }

        convert_to_jpeg_listener.onConvertToJpeg(rc, output_pathname);
    }

    private void checkAlgorithmLicensesResult(Message msg) {
        Log.d(TAG, "checkAlgorithmLicensesResult");
        // Replies with no listener set are dropped.
        if (check_algorithm_licenses_listener == null) return;
        ResultCode rc = getResultCode(msg);
        check_algorithm_licenses_listener.onCheckAlgorithmLicenses(rc);
    }

    private void convertToKind7Result(Message msg) {
        // Replies with no listener set are dropped.
        if (convert_to_kind7_listener == null) return;
        ResultCode rc = getResultCode(msg);
        String left_filepath = null, right_filepath = null;
        IrisQuality left_quality = null, right_quality = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            left_filepath = bundle.getString("KIND7_LEFT_FILEPATH");
            right_filepath = bundle.getString("KIND7_RIGHT_FILEPATH");
            // Each eye's quality is built only when its int array is present; otherwise null is
            // passed.
            int[] lq = bundle.getIntArray("IRIS_QUALITY_LEFT");
            if (lq != null) left_quality = IrisQuality.fromArray(lq);
            int[] rq = bundle.getIntArray("IRIS_QUALITY_RIGHT");
            if (rq != null) right_quality = IrisQuality.fromArray(rq);
        }

        convert_to_kind7_listener.onConvertToKind7(rc, left_filepath, left_quality, right_filepath, right_quality);
    }

    private void getFaceQualityResult(Message msg) {
        Log.d(TAG, "getFaceQualityResult");
        // Replies with no listener set are dropped.
        if (get_face_quality_listener == null) return;
        ResultCode rc = getResultCode(msg);
        FaceQuality face_quality = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // FaceQuality is built only when FACE_QUALITY is present as a double array; otherwise
            // null is passed.
            double[] fq = bundle.getDoubleArray("FACE_QUALITY");
            if (fq != null) face_quality = FaceQuality.fromArray(fq);
        }

        get_face_quality_listener.onGetFaceQuality(rc, face_quality);
    }

    private void enrollResult(Message msg) {
        // Replies with no listener set are dropped.
        if (enroll_listener == null) return;
        // The raw arg1 int goes to the listener without mapping through getResultCode.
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
        // Replies with no listener set are dropped.
        if (match_listener == null) return;
        // As in enrollResult, the listener receives arg1 unmapped.
        int rc = msg.arg1;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            id = bundle.getLong("SUBJECT ID", id);
            // gps is still null at this point, so a reply without SUBJECT NAME gives a null name.
            // The other defaults are 0 and null.
            name = bundle.getString("SUBJECT NAME", gps);
            gps = bundle.getString("GPS", gps);
            fpMatch = bundle.getInt("FPMATCH", fpMatch);
            irisMatch = bundle.getInt("IRISMATCH", irisMatch);
            faceMatch = bundle.getInt("FACEMATCH", faceMatch);
            faceImage = bundle.getString("FACEIMAGE", faceImage);
        }
        match_listener.onMatch(rc, name, id, gps, fpMatch, irisMatch, faceMatch, faceImage);
    }

    /**
     * Closes caused by screen or system events always report OK and drop every listener.
     * A broadcast close reports OK with the given reason to each open reader listener, then clears
     * it. The next open or grab must register again.
     */
    private void notifyReaderClosed(CloseReasonCode closeReason){
        // The MRZ and card reader listeners are closed first, then each grab listener, then the
        // fingerprint status listener. Iris, ePassport and multi-finger listeners are left
        // untouched.
        if(mrzStatusListener != null){
            mrzStatusListener.onMRZClose(ResultCode.OK, closeReason);
            mrzStatusListener = null;
        }

        if(cardReaderStatusListener != null){
            cardReaderStatusListener.onCardReaderClosed(ResultCode.OK,closeReason);
            cardReaderStatusListener = null;
        }

        if(fingerprintGrabbedWsqListener != null){
            fingerprintGrabbedWsqListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedWsqListener = null;
        }

        if(fingerprintGrabbedListener != null){
            fingerprintGrabbedListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedListener = null;
        }

        if(fingerprintGrabbedRawListener != null){
            fingerprintGrabbedRawListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedRawListener = null;
        }

        if(fingerprintGrabbedFullListener != null){
            fingerprintGrabbedFullListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedFullListener = null;
        }

        if(fingerprintGrabbedWsqNewListener != null){
            fingerprintGrabbedWsqNewListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedWsqNewListener = null;
        }

        if(fingerprintGrabbedNewListener != null){
            fingerprintGrabbedNewListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedNewListener = null;
        }

        if(fingerprintGrabbedRawNewListener != null){
            fingerprintGrabbedRawNewListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedRawNewListener = null;
        }

        if(fingerprintGrabbedFullNewListener != null){
            fingerprintGrabbedFullNewListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintGrabbedFullNewListener = null;
        }

        // Closed last, after every grab listener has been told.
        if(fingerprintReaderStatusListener != null){
            fingerprintReaderStatusListener.onCloseFingerprintReader(ResultCode.OK,closeReason);
            fingerprintReaderStatusListener = null;
        }
    }

    private void handleFmdToCcfConversion(Message msg) {
        // The result is read even when no listener is set; the listener test comes after.
        ResultCode result = getResultCode(msg);
        Bundle bundle = msg.getData();
        // getData gives an empty Bundle when none was attached, so a missing output reads as null
        // instead of throwing.
        byte[] ccfTemplate = bundle.getByteArray("BC_FMD_TO_CCF_OUTPUT");

        if (null != fmdToCcfListener) {
            fmdToCcfListener.onFMDToCCFConversion(result, ccfTemplate);
        }
    }

    private void handleCcfToFmdConversion(Message msg) {
        // Mirror of the FMD-to-CCF handler, reading BC_CCF_TO_FMD_OUTPUT.
        ResultCode result = getResultCode(msg);
        Bundle bundle = msg.getData();
        byte[] fmdTemplate = bundle.getByteArray("BC_CCF_TO_FMD_OUTPUT");

        if (null != ccfToFmdListener) {
            ccfToFmdListener.onCCFToFMDConversion(result, fmdTemplate);
        }
    }

    private void handleWsqConverted(Message msg) {
        // Replies with no listener set are dropped.
        if (compressWsqListener == null)
            return;

        ResultCode result = getResultCode(msg);
        String path = null;
        byte[] array = null;

        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // The listener gets the WSQ bytes and path as given; either is null when its key is
            // absent.
            path = bundle.getString("WSQ_FILEPATH");
            array = bundle.getByteArray("WSQ_ARRAY");
        }

        compressWsqListener.onConvertToWsq(result, array, path);
    }

    private void handleDecompressWsq(Message msg) {
        // Replies with no listener set are dropped.
        if (null == decompressWsqListener) {
            return;
        }

        ResultCode result = getResultCode(msg);
        byte[] resourceArray = null;
        String msgHint = null;

        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            msgHint = bundle.getString("FP_HINT");
            // FP_HINT says whether FP_ARRAY holds the whole image or one of two parts.
            if (msgHint != null && msgHint.equalsIgnoreCase("WSQ_ARRAY")) {
                resourceArray = bundle.getByteArray("FP_ARRAY");
            }

            // Parts are stored on the instance so the second part's message can find the first.
            if (msgHint != null && msgHint.equalsIgnoreCase("WSQ_ARRAY_1")) {
                wsqArrayPart1 = bundle.getByteArray("FP_ARRAY");
            }

            if (msgHint != null && msgHint.equalsIgnoreCase("WSQ_ARRAY_2")) {
                wsqArrayPart2 = bundle.getByteArray("FP_ARRAY");
            }
        }

        // A whole image is passed to the listener at once.
        if (msgHint != null && msgHint.equalsIgnoreCase("WSQ_ARRAY")) {
            decompressWsqListener.onDecompressWsq(result, resourceArray);
        } else {
            // A FAIL with a part hint, or with no hint, is reported with a null array; any stored
            // parts stay.
            if (result == ResultCode.FAIL) {
                decompressWsqListener.onDecompressWsq(result, resourceArray);
            } else {
                // For a non-FAIL part, the listener is called only once both parts are stored. For
                // example, a first part alone produces no callback; the second part then yields
                // the joined array, and both buffers are cleared.
                if (wsqArrayPart1 != null && wsqArrayPart2 != null) {
                    byte[] outputArray;
                    outputArray = new byte[wsqArrayPart1.length + wsqArrayPart2.length];

                    /* Put the arrays together */
                    System.arraycopy(wsqArrayPart1, 0, outputArray, 0, wsqArrayPart1.length);
                    System.arraycopy(wsqArrayPart2, 0, outputArray, wsqArrayPart1.length,
                            wsqArrayPart2.length
                    );

                    wsqArrayPart1 = null;
                    wsqArrayPart2 = null;
                    decompressWsqListener.onDecompressWsq(result, outputArray);
                }
            }
        }
    }

    private void handleIcaoRead(Message msg) {
        // Replies with no listener set are dropped.
        if (icaoReadListener == null)
            return;

        ResultCode result = getResultCode(msg);
        ICAOReadIntermediateCode intermediateCode = null;
        String icaoHint;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // The intermediate code names the data group this reply carries and picks the populate
            // method below.
            intermediateCode = ICAOUtils.convertIntermediateCodeConstant(
                    bundle.getInt("INTERMEDIATE_CODE")
            );
            icaoHint = bundle.getString("ICAO_HINT");

            // Only OK replies are merged into icaoData. A code outside the listed groups merges
            // nothing but still notifies.
            if (ResultCode.OK == result) {
                if (ICAOReadIntermediateCode.DG1 == intermediateCode) {
                    populateDG1(bundle);
                } else if (ICAOReadIntermediateCode.DG2  == intermediateCode) {
                    populateDG2(bundle);
                } else if (ICAOReadIntermediateCode.DG3 == intermediateCode) {
                    populateDG3(bundle);
                } else if (ICAOReadIntermediateCode.DG7 == intermediateCode) {
                    populateDG7(bundle);
                } else if (ICAOReadIntermediateCode.DG11 == intermediateCode) {
                    populateDG11(bundle);
                } else if (ICAOReadIntermediateCode.DG12 == intermediateCode) {
                    populateDG12(bundle);
                }

                // DG3 may come in one reply per finger, each adding a FingerInfo. The listener is
                // told only on the reply whose DG3_FP_DONE is true. For example, three fingers
                // give three replies and one notification holding three fingers.
                boolean fpDone = bundle.getBoolean("DG3_FP_DONE");
                if (intermediateCode == ICAOReadIntermediateCode.DG3 && fpDone
                        || intermediateCode != ICAOReadIntermediateCode.DG3) {
                    icaoReadListener.onICAODocumentRead(
                            result, intermediateCode, icaoHint, icaoData
                    );
                }
            } else {
                // A non-OK reply notifies at once with whatever groups have accumulated so far.
                icaoReadListener.onICAODocumentRead(
                        result, intermediateCode, icaoHint, icaoData
                );
            }
        }

    }

    private String formatFmdName(FMDFormat format) {
        // Any format other than ANSI_378_2004, including null, is named ISO_19794_2_2005.
        return format == FMDFormat.ANSI_378_2004 ? "ANSI_378_2004" : "ISO_19794_2_2005";
    }

    private void populateDG1(Bundle bundle) {
        String name;
        // Each field is set only when its key is present, so a partial reply does not erase values
        // set earlier.
        if ((name = bundle.getString("NAME")) != null) {
            icaoData.DG1.setName(name);
        }

        String surname;
        if ((surname = bundle.getString("SURNAME")) != null) {
            icaoData.DG1.setSurname(surname);
        }

        String docNumber;
        if ((docNumber = bundle.getString("DOCUMENT_NUMBER")) != null) {
            icaoData.DG1.setDocumentNumber(docNumber);
        }

        String dob;
        if ((dob = bundle.getString("DATE_OF_BIRTH")) != null) {
            icaoData.DG1.setDateOfBirth(dob);
        }

        String expiry;
        if ((expiry = bundle.getString("EXPIRATION")) != null) {
            icaoData.DG1.setDateOfExpiry(expiry);
        }

        String docCode;
        if ((docCode = bundle.getString("DOCUMENT_CODE")) != null) {
            icaoData.DG1.setDocumentCode(docCode);
        }

        String primId;
        if ((primId = bundle.getString("PRIMARY_ID")) != null) {
            icaoData.DG1.setPrimaryIdentifier(primId);
        }

        String secId;
        if ((secId = bundle.getString("SECONDARY_ID")) != null) {
            icaoData.DG1.setSecondaryIdentifier(secId);
        }

        String issueState;
        if ((issueState = bundle.getString("ISSUING_STATE")) != null) {
            icaoData.DG1.setIssuingState(issueState);
        }

        String nationality;
        if ((nationality = bundle.getString("NATIONALITY")) != null) {
            icaoData.DG1.setNationality(nationality);
        }

        String gender;
        if ((gender = bundle.getString("GENDER")) != null) {
            icaoData.DG1.setGender(gender);
        }

        String optionalDataOne;
        if ((optionalDataOne = bundle.getString("OP_DATA_ONE")) != null) {
            icaoData.DG1.setOptionalDataOne(optionalDataOne);
        }

        String optionalDataTwo;
        if ((optionalDataTwo = bundle.getString("OP_DATA_TWO")) != null) {
            icaoData.DG1.setOptionalDataTwo(optionalDataTwo);
        }
    }

    private void populateDG2(Bundle bundle) {
        // Always overwrites the face image, with null if FACE_IMAGE is absent.
        icaoData.DG2.setFaceImage(bundle.getParcelable("FACE_IMAGE"));
    }

    private void populateDG3(Bundle bundle) {
        // A FingerInfo is added for every DG3 reply, even when it carries neither a file path nor
        // bytes.
        FingerInfo info = new FingerInfo();
        String filePath;
        // A file path is preferred over inline bytes when both are sent.
        if ((filePath = bundle.getString("FP_IMAGE_PATH")) != null) {
            Bitmap bmp;
            if ((bmp = FileUtils.readBitmap(filePath)) != null) {
                info.setBitmap(bmp);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output. The
                // compressed bytes are stored next to the bitmap.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

                info.setBytes(baos.toByteArray());
                // The image file is deleted once it has been decoded and copied into memory.
                FileUtils.delete(filePath);
            } else {
                Log.e("CIDBiomanager", "BMP of finer image received is corrupted");
            }
        } else {
            byte[] array;
            // Inline-bytes fallback: the bytes are stored as sent and decoded into a bitmap, which
            // is null if they do not decode.
            if ((array = bundle.getByteArray("FP_IMAGE_BYTES")) != null) {
                info.setBytes(array);
                BitmapFactory.decodeByteArray(array, 0, array.length);
                info.setBitmap(BitmapFactory.decodeByteArray(array, 0, array.length));
            }
        }

        // Missing width, height or position keys read as 0.
        info.setWidth(bundle.getInt("FP_IMAGE_WIDTH"));
        info.setHeight(bundle.getInt("FP_IMAGE_HEIGHT"));
        info.setPosition(bundle.getInt("FP_POSITIONS"));
        icaoData.DG3.addFinger(info);
    }

    private void populateDG7(Bundle bundle) {
        // Always overwrites the signature, with null if SIGNATURE_IMAGE is absent.
        icaoData.DG7.setSignature(bundle.getParcelable("SIGNATURE_IMAGE"));
    }

    private void populateDG11(Bundle bundle) {

        // Same present-only rule as DG1: absent keys leave earlier values in place.
        String nameOfHolder;
        if ((nameOfHolder = bundle.getString("NAME_OF_HOLDER")) != null) {
            icaoData.DG11.setNameOfHolder(nameOfHolder);
        }

        String personalNumber;
        if ((personalNumber = bundle.getString("PERSONAL_NUMBER")) != null) {
            icaoData.DG11.setPersonalNumber(personalNumber);
        }

        String fullDateOfBirth;
        if ((fullDateOfBirth = bundle.getString("FULL_DOB")) != null) {
            icaoData.DG11.setFullDateOfBirth(fullDateOfBirth);
        }

        String phoneNumber;
        if ((phoneNumber = bundle.getString("PHONE_NUMBER")) != null) {
            icaoData.DG11.setPhoneNumber(phoneNumber);
        }

        String profession;
        if ((profession = bundle.getString("PROFESSION")) != null) {
            icaoData.DG11.settProfession(profession);
        }

        String title;
        if ((title = bundle.getString("TITLE")) != null) {
            icaoData.DG11.setTitle(title);
        }

        String personalSummary;
        if ((personalSummary = bundle.getString("PERSONAL_SUMMARY")) != null) {
            icaoData.DG11.setPersonalSummary(personalSummary);
        }

        String custodyInformation;
        if ((custodyInformation = bundle.getString("CUSTODY_INFORMATION")) != null) {
            icaoData.DG11.setCustodyInformation(custodyInformation);
        }

        ArrayList<String> otherNames;
        // List fields are stored as the ArrayList taken from the Bundle.
        if ((otherNames = bundle.getStringArrayList("OTHER_NAMES")) != null) {
            icaoData.DG11.setOtherNames(otherNames);
        }

        ArrayList<String> placeOfBirth;
        if ((placeOfBirth = bundle.getStringArrayList("PLACE_OF_BIRTH")) != null) {
            icaoData.DG11.setPlaceOfBirth(placeOfBirth);
        }

        ArrayList<String> permanentAddress;
        if ((permanentAddress = bundle.getStringArrayList("PERMANENT_ADDRESS")) != null) {
            icaoData.DG11.setPermanentAddress(permanentAddress);
        }

        ArrayList<String> tdNumbers;
        if ((tdNumbers = bundle.getStringArrayList("OTHER_VALID_TD_NUMBERS")) != null) {
            icaoData.DG11.setOtherValidTDNumbers(tdNumbers);
        }

        byte[] citizenshipProof;
        if ((citizenshipProof = bundle.getByteArray("PROOF_OF_CITIZENSHIP")) != null) {
            icaoData.DG11.setProofOfCitizenship(citizenshipProof);
        }
    }

    private void populateDG12(Bundle bundle) {
        // Same present-only rule for the DG12 fields.
        String dateOfIssue;
        if ((dateOfIssue = bundle.getString("DATE_OF_ISSUE")) != null) {
            icaoData.DG12.setDateOfIssue(dateOfIssue);
        }

        String dateTimeOfPersonalization;
        if ((dateTimeOfPersonalization = bundle.getString("DATE_TIME_OF_PERSONALIZATION")) != null) {
            icaoData.DG12.setDateTimeOfPersonalization(dateTimeOfPersonalization);
        }

        String issuingAuthority;
        if ((issuingAuthority = bundle.getString("ISSUING_AUTHORITY")) != null) {
            icaoData.DG12.setIssuingAuthority(issuingAuthority);
        }

        String endorsementObservations;
        if ((endorsementObservations = bundle.getString("ENDORSEMENT_OBSERVATIONS")) != null) {
            icaoData.DG12.setEndorsementObservations(endorsementObservations);
        }

        String taxOrExitRequirements;
        if ((taxOrExitRequirements = bundle.getString("TAX_EXIT_REQS")) != null) {
            icaoData.DG12.setTaxOrExitRequirements(taxOrExitRequirements);
        }

        String personalizationSystemSerialNumber;
        if ((personalizationSystemSerialNumber = bundle.getString("PERSONALIZATION_SYSTEM_SERIAL_NUMBER")) != null) {
            icaoData.DG12.setPersonalizationSystemSerialNumber(personalizationSystemSerialNumber);
        }

        ArrayList<String> nameOfOtherPersons;
        // The other-person names arrive as a list here, whereas the GId DG8 reads the same key as
        // one string.
        if ((nameOfOtherPersons = bundle.getStringArrayList("NAME_OF_OTHER_PERSONS")) != null) {
            icaoData.DG12.setNameOfOtherPersons(nameOfOtherPersons);
        }

        byte[] imageOfFront;
        if ((imageOfFront = bundle.getByteArray("IMAGE_OF_FRONT")) != null) {
            icaoData.DG12.setImageOfFront(imageOfFront);
        }

        byte[] imageOfRear;
        if ((imageOfRear = bundle.getByteArray("IMAGE_OF_REAR")) != null) {
            icaoData.DG12.setImageOfRear(imageOfRear);
        }
    }

    private void handleGIdRead(Message msg) {
        // Replies with no listener set are dropped.
        if (gIdReadListener == null)
            return;

        ResultCode result = getResultCode(msg);
        ICAOReadIntermediateCode intermediateCode = null;
        String icaoHint;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            intermediateCode = ICAOUtils.convertIntermediateCodeConstant(
                    bundle.getInt("INTERMEDIATE_CODE")
            );
            icaoHint = bundle.getString("ICAO_HINT");

            // The profile string in the reply, not the read call made, picks the branch. A profile
            // containing "GhanaNID" is checked first; one containing "GhanaICAO" takes the second
            // branch; any other profile, or none, is ignored without a callback.
            if (bundle.containsKey("CARD_PROFILE") && bundle.getString("CARD_PROFILE").contains("GhanaNID")) {
                if (ResultCode.OK == result) {
                    if (ICAOReadIntermediateCode.DG1 == intermediateCode) {
                        populateGIdDG1(bundle);
                    } else if (ICAOReadIntermediateCode.DG2  == intermediateCode) {
                        populateGIdDG2(bundle);
                    } else if (ICAOReadIntermediateCode.DG3 == intermediateCode) {
                        populateGIdDG3(bundle);
                    } else if (ICAOReadIntermediateCode.DG4 == intermediateCode) {
                        populateGIdDG4(bundle);
                    } else if (ICAOReadIntermediateCode.DG5 == intermediateCode) {
                        populateGIdDG5(bundle);
                    } else if (ICAOReadIntermediateCode.DG6 == intermediateCode) {
                        populateGIdDG6(bundle);
                    } else if (ICAOReadIntermediateCode.DG7 == intermediateCode) {
                        populateGIdDG7(bundle);
                    } else if (ICAOReadIntermediateCode.DG8 == intermediateCode) {
                        populateGIdDG8(bundle);
                    } else if (ICAOReadIntermediateCode.DG9 == intermediateCode) {
                        populateGIdDG9(bundle);
                    } else if (ICAOReadIntermediateCode.DG10 == intermediateCode) {
                        populateDG10(bundle);
                    } else if (ICAOReadIntermediateCode.DG11 == intermediateCode) {
                        populateGIdDG11(bundle);
                    }

                    // In this branch DG10 is the group sent in several replies. The listener is
                    // told only when DG10_FP_DONE is true, and every other group notifies at once.
                    boolean fpDone = bundle.getBoolean("DG10_FP_DONE");
                    if (intermediateCode == ICAOReadIntermediateCode.DG10 && fpDone
                            || intermediateCode != ICAOReadIntermediateCode.DG10) {
                        ((GNIDReadListener) gIdReadListener).onGIDRead(
                                result, intermediateCode, icaoHint, gIdData
                        );
                    }
                } else {
                    ((GNIDReadListener) gIdReadListener).onGIDRead(
                            result, intermediateCode, icaoHint, gIdData
                    );
                }
            } else if (bundle.containsKey("CARD_PROFILE") && bundle.getString("CARD_PROFILE").contains("GhanaICAO")) {
                if (ResultCode.OK == result) {
                    if (ICAOReadIntermediateCode.DG1 == intermediateCode) {
                        populateDG1(bundle);
                    } else if (ICAOReadIntermediateCode.DG2 == intermediateCode) {
                        populateDG2(bundle);
                    } else if (ICAOReadIntermediateCode.DG3 == intermediateCode) {
                        populateDG3(bundle);
                    } else if (ICAOReadIntermediateCode.DG7 == intermediateCode) {
                        populateDG7(bundle);
                    } else if (ICAOReadIntermediateCode.DG11 == intermediateCode) {
                        populateDG11(bundle);
                    } else if (ICAOReadIntermediateCode.DG12 == intermediateCode) {
                        populateDG12(bundle);
                    }

                    // The ICAO-style branch fills icaoData with the same populate methods as
                    // handleIcaoRead and waits for DG3_FP_DONE the same way.
                    boolean fpDone = bundle.getBoolean("DG3_FP_DONE");
                    if (intermediateCode == ICAOReadIntermediateCode.DG3 && fpDone
                            || intermediateCode != ICAOReadIntermediateCode.DG3) {
                        ((GIcaoReadListener) gIdReadListener).onGIDRead(
                                result, intermediateCode, icaoHint, icaoData
                        );
                    }
                } else {
                    ((GIcaoReadListener) gIdReadListener).onGIDRead(
                            result, intermediateCode, icaoHint, icaoData
                    );
                }
            }
        }
    }

    private void populateGIdDG1(Bundle bundle) {
        // Fields are set only when present, so partial replies build gIdData up step by step.
        String givenName;
        if ((givenName = bundle.getString("NAME")) != null) {
            gIdData.DG1.setGivenName(givenName);
        }

        String surName;
        if ((surName = bundle.getString("SURNAME")) != null) {
            gIdData.DG1.setSurName(surName);
        }

        String midName;
        if ((midName = bundle.getString("MIDDLE_NAME")) != null) {
            gIdData.DG1.setMiddleName(midName);
        }

        String gender;
        if ((gender = bundle.getString("GENDER")) != null) {
            gIdData.DG1.setGender(gender);
        }
    }

    private void populateGIdDG2(Bundle bundle) {
        // Always overwrites the face image, with null if FACE_IMAGE is absent.
        gIdData.DG2.setFaceImage(bundle.getParcelable("FACE_IMAGE"));
    }

    private void populateGIdDG3(Bundle bundle) {
        // Address parts come from DG3_-prefixed keys; absent keys leave earlier values in place.
        String streetNumber;
        if ((streetNumber = bundle.getString("DG3_STREET_NUMBER")) != null) {
            gIdData.DG3.setStreetNumber(streetNumber);
        }

        String streetAddress;
        if ((streetAddress = bundle.getString("DG3_STREET_ADDRESS")) != null) {
            gIdData.DG3.setStreetAddress(streetAddress);
        }

        String description;
        if ((description = bundle.getString("DG3_ADDRESS_DESCRIPTION")) != null) {
            gIdData.DG3.setDescription(description);
        }
    }

    private void populateGIdDG4(Bundle bundle) {
        // City, zip and country of residence come from DG4_-prefixed keys.
        String cityLocation;
        if ((cityLocation = bundle.getString("DG4_CITY")) != null) {
            gIdData.DG4.setCityLocation(cityLocation);
        }

        String zipLocation;
        if ((zipLocation = bundle.getString("DG4_ZIP")) != null) {
            gIdData.DG4.setZipLocation(zipLocation);
        }

        String countryOfResidenceLocation;
        if ((countryOfResidenceLocation = bundle.getString("DG4_COUNTRY_OF_RESIDENCE")) != null) {
            gIdData.DG4.setCountryOfResidenceLocation(countryOfResidenceLocation);
        }
    }

    private void populateGIdDG5(Bundle bundle) {
        // The birth date reuses the DATE_OF_BIRTH key that ICAO DG1 also uses.
        String dateOfBirth;
        if ((dateOfBirth = bundle.getString("DATE_OF_BIRTH")) != null) {
            gIdData.DG5.setDateOfBirth(dateOfBirth);
        }
    }

    private void populateGIdDG6(Bundle bundle) {
        // The NIN is read from the PERSONAL_NUMBER key.
        String nin;
        if ((nin = bundle.getString("PERSONAL_NUMBER")) != null) {
            gIdData.DG6.setNin(nin);
        }
    }

    private void populateGIdDG7(Bundle bundle) {
        // The tracking number is read from the CUSTODY_INFORMATION key.
        String trackingNumber;
        if ((trackingNumber = bundle.getString("CUSTODY_INFORMATION")) != null) {
            gIdData.DG7.setTrackingNumber(trackingNumber);
        }
    }

    private void populateGIdDG8(Bundle bundle) {
        // Next of kin is read as a single string from NAME_OF_OTHER_PERSONS.
        String nextOfKin;
        if ((nextOfKin = bundle.getString("NAME_OF_OTHER_PERSONS")) != null) {
            gIdData.DG8.setNextOfKin(nextOfKin);
        }
    }

    private void populateGIdDG9(Bundle bundle) {
        // The validity date is read from the EXPIRATION key.
        String validityDate;
        if ((validityDate = bundle.getString("EXPIRATION")) != null) {
            gIdData.DG9.setValidityDate(validityDate);
        }
    }

    private void populateGIdDG11(Bundle bundle) {
        // The card type is read from the DOCUMENT_CODE key.
        String cardType;
        if ((cardType = bundle.getString("DOCUMENT_CODE")) != null) {
            gIdData.DG11.setCardType(cardType);
        }
    }

    private void populateDG10(Bundle bundle) {
        // Boxed so it can be given to the template constructor.
        Byte templatePosition;
        byte[] minutiaeArray = null;

        // getByte returns 0 for a missing key and is boxed here, so this test passes for every
        // reply; a template without a position gets 0.
        if ((templatePosition = bundle.getByte("FP_TEMPLATE_POSITION")) != null) {
            // A template is added only when minutiae are present; each DG10 reply can add one.
            if ((minutiaeArray = bundle.getByteArray("FP_TEMPLATE_MINUTIAE")) != null) {
                GhanaIdCardFpTemplateInfo templateInfo =
                        new GhanaIdCardFpTemplateInfo(minutiaeArray, templatePosition);
                gIdData.DG10.addFinger(templateInfo);
            }
        }
    }

    private void handleTerminalCertificate(Message msg) {
        // Replies with no listener set are dropped.
        if (terminalCertificateListener == null)
            return;

        Bundle bundle = msg.getData();
        // getData never returns null, so missing keys read as null data and details.
        byte[] data = bundle.getByteArray("DATA");
        String details = bundle.getString("RESULT_DETAILS");
        terminalCertificateListener.onGenerateCertificate(getResultCode(msg), data, details);
    }

    // stuff for sync execution

    private void handleCardCommandSync(Message msg) {
        // Runs on syncWorker. The status bytes and data are read for every result code, and each
        // is zero or null when its key is absent.
        ResultCode result;
        byte[] data = null;
        byte sw1 = 0;
        byte sw2 = 0;

        result = getResultCode(msg);
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            data = bundle.getByteArray("data");
            sw1 = bundle.getByte("sw1");
            sw2 = bundle.getByte("sw2");
        }

        // The response is stored before the countdown. The countdown happens-before the waiter's
        // await returns, so cardCommandSync is sure to see this value.
        cardCommandResponse = new CardCommandResponse(sw1, sw2, data, result);

        // The count test makes a second reply for the same latch harmless.
        if (cardCommandLatch != null) {
            if (cardCommandLatch.getCount() > 0) {
                cardCommandLatch.countDown();
            }
        }

    }

    private void handleConvertToFmdSync(Message msg) {
        // The response is built whatever the result code.
        ResultCode result = getResultCode(msg);
        byte[] fmdData = new byte[0];
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            // A missing FMD_DATA_1 key gives null, which replaces the empty-array default.
            fmdData = bundle.getByteArray("FMD_DATA_1");
        }

        // Stored before the countdown, so convertToFMDSync reads this response after its wait.
        convertToFmdResponse = new ConvertToFMDSyncResponse(result, fmdData);

        if (convertLatch != null) {
            if (convertLatch.getCount() > 0) {
                convertLatch.countDown();
            }
        }
    }

    private void handleCompareFmdSync(Message msg) {
        // The score stays 0.0 only without a Bundle; a missing FP_SCORE key also reads as 0.0.
        ResultCode result = getResultCode(msg);
        float score = 0.0f;
        Bundle bundle;
        if ((bundle = msg.getData()) != null) {
            score = bundle.getFloat("FP_SCORE");
        }

        // Stored before the countdown, so compareFMDSync reads this response after its wait.
        compareFmdResponse = new CompareFMDSyncResponse(result, score);

        if (compareLatch != null) {
            if (compareLatch.getCount() > 0) {
                compareLatch.countDown();
            }
        }
    }

    private void handleFmdToCcfSync(Message msg) {
        // getData gives an empty Bundle when none was attached, so a missing template reads as
        // null.
        ResultCode result = getResultCode(msg);
        Bundle b = msg.getData();
        // Stored before the countdown below, like the other Sync handlers.
        byte[] ccfTemplate = b.getByteArray("BC_FMD_TO_CCF_OUTPUT");
        fmdToCcfResponse = new FMDToCCFSyncResponse(result, ccfTemplate);

        if (null != fmdToCcfLatch) {
            if (fmdToCcfLatch.getCount() > 0) {
                fmdToCcfLatch.countDown();
            }
        }
    }

    private void handleCcfToFmdSync(Message msg) {
        // Mirror of handleFmdToCcfSync, with the CCF-to-FMD latch and output key.
        ResultCode result = getResultCode(msg);
        Bundle b = msg.getData();
        byte[] fmdTemplate = b.getByteArray("BC_CCF_TO_FMD_OUTPUT");
        ccfToFmdResponse = new CCFToFMDSyncResponse(result, fmdTemplate);

        if (null != ccfToFmdLatch) {
            if (ccfToFmdLatch.getCount() > 0) {
                ccfToFmdLatch.countDown();
            }
        }
    }

    private void handleDetectFaceSync(Message msg) {
        // Unlike the timeout default of an empty RectF, a reply without FACE_RECT yields a null
        // rectangle.
        ResultCode result = getResultCode(msg);
        RectF faceRect = null;

        Bundle data = msg.getData();
        if (data != null)
            faceRect = data.getParcelable("FACE_RECT");

        // Stored before the countdown, so detectFaceSync returns this response.
        detectFaceResponse = new DetectFaceSyncResponse(result, faceRect);

        if (detectFaceLatch != null) {
            if (detectFaceLatch.getCount() > 0)
                detectFaceLatch.countDown();
        }
    }

    private void handleAnalyzeFaceSync(Message msg) {
        // Same defaults and parsing as handleAnalyzeFace, built into a response object instead of
        // a callback.
        RectF faceRect = new RectF();
        ArrayList landmarks5 = new ArrayList<>();
        ArrayList landmarks68 = new ArrayList<>();
        float[] headPoseEstimation = new float[0];
        HeadPoseDirection[] headPoseDirection = new HeadPoseDirection[3];
        Gender gender = Gender.UNKNOWN;
        // The age default here is 0, while the listener form starts at -1.
        int age = 0;
        Emotion dominantEmotion = Emotion.UNKNOWN;
        boolean hasGlasses = false;
        int imageQuality = 0;

        ResultCode result = getResultCode(msg);
        if (result == ResultCode.OK) {
            Bundle data = msg.getData();
            if (data != null) {
                faceRect = data.getParcelable("FACE_RECT");
                landmarks5 = data.getParcelableArrayList("FACE_LANDMARK5");
                landmarks68 = data.getParcelableArrayList("FACE_LANDMARK68");
                headPoseEstimation = data.getFloatArray("HEAD_POSE_ESTIMATION");
                int[] hpd;
                if ((hpd = data.getIntArray("HEAD_POSE_DIRECTION")) != null) {
                    headPoseDirection[0] = HeadPoseDirection.valueOf(hpd[0]);
                    headPoseDirection[1] = HeadPoseDirection.valueOf(hpd[1]);
                    headPoseDirection[2] = HeadPoseDirection.valueOf(hpd[2]);
                }
                int g;
                if ((g = data.getInt("GENDER")) != 0) {
                    gender = Gender.valueOf(g);
                }
                age = data.getInt("AGE");
                dominantEmotion = Emotion.valueOf(data.getInt("DOMINANT_EMOTION"));
                hasGlasses = data.getBoolean("HAS_GLASSES");
                imageQuality = data.getInt("IMAGE_QUALITY");
            }
        }

        // Stored before the countdown, so analyzeFaceSync returns this response.
        analyzeFaceResponse = new AnalyzeFaceSyncResponse(
                result, faceRect, landmarks5, landmarks68, headPoseEstimation, headPoseDirection,
                gender, age, dominantEmotion, hasGlasses, imageQuality
        );

        if (analyzeFaceLatch != null) {
            if (analyzeFaceLatch.getCount() > 0)
                analyzeFaceLatch.countDown();
        }
    }

    private void handleCreateFaceTemplateSync(Message msg) {
        // A missing TEMPLATE key gives null rather than the empty-array default.
        ResultCode result = null;
        byte[] template = new byte[0];

        result = getResultCode(msg);
        Bundle data;
        if ((data = msg.getData()) != null) {
            // Stored before the countdown below.
            template = data.getByteArray("TEMPLATE");
        }

        createFaceTemplateResponse = new CreateFaceTemplateSyncResponse(result, template);

        if (createTemplateLatch != null) {
            if (createTemplateLatch.getCount() > 0)
                createTemplateLatch.countDown();
        }
    }

    private void handleCompareFaceSync(Message msg) {
        // A missing MATCH_SCORE key reads as 0.
        Bundle data;
        ResultCode result;
        int score = 0;

        result = getResultCode(msg);
        if ((data = msg.getData()) != null) {
            score = data.getInt("MATCH_SCORE");
        }

        // Stored before the countdown below.
        compareFaceResponse = new CompareFaceSyncResponse(result, score);

        if (compareFaceLatch != null) {
            if (compareFaceLatch.getCount() > 0)
                compareFaceLatch.countDown();
        }
    }

    private void handleCardConnect(Message msg) {
        // Runs on cardConnectWorker. Only the result code matters; any code other than OK counts
        // as not connected.
        msg.getData();
        boolean status = false;
        if (getResultCode(msg) == ResultCode.OK) {
            status = true;
        }
        // Written before the countdown, so cardConnectSync reads it after its wait.
        cardConnected = status;

        if (cardConnectLatch != null) {
            if (cardConnectLatch.getCount() > 0)
                cardConnectLatch.countDown();
        }
    }

    private void handleCardDisconnect(Message msg) {
        // Mirror of handleCardConnect on cardDisconnectWorker.
        msg.getData();
        boolean status = false;
        if (getResultCode(msg) == ResultCode.OK) {
            status = true;
        }
        cardDisconnected = status;

        if (cardDisconnectLatch != null) {
            if (cardDisconnectLatch.getCount() > 0)
                cardDisconnectLatch.countDown();
        }
    }


    // License related stuff

    private void handleProviderDetails(Message msg)
    {
        // The listener is called without a null check, so getProviderDetails must have set it
        // before any such reply arrives.
        ResultCode result;
        String providersDetails;
        result = getResultCode(msg);
        Bundle b;
        b = msg.getData();
        // The details come back as a Serializable and are cast to String; an absent key gives
        // null.
        providersDetails = (String) b.getSerializable("GET_PROVIDERS_DETAILS");

        // The listener stays set after the reply.
        providerDetailsListener.onGetProviderDetails(result, providersDetails);
    }

    private void handleLicenseOperation(Message msg)
    {

        // The license status is built from ten ints in the reply Bundle, each used as an index
        // into its enum; a missing key selects the first constant.
        ResultCode result;
        String resultDetails;
        byte[] data;
        result = getResultCode(msg);
        Bundle b;
        b = msg.getData();

        int fingerprintLicenseProvider,
                faceLicenseProvider,
                irisLicenseProvider,
                icaoLicenseProvider,
                databaseLicenseProvider;

        int fingerprintLicenseStatus,
                faceLicenseStatus,
                irisLicenseStatus,
                icaoLicenseStatus,
                databaseLicenseStatus;

        fingerprintLicenseProvider = b.getInt("FINGERPRINT_PROVIDER", 0);
        faceLicenseProvider = b.getInt("FACE_PROVIDER", 0);
        irisLicenseProvider = b.getInt("IRIS_PROVIDER", 0);
        icaoLicenseProvider = b.getInt("ICAO_PROVIDER", 0);
        databaseLicenseProvider = b.getInt("DATABASE_PROVIDER", 0);

        fingerprintLicenseStatus = b.getInt("FINGERPRINT_STATUS", 0);
        faceLicenseStatus = b.getInt("FACE_STATUS", 0);
        irisLicenseStatus = b.getInt("IRIS_STATUS", 0);
        icaoLicenseStatus = b.getInt("ICAO_STATUS", 0);
        databaseLicenseStatus = b.getInt("DATABASE_STATUS", 0);

        // Provider and status ints are used as ordinals into the enums; a value outside the enum
        // range throws ArrayIndexOutOfBoundsException. The pairs follow the constructor's order:
        // fingerprint, face, database, ICAO, iris.
        LicensedApiStatus licensedAPIStatus = new LicensedApiStatus(
                ServiceConstants.Provider.values()[b.getInt("FINGERPRINT_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[b.getInt("FINGERPRINT_STATUS", 0)],
                ServiceConstants.Provider.values()[b.getInt("FACE_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[b.getInt("FACE_STATUS", 0)],
                ServiceConstants.Provider.values()[b.getInt("DATABASE_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[b.getInt("DATABASE_STATUS", 0)],
                ServiceConstants.Provider.values()[b.getInt("ICAO_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[b.getInt("ICAO_STATUS", 0)],
                ServiceConstants.Provider.values()[b.getInt("IRIS_PROVIDER", 0)],
                ServiceConstants.LicenseStatus.values()[b.getInt("IRIS_STATUS", 0)]
        );

        // The optional data and details are null when their keys are absent.
        data = b.getByteArray("DATA");
        resultDetails = b.getString("RESULT_DETAILS");
        // Called without a null check; manageProviderLicense must have set the listener first.
        licenseOperationListener.OnLicenseOperationResult(
                result,
                resultDetails,
                licensedAPIStatus,
                data);
    }

    private void handleMultipleLicenseOperation(Message msg) {
        // The overall result comes from arg1; each entry below gets its own code from the Bundle.
        ResultCode result;
        result = getResultCode(msg);

        Bundle b;
        b = msg.getData();
        List<LicenseOperationResult> response = new ArrayList<>();

        int responseListSize = 0;
        // A missing RESPONSE_SIZE gives 0 entries and an empty list.
        responseListSize = b.getInt("RESPONSE_SIZE", 0);

        // Each entry reads RESPONSE_CODE and RESPONSE_FILE_NAME without an index and then
        // RESPONSE_FILE_NAME and RESPONSE_FILE_DATA with the index added. For RESPONSE_SIZE 2 that
        // means RESPONSE_FILE_NAME0 and RESPONSE_FILE_NAME1. A missing code defaults to 2, which
        // toResultCode maps to FAIL.
        for (int i = 0; i < responseListSize; i++) {
            response.add(
                    new LicenseOperationResult(
                            toResultCode(b.getInt("RESPONSE_CODE", 2)),
                            b.getString("RESPONSE_FILE_NAME", ""),
                            b.getString("RESPONSE_FILE_NAME" + i, ""),
                            b.getByteArray("RESPONSE_FILE_DATA" + i)
                    )
            );
        }

        // Called without a null check; manageProviderMultipleLicense must have set the listener
        // first.
        multiLicenseOperationListener.OnMultipleLicenseOperationResult(
                result, response
        );
    }

    private void handleMobileDataChange(Message msg) {
        // The status message is null when its key is absent; the listener is called without a null
        // check.
        ResultCode result;
        result = getResultCode(msg);

        Bundle b;
        b = msg.getData();

        String switchMobileDataStatus = b.getString("SWITCH_DATA_STATUS_MESSAGE");
        mobileDataChangedListener.onMobileDataChange(result, switchMobileDataStatus);
    }

    // Status and error code helpers ###########################################################################

    /**
     * Handles the reply to a smart card certificate registration.
     */
    private void handleRegisterCertificate(Message msg) {
        // Runs on syncWorker for both registerSmartCardCertificates overloads.
        ResultCode result;
        String status;
        Bundle b;
        b = msg.getData();
        result = getResultCode(msg);
        // The details are null when RESULT_DETAILS is absent.
        status = b.getString("RESULT_DETAILS");
        // Stored before the countdown, so the waiting registration call reads it.
        registerCertificateResponse = new RegisterSmartCardCertificateResponse(
                result, status
        );

        // The count test makes a late second reply harmless.
        if (null != registerCertLatch) {
            if (registerCertLatch.getCount() > 0) {
                registerCertLatch.countDown();
            }
        }

    }

    /*************************** DATA ROUTINES ********************************/
    // Convert the credence service result code to one more suitable for our interface.
    private ResultCode getResultCode(Message msg) {
        // Reads the service's result from arg1 and maps the four known constants; every other
        // value, including any unknown code, becomes FAIL.
        if (msg.arg1 == ServiceConstants.RESULT_OK) {
            return ResultCode.OK;
        } else if (msg.arg1 == ServiceConstants.RESULT_INTERMEDIATE) {
            return ResultCode.INTERMEDIATE;
        } else if (msg.arg1 == ServiceConstants.RESULT_API_UNAVAILABLE) {
            return ResultCode.API_UNAVAILABLE;
        } else if (msg.arg1 == ServiceConstants.RESULT_INVALID_INPUT_PARAMETERS) {
            return ResultCode.INVALID_INPUT_PARAMETERS;
        }

        // The catch-all FAIL also covers the service's own failure constant.
        return ResultCode.FAIL;
    }

    private ResultCode toResultCode(int code) {

        // Maps integer codes sent inside Bundles, not arg1: 1 is OK, 3 INTERMEDIATE, 4
        // API_UNAVAILABLE and 6 INVALID_INPUT_PARAMETERS. Every other value, such as 2 or 5, gives
        // FAIL.
        if (code == 1) {
            return ResultCode.OK;
        } else if (code == 3) {
            return ResultCode.INTERMEDIATE;
        } else if (code == 4) {
            return ResultCode.API_UNAVAILABLE;
        } else if (code == 6) {
            return ResultCode.INVALID_INPUT_PARAMETERS;
        }

        return ResultCode.FAIL;
    }

    private CloseReasonCode getCloseReason(Message msg) {
        // The close reason travels in arg2, apart from the result in arg1.
        switch (msg.arg2) {
            case ServiceConstants.SYSTEM_OFF:
                return CloseReasonCode.SYSTEM_OFF;

            case ServiceConstants.SCREEN_OFF:
                return CloseReasonCode.SCREEN_OFF;

            case ServiceConstants.TIMED_OUT:
                return CloseReasonCode.TIMEOUT;

            default:
                // Any arg2 that is not one of the three named reasons, including 0, reads as a
                // NORMAL close.
                return CloseReasonCode.NORMAL;
        }
    }

}
