/*
 * Tests iris capture through the manager and through the activity shortcut, closing the scanner,
 * and conversion of captured eyes to Kind 7 files with a quality for each eye. eye() draws a
 * synthetic eye of three rings in which only the pupil radius varies, and placeEyes gives the
 * service a left and a right eye to return. Capture results come through OnIrisesCapturedListener
 * callbacks held in AtomicReferences. Capture with no eyes placed fails with a hint.
 */
package com.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalrafen.biometrics.Biometrics.CloseReasonCode;
import com.zalrafen.biometrics.Biometrics.EyeSelection;
import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.Biometrics;
import com.zalrafen.biometrics.BiometricsActivity;
import com.zalrafen.biometrics.IrisQuality;
import com.zalrafen.service.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** Iris capture, closing the scanner and Kind 7 conversion. */
public class IrisTest extends ConnectedTest {

    /** A gray eye: a dark pupil inside a mid-gray iris on white. */
    static Bitmap eye(int pupil) {
        Bitmap img = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 160; x++) {
                // Distance from the centre (80,60) picks the ring: with pupil 10, a pixel 5 away
                // is pupil gray 20, one 30 away is iris gray 110, and from 45 outward it is white.
                double r = Math.hypot(x - 80, y - 60);
                img.setPixel(x, y, r < pupil ? Color.rgb(20, 20, 20) : r < 45 ? Color.rgb(110, 110, 110) : Color.WHITE);
            }
        return img;
    }

    /**
     * Gives the close callback an empty body, so capture tests override only onIrisesCaptured.
     */
    abstract static class Captured implements Biometrics.OnIrisesCapturedListener {
        public void onCloseIrisScanner(ResultCode rc, CloseReasonCode code) {}
    }

    @Test
    public void captureBothEyesAndOneEye() {
        service.placeEyes(eye(10), eye(20));
        AtomicReference<String> both = new AtomicReference<>();
        manager.captureIrises(EyeSelection.BOTH_EYES, new Captured() {
            public void onIrisesCaptured(ResultCode rc, Bitmap left, Bitmap right, String leftPath, String rightPath, String status) {
                assertTrue(new File(leftPath).isFile() && new File(rightPath).isFile());
                both.set(rc + " " + status + " " + left.getWidth() + " " + right.getWidth());
            }
        });
        // Both images keep the 160-pixel width drawn by eye().
        assertEquals("OK Captured BOTH_EYES 160 160", await(both));

        AtomicReference<String> left = new AtomicReference<>();
        manager.captureIrises(EyeSelection.LEFT_EYE, new Captured() {
            public void onIrisesCaptured(ResultCode rc, Bitmap l, Bitmap r, String leftPath, String rightPath, String status) {
                left.set(rc + " " + (l != null) + " " + (r != null));
            }
        });
        // LEFT_EYE returns only a left image, and the right one is null.
        assertEquals("OK true false", await(left));
    }

    public static class Screen extends BiometricsActivity {
        final AtomicReference<String> captured = new AtomicReference<>();

        @Override
        public void onIrisesCaptured(ResultCode rc, Bitmap left, Bitmap right, String leftPath, String rightPath, String status) {
            captured.set(rc + " " + status);
        }
    }

    @Test
    public void activityShortcutAndCaptureWithNoEyeFails() {
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent()).setup().get();
        assertTrue(Host.waitFor(screen::biometricsInitialized));
        screen.captureIrises();
        assertEquals("FAIL No eye before the scanner", await(screen.captured));

        service.placeEyes(eye(10), eye(20));
        // Cleared so that await sees the second capture's result, not the earlier failure.
        screen.captured.set(null);
        screen.captureIrises();
        assertEquals("OK Captured BOTH_EYES", await(screen.captured));
    }

    @Test
    public void closeReachesTheListener() {
        AtomicReference<CloseReasonCode> closed = new AtomicReference<>();
        manager.captureIrises(EyeSelection.BOTH_EYES, new Biometrics.OnIrisesCapturedListener() {
            public void onIrisesCaptured(ResultCode rc, Bitmap l, Bitmap r, String lp, String rp, String status) {}
            public void onCloseIrisScanner(ResultCode rc, CloseReasonCode code) { closed.set(code); }
        });
        // Closing while this capture listener is registered reports NORMAL through that listener's
        // onCloseIrisScanner.
        manager.closeIrisScanner();
        assertEquals(CloseReasonCode.NORMAL, await(closed));
    }

    @Test
    public void kind7GivesTwoFilesAndAQualityForEach() {
        service.placeEyes(eye(10), eye(30));
        AtomicReference<String[]> paths = new AtomicReference<>();
        manager.captureIrises(EyeSelection.BOTH_EYES, new Captured() {
            public void onIrisesCaptured(ResultCode rc, Bitmap l, Bitmap r, String leftPath, String rightPath, String status) {
                paths.set(new String[]{leftPath, rightPath});
            }
        });
        await(paths);

        AtomicReference<IrisQuality[]> quality = new AtomicReference<>();
        // Converts the two saved capture files; each side gets its own output file and its own
        // quality.
        manager.convertToKind7(paths.get()[0], paths.get()[1], (rc, leftFile, leftQ, rightFile, rightQ) -> {
            assertTrue(new File(leftFile).isFile() && new File(rightFile).isFile());
            quality.set(new IrisQuality[]{leftQ, rightQ});
        });
        IrisQuality[] q = await(quality);
        assertEquals(120, q[0].irisSize);
        // The right eye was drawn with pupil radius 30 against the left's 10, inside the same
        // 45-pixel iris, and the test expects its ratio to be higher.
        assertTrue(q[1].pupilIrisRatio > q[0].pupilIrisRatio);

        AtomicReference<ResultCode> missing = new AtomicReference<>();
        // A missing left file fails the whole call and leaves the left quality null.
        manager.convertToKind7("/no/such/left.png", paths.get()[1], (rc, lf, lq, rf, rq) -> {
            assertNull(lq);
            missing.set(rc);
        });
        assertEquals(ResultCode.FAIL, await(missing));
    }
}
