/*
 * Exercises the fingerprint calls of the biometrics manager against the connected service. A
 * striped synthetic finger is placed on the service, then capture, quality, WSQ compression, FMD
 * templates and CCF conversion are requested. Each asynchronous result is stored in an
 * AtomicReference that the test reads through await, and the sync variants must return the same
 * bytes as the async ones. A test that needs a finger places it before capturing. Two tests
 * finalize the manager as their last step, so nothing in those tests may follow it.
 */
package com.zalrafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zalrafen.biometrics.Biometrics.CloseReasonCode;
import com.zalrafen.biometrics.Biometrics.FMDFormat;
import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.Biometrics.ScanType;
import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.biometrics.BiometricsActivity;
import com.zalrafen.biometrics.FingerQuality;
import com.zalrafen.biometrics.FingerprintSyncResponse;
import com.zalrafen.service.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** The fingerprint reader, capture, quality, WSQ, FMD and CCF. */
public class FingerprintTest extends ConnectedTest {

    /** A gray finger: ridges whose spacing sets the pattern. */
    static Bitmap finger(int spacing, int width) {
        // Height is fixed at 120 rows, so callers choose only the width; the raw-image checks
        // below rely on 160 by 120.
        Bitmap img = Bitmap.createBitmap(width, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < width; x++) {
                // Diagonal bands, each spacing pixels wide, alternate dark 40 and light 210: with
                // spacing 6, x+y from 0 to 5 is band 0 (gray 40) and 6 to 11 is band 1 (gray 210).
                // A different spacing gives a different pattern, which the FMD tests use to get
                // two unlike templates.
                int g = ((x + y) / spacing) % 2 == 0 ? 40 : 210;
                img.setPixel(x, y, Color.rgb(g, g, g));
            }
        return img;
    }

