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
import android.graphics.PointF;
import android.graphics.RectF;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
    private volatile Chip chip;
    private final Map<String, byte[]> certificates = new TreeMap<>();

    private final Map<String, String> preferences = new HashMap<>();
    /* The database: each record's image parts by ID. */
    private final Map<Integer, List<Bundle>> records = new TreeMap<>();
    private final Map<Integer, String[]> subjects = new HashMap<>();
    private final List<Bundle> request = new ArrayList<>();
    private int nextId = 1000;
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

    /** Places an ICAO document or Ghana card on the chip reader; null takes it away. */
    public void placeChip(Chip chip) {
        this.chip = chip;
    }

    public void nfcStatus(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("NFC_STATUS_STRING", status);
        notice(19, bundle);
    }

    public void screenOff() {
        notice(96, new Bundle());
    }

    public void systemOff() {
        notice(97, new Bundle());
    }

    private static Bundle cardNotice(byte[] atr, int previous, int current) {
        Bundle bundle = new Bundle();
        bundle.putString("CARD_ATR", atr == null ? null : hex(atr));
        bundle.putInt("CARD_PREVIOUS_STATUS", previous);
        bundle.putInt("CARD_CURRENT_STATUS", current);
        return bundle;
    }

    private static Bundle statusNotice(int previous, int current) {
        Bundle bundle = new Bundle();
        bundle.putInt("MRZ_PREVIOUS_STATUS", previous);
        bundle.putInt("MRZ_CURRENT_STATUS", current);
        return bundle;
    }

    private void notice(int what, Bundle bundle) {
        if (client == null)
            return;
        Message msg = Message.obtain(null, what, OK, 0);
        msg.setData(bundle);
        try {
            client.send(msg);
        } catch (RemoteException e) {
            client = null;
        }
    }

    /* ---- Requests ---- */

    private void answer(Message msg) {
        Bundle in = msg.getData();
        Bundle bundle = new Bundle();
        int result = OK;
        switch (msg.what) {
            case 1:
                client = msg.replyTo;
                bundle.putString("VERSION_NAME", versionName);
                bundle.putInt("VERSION_CODE", 120);
                bundle.putString("DEVICE_ID", deviceId);
                bundle.putString("PRODUCT_NAME", productName);
                bundle.putBoolean("CARD", cardReader);
                bundle.putBoolean("FINGERPRINT_SCANNER", fingerprintScanner);
                bundle.putBoolean("USB_CAMERA", usbCamera);
                bundle.putBoolean("USB_FILE_ACCESS", usbFileAccess);
                bundle.putBoolean("IRIS_SCANNER", irisScanner);
                bundle.putBoolean("NFC_CARD", nfcCardReader);
                bundle.putBoolean("MRZ_READER", mrzReader);
                bundle.putBoolean("FMD_MATCHER", fmdMatcher);
                bundle.putString("DEVICE_FAMILY", deviceFamily);
                bundle.putString("DEVICE_TYPE", deviceType);
                bundle.putString("FINGERPRINT_SCANNER_TYPE", scannerType);
                break;
            case 2:
                bundle.putString("DEVICE_SERIAL_NUMBER", deviceId);
                bundle.putString("DEVICE_IMEI", digits(deviceId, 15));
                bundle.putString("DEVICE_ANDROID_ID", hex(deviceId.getBytes()).toLowerCase());
                bundle.putString("DEVICE_WIFI_MAC", mac(deviceId, 0x02));
                bundle.putString("DEVICE_BT_MAC", mac(deviceId, 0x06));
                bundle.putString("DEVICE_SIM_ICCID", "89" + digits(deviceId, 17));
                break;
            case 28: {
                String key = in.getString("PREFERENCES_KEY");
                bundle.putString("PREFERENCES_KEY", key);
                if (preferences.containsKey(key)) {
                    bundle.putString("PREFERENCES_VALUE", preferences.get(key));
                } else {
                    result = FAIL;
                    bundle.putString("PREFERENCES_VALUE", "No preference named " + key);
                }
                break;
            }
            case 29: {
                String key = in.getString("PREFERENCES_KEY");
                preferences.put(key, in.getString("PREFERENCES_VALUE"));
                bundle.putString("PREFERENCES_KEY", key);
                bundle.putString("PREFERENCES_VALUE", preferences.get(key));
                break;
            }
            case 59:
                mobileData = in.getBoolean("SWITCH_MOBILE_DATA_FLAG");
                bundle.putString("SWITCH_DATA_STATUS_MESSAGE", "Mobile data " + (mobileData ? "on" : "off"));
                break;
            case 52: // fingerprint reader open
                bundle.putString("FP_HINT", "Fingerprint reader open");
                break;
            case 36: // fingerprint reader close
                break;
            case 60:
                bundle.putString("FP_HINT", "Calibrated " + scannerType);
                break;
            case 4:
            case 49: {
                Bitmap image = finger;
                if (image == null) {
                    result = FAIL;
                    bundle.putString("FP_HINT", "No finger on the scanner");
                    break;
                }
                capture(image, in, bundle);
                break;
            }
            case 9: {
                String path = in.getString("FP_FILEPATH");
                if (path == null) {
                    bundle.putInt("FINGER_QUALITY", nfiq(in.getParcelable("FP_BITMAP")));
                    break;
                }
                Bitmap image = BitmapFactory.decodeFile(path);
                if (image == null) {
                    result = FAIL;
                    break;
                }
                bundle.putStringArray("FINGER_QUALITY", new String[]{"1", "LIVE_SCAN_PLAIN", "UNKNOWN",
                        "42", "UNKNOWN_FINGER", "NONE", "" + image.getWidth(), "" + image.getHeight(),
                        "500", "500", "" + (100 - 20 * (nfiq(image) - 1)), "" + template(image).length});
                break;
            }
            case 6: {
                String path = in.getString("FP_FILEPATH");
                Bitmap image;
                if (path != null) {
                    image = BitmapFactory.decodeFile(path);
                } else {
                    image = in.getParcelable("FP_BITMAP");
                }
                if (image == null) {
                    result = FAIL;
                    break;
                }
                byte[] wsq = wsq(image);
                bundle.putByteArray("WSQ_ARRAY", wsq);
                bundle.putString("WSQ_FILEPATH", save("finger.wsq", wsq));
                break;
            }
            case 48: {
                String path = in.getString("WSQ_FILEPATH");
                Bitmap image;
                if (path != null) {
                    image = unwsq(read(path));
                } else {
                    image = unwsq(in.getByteArray("WSQ_ARRAY"));
                }
                if (image == null) {
                    result = FAIL;
                    break;
                }
                bundle.putString("FP_HINT", "WSQ_ARRAY");
                bundle.putByteArray("FP_ARRAY", png(image));
                break;
            }
            case 16:
            case 56: {
                byte[] wsq = in.getByteArray("WSQ_ARRAY");
                Bitmap image;
                if (wsq != null) {
                    image = unwsq(wsq);
                } else {
                    image = in.getParcelable("FP_BITMAP");
                }
                if (image == null) {
                    result = FAIL;
                    break;
                }
                bundle.putByteArray("FMD_DATA_1", template(image));
                break;
            }
            case 17:
            case 53: {
                byte[] one = in.getByteArray("FMD_DATA_1"), two = in.getByteArray("FMD_DATA_2");
                if (one == null || two == null || one.length != two.length) {
                    result = FAIL;
                    break;
                }
                bundle.putFloat("FP_SCORE", dissimilarity(one, two));
                break;
            }
            case 43:
            case 54: {
                byte[] fmd = in.getByteArray("BC_FMD_TO_CCF_INPUT");
                byte[] out = convert(fmd, FMD_MAGIC, CCF_MAGIC);
                if (out == null) {
                    result = FAIL;
                } else {
                    bundle.putByteArray("BC_FMD_TO_CCF_OUTPUT", out);
                }
                break;
            }
            case 44:
            case 55: {
                byte[] ccf = in.getByteArray("BC_CCF_TO_FMD_INPUT");
                byte[] out = convert(ccf, CCF_MAGIC, FMD_MAGIC);
                if (out == null) {
                    result = FAIL;
                } else {
                    bundle.putByteArray("BC_CCF_TO_FMD_OUTPUT", out);
                }
                break;
            }
            case 201:
            case 205:
            case 202:
            case 206:
            case 203:
            case 207: {
                Bitmap image = faceImage(in);
                RectF box = image == null ? null : faceBox(image);
                if (box == null) {
                    result = FAIL;
                    break;
                }
                if (msg.what == 201 || msg.what == 205)
                    bundle.putParcelable("FACE_RECT", box);
                else if (msg.what == 203 || msg.what == 207)
                    bundle.putByteArray("TEMPLATE", faceTemplate(image, box));
                else
                    analyze(image, box, bundle);
                break;
            }
            case 204:
            case 208: {
                byte[] one = in.getByteArray("TEMPLATE_ONE"), two = in.getByteArray("TEMPLATE_TWO");
                if (one == null || two == null || one.length != two.length) {
                    result = FAIL;
                    break;
                }
                // 100 for the same face, less the mean difference of the cells.
                bundle.putInt("MATCH_SCORE", 100 - Math.round(dissimilarity(one, two) * 100 / 255));
                break;
            }
            case 209: {
                byte[] video = read(String.valueOf(in.getString("FACE_LIVENESS_VIDEO_URI")));
                if (video == null || video.length == 0) {
                    result = FAIL;
                    bundle.putString("FACE_LIVENESS_STATUS", "No video");
                    break;
                }
                // Frames that change make a live face: the score is the share of bytes that
                // differ from the byte before them.
                int changes = 0;
                for (int i = 1; i < video.length; i++)
                    changes += video[i] != video[i - 1] ? 1 : 0;
                int score = 100 * changes / Math.max(1, video.length - 1);
                bundle.putString("FACE_LIVENESS_STATUS", score >= 50 ? "Live face" : "Spoof suspected");
                bundle.putString("FACE_LIVENESS_SDK_RESULT", "STRAIGHT");
                bundle.putInt("FACE_LIVENESS_SCORE", score);
                bundle.putInt("FACE_LIVENESS_PROGRESS", 50);
                bundle.putBoolean("FACE_LIVENESS_BLINK_RESULT", score >= 50);
                break;
            }
            case 8: {
                Bitmap image = BitmapFactory.decodeFile(String.valueOf(in.getString("FACE_FILEPATH")));
                RectF box = image == null ? null : faceBox(image);
                if (box == null) {
                    result = FAIL;
                    break;
                }
                bundle.putDoubleArray("FACE_QUALITY", faceQuality(image, box));
                break;
            }
            case 14: {
                Bitmap image = BitmapFactory.decodeFile(String.valueOf(in.getString("FACE_PNG")));
                if (image == null) {
                    result = FAIL;
                    break;
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, in.getInt("FACE_QUALITY", 90), jpeg);
                bundle.putString("FACE_PNG", save("face.jpg", jpeg.toByteArray()));
                break;
            }
            case 400:
            case 402:
            case 403:
            case 404:
            case 405: {
                // Requests come in parts: FLAG 0 starts, 3 continues, 1 ends, 2 is a lone part.
                int flag = in.getInt("FLAG");
                if (flag == 0 || flag == 2)
                    request.clear();
                if (in.containsKey("IMAGE_DATA"))
                    request.add(new Bundle(in));
                if (flag == 0 || flag == 3)
                    return;
                database(msg, in.getInt("ID"), new ArrayList<>(request));
                return;
            }
            case 20: {
                List<Bundle> parts = fileParts(in);
                if (parts.isEmpty()) {
                    result = FAIL;
                    bundle.putString("STATUS STRING", "No biometric file given");
                    break;
                }
                int id = nextId++;
                records.put(id, parts);
                subjects.put(id, new String[]{in.getString("SUBJECT NAME"), in.getString("GPS"),
                        in.getString("FACE_FILEPATH")});
                bundle.putString("STATUS STRING", String.valueOf(id));
                break;
            }
            case 21: {
                int best = -1;
                int[] bestScores = null;
                for (Map.Entry<Integer, List<Bundle>> record : records.entrySet()) {
                    int[] scores = scores(fileParts(in), record.getValue());
                    if (matched(scores) && (bestScores == null || sum(scores) > sum(bestScores))) {
                        best = record.getKey();
                        bestScores = scores;
                    }
                }
                if (bestScores == null) {
                    result = FAIL;
                    break;
                }
                String[] subject = subjects.containsKey(best) ? subjects.get(best) : new String[3];
                bundle.putLong("SUBJECT ID", best);
                bundle.putString("SUBJECT NAME", subject[0]);
                bundle.putString("GPS", subject[1]);
                bundle.putInt("FPMATCH", bestScores[0]);
                bundle.putInt("FACEMATCH", bestScores[1]);
                bundle.putInt("IRISMATCH", bestScores[2]);
                bundle.putString("FACEIMAGE", subject[2]);
                break;
            }
            case 300: {
                Chip chip = this.chip;
                boolean byCan = in.containsKey("CAN");
                boolean open = chip != null && (byCan ? String.valueOf(chip.can).equals(in.getString("CAN"))
                        : String.valueOf(chip.documentNumber).equals(in.getString("DOCUMENT_NUMBER"))
                        && String.valueOf(chip.dateOfBirth).equals(in.getString("DATE_OF_BIRTH"))
                        && String.valueOf(chip.dateOfExpiry).equals(in.getString("EXPIRATION")));
                if (!open) {
                    bundle.putInt("INTERMEDIATE_CODE", 0);
                    bundle.putString("ICAO_HINT", chip == null ? "No document on the reader"
                            : "Access denied: the access data do not open this chip");
                    result = FAIL;
                    break;
                }
                for (Bundle stage : icaoStages(chip, byCan ? "PACE done" : "BAC done"))
                    reply(msg, 300, OK, 0, stage);
                return;
            }
            case 301: {
                Chip chip = this.chip;
                String profile = in.getString("CARD_PROFILE", "");
                bundle.putString("CARD_PROFILE", profile);
                if (chip == null || !String.valueOf(chip.can).equals(in.getString("SHARED_KEY"))) {
                    bundle.putInt("INTERMEDIATE_CODE", 0);
                    bundle.putString("ICAO_HINT", "Access denied: the shared key does not open this card");
                    result = FAIL;
                    break;
                }
                List<Bundle> stages;
                if (profile.contains("GhanaNID")) {
                    stages = ghanaStages(chip);
                } else {
                    stages = icaoStages(chip, "PACE done");
                }
                for (Bundle stage : stages) {
                    stage.putString("CARD_PROFILE", profile);
                    reply(msg, 301, OK, 0, stage);
                }
                return;
            }
            case 302: {
                if (certificates.isEmpty()) {
                    result = FAIL;
                    bundle.putString("RESULT_DETAILS", "No certificate registered to build the request from");
                    break;
                }
                // The request names each registered certificate with a checksum of its data.
                StringBuilder request = new StringBuilder("TERMINAL-IS-REQUEST");
                for (Map.Entry<String, byte[]> certificate : certificates.entrySet()) {
                    int sum = 0;
                    for (byte d : certificate.getValue())
                        sum = sum * 31 + d;
                    request.append(';').append(certificate.getKey()).append('=').append(Integer.toHexString(sum));
                }
                bundle.putByteArray("DATA", request.toString().getBytes());
                bundle.putString("RESULT_DETAILS", "Request built from " + certificates.size() + " certificate(s)");
                break;
            }
            case 303: {
                String key = in.getInt("CERTIFICATES_TYPE") + "/" + in.getString("CARD_PROFILE") + "/"
                        + in.getString("CERTIFICATES_NAME");
                String operation = in.getString("CERTIFICATES_OPERATION_TYPE",
                        in.getBoolean("IS_CERTIFICATE_REPLACED") ? "REPLACE_EXISTING" : "APPEND");
                if (operation.equals("REPLACE_ALL"))
                    certificates.clear();
                boolean existed = certificates.containsKey(key);
                if (existed && operation.equals("APPEND")) {
                    result = FAIL;
                    bundle.putString("RESULT_DETAILS", "Certificate " + key + " is already registered");
                    break;
                }
                certificates.put(key, in.getByteArray("CERTIFICATES_DATA"));
                bundle.putString("RESULT_DETAILS", "Certificate " + key + (existed ? " replaced" : " registered")
                        + " (" + operation + ")");
                break;
            }
            case 24: // card reader open
            case 27: // card reader close
            case 30: // MRZ reader open
            case 31: // MRZ reader close
            case 32: // ePassport reader open
            case 34: // ePassport reader close
            case 41: // iris scanner close
                break;
            case 12:
            case 47:
            case 33: {
                byte[] atr = msg.what == 33 ? (passport ? PASSPORT_ATR : null) : cardAtr;
                if (atr == null) {
                    result = FAIL;
                    break;
                }
                byte[] response = apdu(atr, ((ApduCommand) in.getParcelable("APDU")).getCommandBytes());
                int n = response.length - 2;
                bundle.putByteArray("data", Arrays.copyOf(response, n));
                bundle.putByte("sw1", response[n]);
                bundle.putByte("sw2", response[n + 1]);
                break;
            }
            case 50:
            case 51:
                // Connecting and disconnecting need a card in the reader.
                if (cardAtr != null) {
                    result = OK;
                } else {
                    result = FAIL;
                }
                break;
            case 18: {
                byte[] atr = cardAtr;
                if (atr == null) {
                    result = FAIL;
                    bundle.putString("NFC_STATUS_STRING", "No card on the reader");
                    break;
                }
                // The eKTP holds its data behind the PIN given in arg1.
                byte[] data = apdu(atr, new byte[]{0, (byte) 0xB0, 0, 0, 0});
                bundle.putByteArray("NFC_DATA", Arrays.copyOf(data, data.length - 2));
                bundle.putString("NFC_STATUS_STRING", "eKTP read with PIN " + msg.arg1);
                break;
            }
            case 26: {
                String[] lines = mrzLines;
                if (lines == null) {
                    result = FAIL;
                    bundle.putString("MRZ_STATUS_STRING", "No document on the reader");
                    break;
                }
                String raw = String.join("\n", lines);
                bundle.putString("MRZ_STATUS_STRING", "MRZ read");
                bundle.putByteArray("MRZ_DATA_RAW_BYTES", raw.getBytes());
                bundle.putString("MRZ_DATA_RAW_STRING", raw);
                bundle.putString("MRZ_DATA_PARSED_STRING", parseMrz(lines));
                break;
            }
            case 5: {
                String eyes = in.getString("EyeSelection", "BOTH_EYES");
                Bitmap left = eyes.equals("RIGHT_EYE") ? null : leftEye;
                Bitmap right = eyes.equals("LEFT_EYE") ? null : rightEye;
                if ((left == null && !eyes.equals("RIGHT_EYE")) || (right == null && !eyes.equals("LEFT_EYE"))) {
                    result = FAIL;
                    bundle.putString("IRIS_STATUS", "No eye before the scanner");
                    break;
                }
                bundle.putString("IRIS_STATUS", "Captured " + eyes);
                if (left != null) {
                    bundle.putParcelable("IRIS_LEFT_BITMAP", left);
                    bundle.putString("IRIS_LEFT_FILEPATH", save("left.png", png(left)));
                }
                if (right != null) {
                    bundle.putParcelable("IRIS_RIGHT_BITMAP", right);
                    bundle.putString("IRIS_RIGHT_FILEPATH", save("right.png", png(right)));
                }
                break;
            }
            case 7: {
                Bitmap left = BitmapFactory.decodeFile(String.valueOf(in.getString("IRIS_LEFT_FILEPATH")));
                Bitmap right = BitmapFactory.decodeFile(String.valueOf(in.getString("IRIS_RIGHT_FILEPATH")));
                if (left == null || right == null) {
                    result = FAIL;
                    break;
                }
                bundle.putString("KIND7_LEFT_FILEPATH", save("left.kind7", kind7(left)));
                bundle.putIntArray("IRIS_QUALITY_LEFT", irisQuality(left));
                bundle.putString("KIND7_RIGHT_FILEPATH", save("right.kind7", kind7(right)));
                bundle.putIntArray("IRIS_QUALITY_RIGHT", irisQuality(right));
                break;
            }
            /* Licences: the stand-in has no licence to grant, so every operation is refused. */
            case 58: {
                StringBuilder json = new StringBuilder("[");
                for (String provider : new String[]{"CRYPTOVISION", "LUNA", "AWARE", "NEUROTECHNOLOGY", "INNOVATRICS"})
                    json.append(json.length() > 1 ? "," : "").append("{\"provider\":\"").append(provider)
                            .append("\",\"status\":\"NOT_AVAILABLE\"}");
                bundle.putSerializable("GET_PROVIDERS_DETAILS", json.append("]").toString());
                break;
            }
            case 61: {
                result = FAIL;
                // Each API reports its own provider and a status other than ACTIVATED (2).
                String[] apis = {"FINGERPRINT", "FACE", "IRIS", "ICAO", "DATABASE"};
                int[] statuses = {0, 1, 3, 4, 0};
                for (int i = 0; i < apis.length; i++) {
                    bundle.putInt(apis[i] + "_PROVIDER", i + 1);
                    bundle.putInt(apis[i] + "_STATUS", statuses[i]);
                }
                bundle.putString("RESULT_DETAILS", "Licence operation " + in.getInt("OPERATION_TYPE")
                        + " refused: this device holds no licence");
                break;
            }
            case 62: {
                result = FAIL;
                int n = in.getInt("INPUT_FILE_SIZE");
                StringBuilder names = new StringBuilder("Licence refused for");
                for (int i = 0; i < n; i++) {
                    names.append(' ').append(in.getString("INPUT_FILE_NAME" + i));
                    bundle.putString("RESPONSE_FILE_NAME" + i, in.getString("INPUT_FILE_NAME" + i));
                }
                bundle.putInt("RESPONSE_SIZE", n);
                bundle.putInt("RESPONSE_CODE", FAIL);
                bundle.putString("RESPONSE_FILE_NAME", names.toString());
                break;
            }
            case 13:
                result = FAIL;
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
        reply(msg, msg.what, result, 0, bundle);
    }

    static void reply(Message request, int what, int arg1, int arg2, Bundle bundle) {
        if (request.replyTo == null)
            return;
        Message msg = Message.obtain(null, what, arg1, arg2);
        msg.setData(bundle);
        try {
            request.replyTo.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /* ---- The chip reader: ICAO documents and Ghana cards ---- */

    /** What a chip holds. A group whose fields are null is not on the chip. */
    public static class Chip {
        public String documentNumber, dateOfBirth, dateOfExpiry, can;
        public String documentCode = "P", issuingState, nationality, name, surname, middleName, gender;
        public String personalNumber, issuingAuthority, dateOfIssue;
        public Bitmap portrait;
        public Bitmap[] fingers = new Bitmap[0];
    }

    private static Bundle stage(int code, String hint) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTERMEDIATE_CODE", code);
        bundle.putString("ICAO_HINT", hint);
        return bundle;
    }

    /** The replies of an ICAO read: the access stage, then each data group the chip holds. */
    private static List<Bundle> icaoStages(Chip chip, String access) {
        List<Bundle> stages = new ArrayList<>();
        stages.add(stage(0, access));
        Bundle dg1 = stage(1, "DG1 read");
        dg1.putString("NAME", chip.name);
        dg1.putString("SURNAME", chip.surname);
        dg1.putString("DOCUMENT_NUMBER", chip.documentNumber);
        dg1.putString("DATE_OF_BIRTH", chip.dateOfBirth);
        dg1.putString("EXPIRATION", chip.dateOfExpiry);
        dg1.putString("DOCUMENT_CODE", chip.documentCode);
        dg1.putString("PRIMARY_ID", chip.surname);
        dg1.putString("SECONDARY_ID", chip.name);
        dg1.putString("ISSUING_STATE", chip.issuingState);
        dg1.putString("NATIONALITY", chip.nationality);
        dg1.putString("GENDER", chip.gender);
        stages.add(dg1);
        if (chip.portrait != null) {
            Bundle dg2 = stage(2, "DG2 read");
            dg2.putParcelable("FACE_IMAGE", chip.portrait);
            stages.add(dg2);
        }
        for (int i = 0; i < chip.fingers.length; i++) {
            Bundle dg3 = stage(3, "DG3 finger " + (i + 1));
            dg3.putByteArray("FP_IMAGE_BYTES", png(chip.fingers[i]));
            dg3.putInt("FP_IMAGE_WIDTH", chip.fingers[i].getWidth());
            dg3.putInt("FP_IMAGE_HEIGHT", chip.fingers[i].getHeight());
            dg3.putInt("FP_POSITIONS", i + 1);
            dg3.putBoolean("DG3_FP_DONE", i == chip.fingers.length - 1);
            stages.add(dg3);
        }
        if (chip.personalNumber != null) {
            Bundle dg11 = stage(11, "DG11 read");
            dg11.putString("NAME_OF_HOLDER", chip.surname + "<<" + chip.name);
            dg11.putString("PERSONAL_NUMBER", chip.personalNumber);
            dg11.putString("FULL_DOB", chip.dateOfBirth);
            stages.add(dg11);
        }
        if (chip.issuingAuthority != null) {
            Bundle dg12 = stage(12, "DG12 read");
            dg12.putString("ISSUING_AUTHORITY", chip.issuingAuthority);
            dg12.putString("DATE_OF_ISSUE", chip.dateOfIssue);
            stages.add(dg12);
        }
        return stages;
    }

    /** The replies of a Ghana NID read, with a fingerprint template in DG10 for each finger. */
    private static List<Bundle> ghanaStages(Chip chip) {
        List<Bundle> stages = new ArrayList<>();
        stages.add(stage(0, "PACE done"));
        Bundle dg1 = stage(1, "DG1 read");
        dg1.putString("NAME", chip.name);
        dg1.putString("SURNAME", chip.surname);
        dg1.putString("MIDDLE_NAME", chip.middleName);
        dg1.putString("GENDER", chip.gender);
        stages.add(dg1);
        if (chip.portrait != null) {
            Bundle dg2 = stage(2, "DG2 read");
            dg2.putParcelable("FACE_IMAGE", chip.portrait);
            stages.add(dg2);
        }
        Bundle dg5 = stage(5, "DG5 read");
        dg5.putString("DATE_OF_BIRTH", chip.dateOfBirth);
        stages.add(dg5);
        Bundle dg6 = stage(6, "DG6 read");
        dg6.putString("PERSONAL_NUMBER", chip.personalNumber);
        stages.add(dg6);
        Bundle dg9 = stage(9, "DG9 read");
        dg9.putString("EXPIRATION", chip.dateOfExpiry);
        stages.add(dg9);
        for (int i = 0; i < chip.fingers.length; i++) {
            Bundle dg10 = stage(10, "DG10 template " + (i + 1));
            // Ghana codes: right thumb 5, left thumb 6, then steps of four per finger.
            dg10.putByte("FP_TEMPLATE_POSITION", (byte) (5 + 4 * (i / 2) + i % 2));
            dg10.putByteArray("FP_TEMPLATE_MINUTIAE", template(chip.fingers[i]));
            dg10.putBoolean("DG10_FP_DONE", i == chip.fingers.length - 1);
            stages.add(dg10);
        }
        Bundle dg11 = stage(11, "DG11 read");
        dg11.putString("DOCUMENT_CODE", chip.documentCode);
        stages.add(dg11);
        return stages;
    }

    /* ---- The database ---- */

    static final int SUCCESS = 0, NOT_FOUND = 5, ALREADY_EXISTS = 6, NO_MATCH = 8, MATCH = 90;

    private void database(Message msg, int id, List<Bundle> parts) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        int status = SUCCESS;
        switch (msg.what) {
            case 400:
                if (records.containsKey(id)) {
                    status = ALREADY_EXISTS;
                } else {
                    records.put(id, parts);
                }
                break;
            case 402:
                if (!records.containsKey(id)) {
                    status = NOT_FOUND;
                    break;
                }
                // The record goes back in parts, one image each, flagged as the request was.
                List<Bundle> stored = records.get(id);
                for (int i = 0; i < stored.size(); i++) {
                    Bundle part = new Bundle(stored.get(i));
                    part.putInt("ID", id);
                    part.putInt("STATUS", SUCCESS);
                    part.putInt("FLAG", stored.size() == 1 ? 2 : i == 0 ? 0 : i == stored.size() - 1 ? 1 : 3);
                    reply(msg, 402, OK, 0, part);
                }
                return;
            case 403:
                if (!records.containsKey(id)) {
                    status = NOT_FOUND;
                    break;
                }
                int[] scores = scores(parts, records.get(id));
                if (matched(scores)) {
                    status = SUCCESS;
                } else {
                    status = NO_MATCH;
                }
                bundle.putString("MATCH_SCORE", id + "," + scores[0] + "," + scores[1] + "," + scores[2]);
                break;
            case 404: {
                StringBuilder found = new StringBuilder();
                for (Map.Entry<Integer, List<Bundle>> record : records.entrySet()) {
                    int[] s = scores(parts, record.getValue());
                    if (matched(s))
                        found.append(found.length() > 0 ? ";" : "").append(record.getKey())
                                .append(',').append(s[0]).append(',').append(s[1]).append(',').append(s[2]);
                }
                if (found.length() > 0) {
                    status = SUCCESS;
                } else {
                    status = NO_MATCH;
                }
                bundle.putString("MATCH_SCORE", found.toString());
                break;
            }
            case 405:
                if (records.remove(id) != null) {
                    status = SUCCESS;
                } else {
                    status = NOT_FOUND;
                }
                break;
        }
        bundle.putInt("STATUS", status);
        bundle.putInt("FLAG", 2);
        reply(msg, msg.what, OK, 0, bundle);
    }

    /** The best score of each modality (fingerprint, face, iris) between probe and record images. */
    private static int[] scores(List<Bundle> probe, List<Bundle> record) {
        int[] scores = new int[3];
        for (Bundle p : probe)
            for (Bundle r : record)
                if (p.getInt("BIOMETRIC_TYPE") == r.getInt("BIOMETRIC_TYPE")) {
                    Bitmap one = image(p), two = image(r);
                    if (one == null || two == null)
                        continue;
                    int type = p.getInt("BIOMETRIC_TYPE");
                    scores[type] = Math.max(scores[type],
                            100 - Math.round(dissimilarity(template(one), template(two)) * 100 / 255));
                }
        return scores;
    }

    private static boolean matched(int[] scores) {
        return scores[0] >= MATCH || scores[1] >= MATCH || scores[2] >= MATCH;
    }

    private static int sum(int[] scores) {
        return scores[0] + scores[1] + scores[2];
    }

    private static Bitmap image(Bundle part) {
        byte[] data = part.getByteArray("IMAGE_DATA");
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The image files of an enrollBiometric or matchBiometric request as database parts. */
    private static List<Bundle> fileParts(Bundle in) {
        List<Bundle> parts = new ArrayList<>();
        String[][] files = {{"FP_FILEPATH", "0", "0"}, {"FACE_FILEPATH", "1", "0"},
                {"IRIS_LEFT_FILEPATH", "2", "0"}, {"IRIS_RIGHT_FILEPATH", "2", "1"}};
        for (String[] file : files) {
            byte[] data = in.getString(file[0]) == null ? null : read(in.getString(file[0]));
            if (data == null)
                continue;
            Bundle bundle = new Bundle();
            bundle.putInt("BIOMETRIC_TYPE", Integer.parseInt(file[1]));
            bundle.putInt("BIO_INDEX", Integer.parseInt(file[2]));
            bundle.putByteArray("IMAGE_DATA", data);
            parts.add(bundle);
        }
        return parts;
    }

    /* ---- The face engine ---- */

    private static final byte[] FACE_MAGIC = {'F', 'A', 'C', 'E'};

    /** The image of a face request: a Bitmap, or an NV21 frame whose Y plane is the gray image. */
    private static Bitmap faceImage(Bundle in) {
        byte[] nv21 = in.getByteArray("FACE_BITMAP_BYTES");
        if (nv21 == null)
            return in.getParcelable("FACE_BITMAP");
        int w = in.getInt("FACE_IMAGE_WIDTH"), h = in.getInt("FACE_IMAGE_HEIGHT");
        if (w <= 0 || h <= 0 || nv21.length < w * h)
            return null;
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++)
            px[i] = Color.rgb(nv21[i] & 0xff, nv21[i] & 0xff, nv21[i] & 0xff);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The bounds of the pixels that differ from the background (the corner pixel); null if none. */
    static RectF faceBox(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] g = gray(image);
        int background = g[0] & 0xff, left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (Math.abs((g[y * w + x] & 0xff) - background) > 24) {
                    left = Math.min(left, x);
                    right = Math.max(right, x + 1);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y + 1);
                }
        return right < 0 ? null : new RectF(left, top, right, bottom);
    }

    /** A face template: the magic, then the 16 x 16 grid of the gray levels inside the box. */
    private static byte[] faceTemplate(Bitmap image, RectF box) {
        byte[] t = template(Bitmap.createBitmap(image, (int) box.left, (int) box.top,
                (int) box.width(), (int) box.height()));
        System.arraycopy(FACE_MAGIC, 0, t, 0, FACE_MAGIC.length);
        return t;
    }

    private static void analyze(Bitmap image, RectF box, Bundle bundle) {
        bundle.putParcelable("FACE_RECT", box);
        // Landmarks at the usual proportions of a frontal face inside its box.
        float[][] five = {{0.3f, 0.4f}, {0.7f, 0.4f}, {0.5f, 0.6f}, {0.35f, 0.8f}, {0.65f, 0.8f}};
        ArrayList<PointF> landmarks5 = new ArrayList<>(), landmarks68 = new ArrayList<>();
        for (float[] p : five)
            landmarks5.add(new PointF(box.left + p[0] * box.width(), box.top + p[1] * box.height()));
        for (int i = 0; i < 68; i++) {
            double a = 2 * Math.PI * i / 68;
            landmarks68.add(new PointF(box.centerX() + (float) Math.cos(a) * box.width() * 0.45f,
                    box.centerY() + (float) Math.sin(a) * box.height() * 0.45f));
        }
        bundle.putParcelableArrayList("FACE_LANDMARK5", landmarks5);
        bundle.putParcelableArrayList("FACE_LANDMARK68", landmarks68);
        // The head turns as far as the face sits off the image centre.
        float yaw = 90 * (box.centerX() - image.getWidth() / 2f) / image.getWidth();
        float pitch = 90 * (box.centerY() - image.getHeight() / 2f) / image.getHeight();
        bundle.putFloatArray("HEAD_POSE_ESTIMATION", new float[]{yaw, pitch, 0});
        bundle.putIntArray("HEAD_POSE_DIRECTION", new int[]{
                Math.abs(yaw) < 10 ? 0 : yaw < 0 ? 5 : 6, Math.abs(pitch) < 10 ? 0 : pitch < 0 ? 3 : 4, 0});
        // Gender, age and emotion are not told by pixels alone: they are reported unknown.
        bundle.putInt("GENDER", -1);
        bundle.putInt("AGE", -1);
        bundle.putInt("DOMINANT_EMOTION", 7);
        bundle.putBoolean("HAS_GLASSES", false);
        bundle.putInt("IMAGE_QUALITY", (int) faceQuality(image, box)[0]);
    }

    /** Score, sharpness, background uniformity and gray density, each 0 to 100. */
    private static double[] faceQuality(Bitmap image, RectF box) {
        int w = image.getWidth();
        byte[] g = gray(image);
        double edges = 0, inside = 0, outside = 0, outsideDiff = 0, n = 0;
        for (int i = 1; i < g.length; i++) {
            int x = i % w, y = i / w, v = g[i] & 0xff;
            if (box.contains(x, y)) {
                inside += v;
                n++;
                edges += x > 0 ? Math.abs(v - (g[i - 1] & 0xff)) : 0;
            } else {
                outside++;
                outsideDiff += Math.abs(v - (g[0] & 0xff));
            }
        }
        double sharpness = Math.min(100, n == 0 ? 0 : 10 * edges / n);
        double uniformity = outside == 0 ? 100 : 100 - 100 * outsideDiff / outside / 255;
        double density = n == 0 ? 0 : 100 * inside / n / 255;
        return new double[]{(sharpness + uniformity + density) / 3, sharpness, uniformity, density};
    }

    /* ---- Card, ePassport and MRZ readers ---- */

    static final byte[] PASSPORT_ATR = {0x3B, (byte) 0x88, (byte) 0x80, 0x01, 'E', 'P', 'A', 'S', 'S'};
    private static final byte[] PIN = {'1', '2', '3', '4'};

    /**
     * The inserted card's answer to one APDU (CLA INS P1 P2 [Lc data]): data, then SW1 SW2. The
     * card's content is its ATR.
     */
    static byte[] apdu(byte[] atr, byte[] command) {
        if (command == null || command.length < 4)
            return new byte[]{0x67, 0x00}; // wrong length
        byte[] data = command.length > 5 ? Arrays.copyOfRange(command, 5, command.length) : new byte[0];
        switch (command[1] & 0xff) {
            case 0xA4: // SELECT: the file control information names what was selected
                // A real card answers SELECT of a file it does not hold with an error status. This
                // stub answers any file identifier with 9000 and echoes that identifier back.
                return concat(new byte[]{0x6F, (byte) (data.length + 2), (byte) 0x84, (byte) data.length}, data, OK_SW);
            case 0xB0: { // READ BINARY from the offset in P1 P2
                // Bit 8 of P1 is masked off and P1 P2 is always read as an offset. Under ISO 7816
                // that bit set means short file identifier addressing, which this stub does not
                // honour.
                int offset = Math.min(atr.length, ((command[2] & 0x7f) << 8) | (command[3] & 0xff));
                return concat(Arrays.copyOfRange(atr, offset, atr.length), OK_SW);
            }
            case 0x84: { // GET CHALLENGE: eight bytes that follow from the card and the command
                byte[] challenge = new byte[8];
                for (int i = 0; i < 8; i++)
                    challenge[i] = (byte) (atr[i % atr.length] * 31 + command[2] * 7 + command[3] + i);
                return concat(challenge, OK_SW);
            }
            case 0x20: // VERIFY the PIN
                // A real card lowers the retry count after each wrong PIN and then blocks. This
                // stub always reports two tries left and never blocks.
                return Arrays.equals(data, PIN) ? OK_SW.clone() : new byte[]{0x63, (byte) 0xC2};
            default:
                return new byte[]{0x6D, 0x00}; // instruction not supported
        }
    }

    private static final byte[] OK_SW = {(byte) 0x90, 0x00};

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts)
            out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** The fields of a passport's two MRZ lines (TD3), one per line. */
    static String parseMrz(String[] lines) {
        String one = lines[0], two = lines.length > 1 ? lines[1] : "";
        if (one.length() < 5 || two.length() < 28)
            return "Unparsed: " + String.join(" ", lines);
        String[] names = one.substring(5).split("<<", 2);
        return "Document code: " + one.substring(0, 2).replace("<", "") + "\n"
                + "Issuing state: " + one.substring(2, 5) + "\n"
                + "Surname: " + names[0].replace('<', ' ').trim() + "\n"
                + "Given names: " + (names.length > 1 ? names[1].replace('<', ' ').trim() : "") + "\n"
                + "Document number: " + two.substring(0, 9).replace("<", "") + "\n"
                + "Nationality: " + two.substring(10, 13) + "\n"
                + "Date of birth: " + two.substring(13, 19) + "\n"
                + "Sex: " + two.charAt(20) + "\n"
                + "Date of expiry: " + two.substring(21, 27) + "\n";
    }

    /* ---- The iris scanner ---- */

    /** The stand-in Kind 7 file: the central square of the eye image, as PNG. */
    private static byte[] kind7(Bitmap eye) {
        int side = Math.min(eye.getWidth(), eye.getHeight());
        return png(Bitmap.createBitmap(eye, (eye.getWidth() - side) / 2, (eye.getHeight() - side) / 2, side, side));
    }

    /** The 13 IrisQuality figures, from the gray levels of the eye image. */
    static int[] irisQuality(Bitmap eye) {
        byte[] g = gray(eye);
        int w = eye.getWidth(), min = 255, max = 0, dark = 0, bright = 0;
        long sum = 0, edges = 0;
        for (int i = 0; i < g.length; i++) {
            int v = g[i] & 0xff;
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
            dark += v < 64 ? 1 : 0;
            bright += v > 192 ? 1 : 0;
            if (i % w > 0)
                edges += Math.abs(v - (g[i - 1] & 0xff));
        }
        int spread = max - min, mean = (int) (sum / g.length);
        int sharpness = (int) Math.min(100, edges / Math.max(1, g.length - g.length / w));
        int usable = 100 - 100 * bright / g.length;
        return new int[]{Math.min(100, (spread * 100 / 255 + sharpness) / 2), spread, Math.min(w, eye.getHeight()),
                100 * dark / g.length, usable, Math.abs(max - mean), Math.abs(mean - min), 100, 100,
                Math.min(w, eye.getHeight()) / 10, sharpness, mean == 0 ? 0 : spread * 10 / Math.max(1, mean), 0};
    }

    /* ---- The fingerprint scanner and its algorithms ---- */

    static final byte[] FMD_MAGIC = {'F', 'M', 'R', 0}, CCF_MAGIC = {'C', 'C', 'F', 0};
    private static final byte[] WSQ_MAGIC = {'W', 'S', 'Q', 0};

    private void capture(Bitmap image, Bundle in, Bundle bundle) {
        String scan = in.getString("ScanType", "SINGLE_FINGER");
        bundle.putString("FP_HINT", "Capture complete");
        bundle.putParcelable("FP_BITMAP", image);
        bundle.putByteArray("FP_ISO", template(image));
        if (in.getBoolean("SaveToDisk"))
            bundle.putString("FP_FILEPATH", save("finger.png", png(image)));
        if (in.getBoolean("ReturnWsqImage"))
            bundle.putByteArray("WSQ_ARRAY", wsq(image));
        if (in.getBoolean("ReturnNfiqScore"))
            bundle.putInt("NFIQ_SCORE_DATA", nfiq(image));
        if (in.getBoolean("ReturnRawImage")) {
            bundle.putString("FP_RAW_IMAGE_HINT", "FP_RAW_IMAGE");
            bundle.putByteArray("FP_RAW_IMAGE", gray(image));
        }
        int parts = scan.startsWith("TWO_FINGERS") ? 2 : scan.equals("FOUR_FINGERS") ? 4 : 1;
        if (parts == 1)
            return;
        // The fingers lie side by side: each is an equal vertical strip of the image.
        Bitmap[] fingers = new Bitmap[parts];
        String[] paths = new String[parts];
        int w = image.getWidth() / parts;
        for (int i = 0; i < parts; i++) {
            fingers[i] = Bitmap.createBitmap(image, i * w, 0, w, image.getHeight());
            paths[i] = save("finger" + (i + 1) + ".png", png(fingers[i]));
        }
        bundle.putParcelableArray("FP_BITMAP_ARRAY", fingers);
        bundle.putStringArray("FP_FILEPATH_ARRAY", paths);
        bundle.putByteArray("FP_ISO_FINGER1", template(fingers[0]));
        bundle.putByteArray("FP_ISO_FINGER2", template(fingers[1]));
    }

    /** The luminance of each pixel, row by row. */
    static byte[] gray(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[px.length];
        for (int i = 0; i < px.length; i++)
            out[i] = (byte) ((Color.red(px[i]) * 299 + Color.green(px[i]) * 587 + Color.blue(px[i]) * 114) / 1000);
        return out;
    }

    /** A template: the magic, then the mean gray of each cell of a 16 x 16 grid. */
    static byte[] template(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] g = gray(image);
        // A minutiae record in ISO 19794-2 also starts with these four bytes, but it goes on with
        // a header and minutiae. Here every byte after the magic is a cell's mean gray level, and
        // the matching cases compare templates byte by byte.
        byte[] t = Arrays.copyOf(FMD_MAGIC, FMD_MAGIC.length + 256);
        for (int cell = 0; cell < 256; cell++) {
            int x0 = (cell % 16) * w / 16, x1 = Math.max(x0 + 1, (cell % 16 + 1) * w / 16);
            int y0 = (cell / 16) * h / 16, y1 = Math.max(y0 + 1, (cell / 16 + 1) * h / 16);
            long sum = 0, n = 0;
            for (int y = y0; y < Math.min(y1, h); y++)
                for (int x = x0; x < Math.min(x1, w); x++, n++)
                    sum += g[y * w + x] & 0xff;
            t[FMD_MAGIC.length + cell] = (byte) (n == 0 ? 0 : sum / n);
        }
        return t;
    }

    /** The mean difference of two templates' cells: 0 for the same finger. */
    static float dissimilarity(byte[] one, byte[] two) {
        long sum = 0;
        for (int i = FMD_MAGIC.length; i < one.length; i++)
            sum += Math.abs((one[i] & 0xff) - (two[i] & 0xff));
        return (float) sum / (one.length - FMD_MAGIC.length);
    }

    /** FMD and CCF differ only in their magic, so each converts back to the other. */
    private static byte[] convert(byte[] data, byte[] from, byte[] to) {
        if (data == null || !Arrays.equals(Arrays.copyOf(data, from.length), from))
            return null;
        byte[] out = data.clone();
        System.arraycopy(to, 0, out, 0, to.length);
        return out;
    }

    /** An NFIQ-like score, 1 (best) to 5, from the spread of the gray levels. */
    static int nfiq(Bitmap image) {
        if (image == null)
            return 5;
        byte[] g = gray(image);
        double mean = 0, var = 0;
        for (byte v : g)
            mean += v & 0xff;
        mean /= g.length;
        for (byte v : g)
            var += ((v & 0xff) - mean) * ((v & 0xff) - mean);
        return Math.max(1, 5 - (int) (Math.sqrt(var / g.length) / 16));
    }

    /** The stand-in WSQ: the magic, width and height, then the deflated gray levels. */
    static byte[] wsq(Bitmap image) {
        Deflater deflater = new Deflater();
        deflater.setInput(gray(image));
        deflater.finish();
        byte[] buf = new byte[image.getWidth() * image.getHeight() + 64];
        int n = deflater.deflate(buf);
        return ByteBuffer.allocate(12 + n).put(WSQ_MAGIC).putInt(image.getWidth())
                .putInt(image.getHeight()).put(buf, 0, n).array();
    }

    static Bitmap unwsq(byte[] wsq) {
        if (wsq == null || wsq.length < 12 || !Arrays.equals(Arrays.copyOf(wsq, 4), WSQ_MAGIC))
            return null;
        ByteBuffer in = ByteBuffer.wrap(wsq, 4, 8);
        int w = in.getInt(), h = in.getInt();
        byte[] g = new byte[w * h];
        Inflater inflater = new Inflater();
        inflater.setInput(wsq, 12, wsq.length - 12);
        try {
            inflater.inflate(g);
        } catch (DataFormatException e) {
            return null;
        }
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++)
            px[i] = Color.rgb(g[i] & 0xff, g[i] & 0xff, g[i] & 0xff);
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    static byte[] png(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Writes a file the service made into its own folder and returns the path. */
    String save(String name, byte[] data) {
        File file = new File(getCacheDir(), System.nanoTime() + "-" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    static byte[] read(String path) {
        try {
            return java.nio.file.Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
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
