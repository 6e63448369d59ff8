/*
 * STAND-IN for the on-device biometric service (package com.zalrafen.service, action
 * com.zalrafen.service.SERVICE). The real service is a host program that commands the device's
 * scanners and readers and runs licensed algorithms; it is not rebuilt here. This plain
 * android.app.Service answers every request code the SDK sends, from the request itself and from
 * what the caller placed before its stand-in devices (placeFinger, insertCard, placeDocument...).
 * Its algorithms are simple deterministic functions of their input. Licence operations always
 * refuse. It is compiled for the tests and the example only, never into the library jar.
 */
package com.zalrafen.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zalrafen.biometrics.ApduCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class StandInService extends Service {
    static final int OK = 1, FAIL = 2;

    /* Settings the configuration reply (1) is built from. */
    public String versionName = "1.20.0";
    public String deviceId = "ZR-STANDIN-0001";
    public String productName = "Zalrafen stand-in";
    public String deviceFamily = "CredenceTwo";
    public String deviceType = "CredenceTwoR5_FC";
    public String scannerType = "FAP45";
    public boolean cardReader = true, fingerprintScanner = true, irisScanner = true,
            nfcCardReader = true, mrzReader = true, usbCamera = false, fmdMatcher = true;

    /* What the caller placed before the stand-in devices. */
    private volatile Bitmap finger;
    private volatile Bitmap leftEye, rightEye;
    private volatile byte[] cardAtr;
    private volatile String[] mrzLines;
    private volatile boolean passport;

    private final Map<String, String> preferences = new HashMap<>();
    private boolean mobileData = true;
    public volatile boolean usbFileAccess, torch;
    private HandlerThread thread;
    private Messenger messenger;
    /* Where notices go: the client's main handler, taken from its configuration request. */
    private volatile Messenger client;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("StandInService");
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // A real binder hands the service a copy; the caller may reuse its Message.
                return super.sendMessageAtTime(Message.obtain(msg), uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {
                answer(msg);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        thread.quitSafely();
        super.onDestroy();
    }

    /* ---- Stand-in device inputs ---- */

    public void placeFinger(Bitmap image) {
        finger = image;
    }

    public void placeEyes(Bitmap left, Bitmap right) {
        leftEye = left;
        rightEye = right;
    }

    public void insertCard(byte[] atr) {
        int previous = cardAtr == null ? 0 : 1;
        cardAtr = atr;
        notice(22, cardNotice(atr, previous, atr == null ? 0 : 1));
    }

    public void removeCard() {
        insertCard(null);
    }

    /** Places a document with the given MRZ lines on the MRZ reader; null takes it away. */
    public void placeDocument(String... lines) {
        int previous = mrzLines == null ? 0 : 1;
        mrzLines = lines;
        notice(35, statusNotice(previous, lines == null ? 0 : 1));
    }

    public void placePassport(boolean present) {
        int previous = passport ? 1 : 0;
        passport = present;
        notice(37, statusNotice(previous, present ? 1 : 0));
    }

    public void nfcStatus(String status) {
        Bundle b = new Bundle();
        b.putString("NFC_STATUS_STRING", status);
        notice(19, b);
    }

    public void screenOff() {
        notice(96, new Bundle());
    }

    public void systemOff() {
        notice(97, new Bundle());
    }

    private static Bundle cardNotice(byte[] atr, int previous, int current) {
        Bundle b = statusNotice(previous, current);
        b.putString("CARD_ATR", atr == null ? null : hex(atr));
        b.putInt("CARD_PREVIOUS_STATUS", previous);
        b.putInt("CARD_CURRENT_STATUS", current);
        return b;
    }

    private static Bundle statusNotice(int previous, int current) {
        Bundle b = new Bundle();
        b.putInt("MRZ_PREVIOUS_STATUS", previous);
        b.putInt("MRZ_CURRENT_STATUS", current);
        return b;
    }

    private void notice(int what, Bundle b) {
        if (client == null)
            return;
        Message m = Message.obtain(null, what, OK, 0);
        m.setData(b);
        try {
            client.send(m);
        } catch (RemoteException e) {
            client = null;
        }
    }

    /* ---- Requests ---- */

    private void answer(Message msg) {
        Bundle in = msg.getData();
        Bundle b = new Bundle();
        int result = OK;
        switch (msg.what) {
            case 1:
                client = msg.replyTo;
                b.putString("VERSION_NAME", versionName);
                b.putInt("VERSION_CODE", 120);
                b.putString("DEVICE_ID", deviceId);
                b.putString("PRODUCT_NAME", productName);
                b.putBoolean("CARD", cardReader);
                b.putBoolean("FINGERPRINT_SCANNER", fingerprintScanner);
                b.putBoolean("USB_CAMERA", usbCamera);
                b.putBoolean("IRIS_SCANNER", irisScanner);
                b.putBoolean("NFC_CARD", nfcCardReader);
                b.putBoolean("MRZ_READER", mrzReader);
                b.putBoolean("FMD_MATCHER", fmdMatcher);
                b.putString("DEVICE_FAMILY", deviceFamily);
                b.putString("DEVICE_TYPE", deviceType);
                b.putString("FINGERPRINT_SCANNER_TYPE", scannerType);
                break;
            case 2:
                b.putString("DEVICE_SERIAL_NUMBER", deviceId);
                b.putString("DEVICE_IMEI", digits(deviceId, 15));
                b.putString("DEVICE_ANDROID_ID", hex(deviceId.getBytes()).toLowerCase());
                b.putString("DEVICE_WIFI_MAC", mac(deviceId, 0x02));
                b.putString("DEVICE_BT_MAC", mac(deviceId, 0x06));
                b.putString("DEVICE_SIM_ICCID", "89" + digits(deviceId, 17));
                break;
            case 28: {
                String key = in.getString("PREFERENCES_KEY");
                b.putString("PREFERENCES_KEY", key);
                if (preferences.containsKey(key)) {
                    b.putString("PREFERENCES_VALUE", preferences.get(key));
                } else {
                    result = FAIL;
                    b.putString("PREFERENCES_VALUE", "No preference named " + key);
                }
                break;
            }
            case 29: {
                String key = in.getString("PREFERENCES_KEY");
                preferences.put(key, in.getString("PREFERENCES_VALUE"));
                b.putString("PREFERENCES_KEY", key);
                b.putString("PREFERENCES_VALUE", preferences.get(key));
                break;
            }
            case 59:
                mobileData = in.getBoolean("SWITCH_MOBILE_DATA_FLAG");
                b.putString("SWITCH_DATA_STATUS_MESSAGE", "Mobile data " + (mobileData ? "on" : "off"));
                break;
            case 24: // card reader open
                break;
            case 27: // card reader close
                break;
            case 15: // file access over USB
                usbFileAccess = in.getBoolean("USB_FILE_ACCESS");
                return;
            case 25: // torch
                torch = in.getBoolean("FLASH_STATE");
                return;
            case 99: // cancel capture: captures here finish at once, so there is nothing to stop
                return;
            default:
                return;
        }
        reply(msg, msg.what, result, 0, b);
    }

    static void reply(Message request, int what, int arg1, int arg2, Bundle b) {
        if (request.replyTo == null)
            return;
        Message m = Message.obtain(null, what, arg1, arg2);
        m.setData(b);
        try {
            request.replyTo.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /* ---- Helpers ---- */

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte d : data)
            sb.append(String.format("%02X", d));
        return sb.toString();
    }

    private static String digits(String seed, int count) {
        StringBuilder sb = new StringBuilder();
        long h = seed.hashCode() & 0xffffffffL;
        while (sb.length() < count) {
            h = h * 31 + 7;
            sb.append(Math.abs(h % 10));
        }
        return sb.toString();
    }

    private static String mac(String seed, int first) {
        byte[] h = seed.getBytes();
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", first, h[0], h[1], h[2],
                h[h.length - 2], h[h.length - 1]);
    }
}