    /**
     * Gives every callback of the four listener forms an empty body, so each test overrides only
     * the one it checks. Because an instance fits all four interfaces, callers cast it to pick the
     * form the call is made with.
     */
    abstract static class Grabbed implements Biometrics.OnFingerprintGrabbedNewListener,
            Biometrics.OnFingerprintGrabbedRawNewListener, Biometrics.OnMultiFingerprintGrabbedNewListener,
            Biometrics.OnFingerprintGrabbedWSQNewListener {
        public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] fmd, String message) {}
        public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] fmd, byte[] raw, String message) {}
        public void onFingerprintGrabbed(ResultCode rc, Bitmap image, Bitmap[] slaps, String[] paths, String message) {}
        public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] wsq, byte[] raw, String message, int nfiq) {}
        public void onCloseFingerprintReader(ResultCode rc, CloseReasonCode code) {}
    }

    @Test
    public void captureReachesEachListenerForm() {
        service.placeFinger(finger(6, 160));
        AtomicReference<byte[]> fmd = new AtomicReference<>();
        manager.grabFingerprint(ScanType.SINGLE_FINGER, (Biometrics.OnFingerprintGrabbedNewListener) new Grabbed() {
            public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] t, String message) { fmd.set(t); }
        });
        assertEquals(260, await(fmd).length);

        AtomicReference<byte[]> raw = new AtomicReference<>();
        manager.grabFingerprint(ScanType.SINGLE_FINGER, (Biometrics.OnFingerprintGrabbedRawNewListener) new Grabbed() {
            public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] t, byte[] r, String message) { raw.set(r); }
        });
        // The raw image holds one byte per pixel of the 160 by 120 finger placed above.
        assertEquals(160 * 120, await(raw).length);

        AtomicReference<Bitmap[]> slaps = new AtomicReference<>();
        manager.grabFingerprint(ScanType.FOUR_FINGERS, (Biometrics.OnMultiFingerprintGrabbedNewListener) new Grabbed() {
            public void onFingerprintGrabbed(ResultCode rc, Bitmap image, Bitmap[] s, String[] paths, String message) {
                // This check runs inside the callback, so a missing fourth slap file fails there.
                assertTrue(new File(paths[3]).isFile());
                slaps.set(s);
            }
        });
        assertEquals(4, await(slaps).length);
        // 40 is a quarter of the 160-pixel width placed, one slap for each finger.
        assertEquals(40, slaps.get()[0].getWidth());

        AtomicReference<Integer> nfiq = new AtomicReference<>();
        manager.grabFingerprint(ScanType.SINGLE_FINGER, (Biometrics.OnFingerprintGrabbedWSQNewListener) new Grabbed() {
            public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] wsq, byte[] raw, String message, int score) {
                assertNotNull(wsq);
                nfiq.set(score);
            }
        });
        // NFIQ runs from 1, the best, to 5, the worst; the regular stripes score best.
        assertEquals(Integer.valueOf(1), await(nfiq));
    }

    public static class Screen extends BiometricsActivity {
        final AtomicReference<String> grabbed = new AtomicReference<>();

        @Override
        public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] fmd, String path, String hint) {
            // Records the result code and whether the reported path names an existing file, which
            // gives "OK true" for a saved capture.
            grabbed.set(rc + " " + new File(path).isFile());
        }
    }

    @Test
    public void activityShortcutAndSyncCapture() {
        service.placeFinger(finger(6, 160));
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent()).setup().get();
        // Capture is started only once the activity reports its biometrics initialized.
        assertTrue(Host.waitFor(screen::biometricsInitialized));
        screen.grabFingerprint();
        assertEquals("OK true", await(screen.grabbed));

        // Sync capture on the finger still placed, with 3000 as its timeout; its raw image must
        // match the async one in size.
        FingerprintSyncResponse sync = manager.grabFingerprintSync(3000);
        assertEquals(ResultCode.OK, sync.resultCode);
        assertEquals(160 * 120, sync.rawImage.length);
    }

    @Test
    public void captureWithNoFingerFails() {
        AtomicReference<String> hint = new AtomicReference<>();
        manager.grabFingerprint(ScanType.SINGLE_FINGER, (Biometrics.OnFingerprintGrabbedNewListener) new Grabbed() {
            public void onFingerprintGrabbed(ResultCode rc, Bitmap image, byte[] t, String message) { hint.set(rc + " " + message); }
        });
        // No finger was placed in this test, so capture fails with this hint, in both the async
        // and the sync form.
        assertEquals("FAIL No finger on the scanner", await(hint));
        assertEquals(ResultCode.FAIL, manager.grabFingerprintSync(3000).resultCode);
    }

    @Test
    public void readerOpensCalibratesAndCloses() {
        // Both callbacks append to one string, so the final check also proves that open was
        // reported before close.
        AtomicReference<String> events = new AtomicReference<>("");
        Biometrics.FingerprintReaderStatusListener status = new Biometrics.FingerprintReaderStatusListener() {
            public void onOpenFingerprintReader(ResultCode rc, String hint) { events.set(events.get() + "open " + rc); }
            public void onCloseFingerprintReader(ResultCode rc, CloseReasonCode code) { events.set(events.get() + ", closed " + code); }
        };
        manager.openFingerprintReader(status);
        AtomicReference<String> calibrated = new AtomicReference<>();
        manager.calibrateFingerprintReader((rc, message) -> calibrated.set(rc + " " + message));
        assertEquals("OK Calibrated FAP45", await(calibrated));
        manager.closeFingerprintReader();
        // Close is reported asynchronously, so the test polls with Host.waitFor instead of reading
        // the value once.
        assertTrue(Host.waitFor(() -> events.get().equals("open OK, closed NORMAL")));
    }

    @Test
    public void qualityByBitmapAndByPath() throws Exception {
        AtomicReference<Integer> good = new AtomicReference<>(), poor = new AtomicReference<>();
        manager.getFingerQuality(finger(6, 160), (rc, q) -> good.set(q));
        // The striped finger gets quality 1, the best NFIQ score; the blank 40 by 40 bitmap below
        // gets 5, the worst.
        assertEquals(Integer.valueOf(1), await(good));
        manager.getFingerQuality(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), (rc, q) -> poor.set(q));
        assertEquals(Integer.valueOf(5), await(poor));

        AtomicReference<FingerQuality> info = new AtomicReference<>();
        // The path overload returns a FingerQuality record instead of a bare score; its width
        // matches the 160-pixel PNG written.
        manager.getFingerQuality(pngFile(finger(6, 160)), (rc, q) -> info.set(q));
        assertEquals(160, await(info).width);
        assertEquals(100, info.get().templateQuality);

        AtomicReference<ResultCode> missing = new AtomicReference<>();
        // A path with no file behind it is reported as FAIL through the callback.
        manager.getFingerQuality(new File("/no/such/finger.png").getAbsolutePath(), (rc, q) -> missing.set(rc));
        assertEquals(ResultCode.FAIL, await(missing));
    }

    /**
     * Writes the bitmap as lossless PNG to a new temp file and returns its absolute path, for the
     * calls that take a file path.
     */
    private static String pngFile(Bitmap img) throws Exception {
        File file = File.createTempFile("finger", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void wsqCompressThenDecompressGivesTheImageBack() throws Exception {
        Bitmap img = finger(5, 100);
        AtomicReference<byte[]> wsq = new AtomicReference<>();
        manager.compressToWSQ(pngFile(img), 0.75f, (rc, data, path) -> {
            assertTrue(new File(path).isFile());
            wsq.set(data);
        });
        AtomicReference<byte[]> png = new AtomicReference<>();
        manager.decompressWSQ(await(wsq), (rc, data) -> png.set(data));
        Bitmap back = BitmapFactory.decodeByteArray(await(png), 0, png.get().length);
        // With spacing 5, pixel (7,3) has x+y=10, band 2, dark 40, and (2,3) has x+y=5, band 1,
        // light 210. So one dark and one light pixel must come back unchanged after the round
        // trip.
        assertEquals(img.getPixel(7, 3), back.getPixel(7, 3));
        assertEquals(img.getPixel(2, 3), back.getPixel(2, 3));

        AtomicReference<ResultCode> rejected = new AtomicReference<>();
        // A ratio of 1.5 is refused while 0.75 was accepted. The result is read without await, so
        // the refusal must arrive before compressToWSQ returns.
        manager.compressToWSQ(img, 1.5f, (rc, data, path) -> rejected.set(rc));
        assertEquals(ResultCode.FAIL, rejected.get());
    }

    @Test
    public void fmdConvertThenCompareAsyncAndSync() {
        AtomicReference<byte[]> one = new AtomicReference<>(), two = new AtomicReference<>();
        manager.convertToFMD(finger(6, 160), FMDFormat.ISO_19794_2_2005, (rc, fmd) -> one.set(fmd));
        await(one);
        manager.convertToFMD(finger(9, 160), FMDFormat.ISO_19794_2_2005, (rc, fmd) -> two.set(fmd));
        await(two);
        AtomicReference<Float> same = new AtomicReference<>(), other = new AtomicReference<>();
        // The score is a dissimilarity: 0 for a template against itself and above 0 against the
        // finger with spacing 9.
        manager.compareFMD(one.get(), one.get(), FMDFormat.ISO_19794_2_2005, (rc, score) -> same.set(score));
        assertEquals(0f, await(same), 0f);
        manager.compareFMD(one.get(), two.get(), FMDFormat.ISO_19794_2_2005, (rc, score) -> other.set(score));
        assertTrue(await(other) > 0f);

        byte[] sync = manager.convertToFMDSync(finger(6, 160), FMDFormat.ISO_19794_2_2005, 3000).FMD;
        // Sync conversion of the same bitmap must give output byte for byte identical to the async
        // one.
        assertArrayEquals(one.get(), sync);
        assertTrue(manager.compareFMDSync(sync, two.get(), FMDFormat.ISO_19794_2_2005, 3000).dissimilarity > 0f);
        assertEquals(0f, manager.compareFMDSync(sync, one.get(), FMDFormat.ISO_19794_2_2005, 3000).dissimilarity, 0f);

        // With the service gone the call times out, and the earlier score is not returned.
        manager.finalizeBiometrics(false);
        // The short timeout of 100 keeps this failing call quick.
        assertEquals(ResultCode.FAIL, manager.compareFMDSync(sync, one.get(), FMDFormat.ISO_19794_2_2005, 100).resultCode);
    }

    @Test
    public void ccfThereAndBackAsyncAndSync() {
        byte[] fmd = manager.convertToFMDSync(finger(6, 160), FMDFormat.ISO_19794_2_2005, 3000).FMD;
        AtomicReference<byte[]> ccf = new AtomicReference<>(), back = new AtomicReference<>();
        manager.convertFMDToCCF(fmd, (rc, data) -> ccf.set(data));
        // The width and height passed back, 160 and 120, are those of the finger the FMD was made
        // from, and the round trip must return the FMD exactly.
        manager.convertCCFToFMD(await(ccf), (short) 160, (short) 120, (short) 500, (short) 500, (rc, data) -> back.set(data));
        assertArrayEquals(fmd, await(back));

        byte[] syncCcf = manager.convertFMDToCCFSync(fmd, 3000).CCF;
        assertArrayEquals(ccf.get(), syncCcf);
        assertArrayEquals(fmd, manager.convertCCFToFMDSync(syncCcf, (short) 160, (short) 120, (short) 500, (short) 500, 3000).FMD);
        // FMD bytes passed in as CCF, with every dimension set to 1, are refused.
        assertEquals(ResultCode.FAIL, manager.convertCCFToFMDSync(fmd, (short) 1, (short) 1, (short) 1, (short) 1, 3000).resultCode);
    }
}
