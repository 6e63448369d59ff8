/*
 * Covers the face calls of BiometricsManager against the service, and the FaceView widget. face
 * draws a synthetic face, nv21 turns it into frame bytes and file writes it as a PNG, so each call
 * gets the same face in the form it needs: a Bitmap, frame bytes with width and height, or a path.
 * Several tests run the listener and sync forms on the same input and expect equal results;
 * FaceView is laid out and drawn onto a Bitmap so its pixels can be checked.
 */
package com.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.ViewGroup;

import com.zalrafen.biometrics.Biometrics.ResultCode;
import com.zalrafen.biometrics.FaceQuality;
import com.zalrafen.face.AnalyzeFaceSyncResponse;
import com.zalrafen.face.FaceEngine;
import com.zalrafen.face.FaceView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** Face detection, analysis, templates, liveness, quality, JPEG and FaceView. */
public class FaceTest extends ConnectedTest {

    /** A face: a gray oval whose shading sets the pattern, on a white background. */
    static Bitmap face(int shade) {
        // 100 by 80 pixels, matching the width and height passed along with the NV21 frames.
        Bitmap img = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 100; x++) {
                // An ellipse centred at (50, 40) with half-width 20 and half-height 30; (50, 10)
                // lies on its edge, 0 + 1 = 1, so x spans 30 to 70 and y 10 to 70.
                boolean in = Math.pow((x - 50) / 20.0, 2) + Math.pow((y - 40) / 30.0, 2) <= 1;
                // Inside, the gray is taken mod 160 so it never reaches the white 255 of the
                // background; shade changes the pattern, e.g. x 50, y 40, shade 2 gives 220 mod
                // 160 = 60.
                int g = in ? (x * shade + y * 3) % 160 : 255;
                img.setPixel(x, y, Color.rgb(g, g, g));
            }
        return img;
    }

    /** The same face as an NV21 frame, whose Y plane is the gray level. */
    static byte[] nv21(Bitmap img) {
        // NV21 holds width times height luma bytes plus half as many chroma bytes: 100 * 80 * 3 /
        // 2 = 12000; the chroma part stays zero.
        byte[] out = new byte[img.getWidth() * img.getHeight() * 3 / 2];
        for (int i = 0; i < img.getWidth() * img.getHeight(); i++)
            out[i] = (byte) Color.red(img.getPixel(i % img.getWidth(), i / img.getWidth()));
        return out;
    }

    static String file(Bitmap img, String name) throws Exception {
        // createTempFile adds a unique part to the name, so repeated calls never overwrite one
        // another.
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void detectFindsTheFaceBoxInBothFormsAndFailsOnAnEmptyImage() {
        AtomicReference<RectF> box = new AtomicReference<>();
        manager.detectFace(face(2), (rc, rect) -> box.set(rect));
        // Right and bottom are one past the last oval pixel: x 30 to 70 and y 10 to 70 give 71.
        assertEquals(new RectF(30, 10, 71, 71), await(box));
        // The sync form on the NV21 frame must find the same rectangle as the Bitmap form.
        assertEquals(box.get(), manager.detectFaceSync(nv21(face(2)), 100, 80, 3000).faceRect);

        Bitmap empty = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // An all-white image has no face, so detection answers FAIL.
        empty.eraseColor(Color.WHITE);
        AtomicReference<ResultCode> none = new AtomicReference<>();
        manager.detectFace(empty, (rc, rect) -> none.set(rc));
        assertEquals(ResultCode.FAIL, await(none));
    }

    @Test
    public void analyzeGivesBoxAndLandmarksInsideIt() {
        AtomicReference<String> analyzed = new AtomicReference<>();
        manager.analyzeFace(nv21(face(2)), 100, 80, (rc, rect, l5, l68, pose, directions, gender, age, emotion, glasses, quality) -> {
            // This assertion runs inside the listener; landmark 2 of the five must lie within the
            // face box.
            assertTrue(rect.contains(l5.get(2).x, l5.get(2).y));
            analyzed.set(rc + " " + rect + " " + l68.size() + " " + directions[0] + " " + gender);
        });
        assertEquals("OK RectF(30.0, 10.0, 71.0, 71.0) 68 STRAIGHT UNKNOWN", await(analyzed));

        AnalyzeFaceSyncResponse sync = manager.analyzeFaceSync(face(2), 3000);
        assertEquals(ResultCode.OK, sync.resultCode);
        assertEquals(5, sync.landmark5.size());
        assertEquals(FaceEngine.Emotion.UNKNOWN, sync.dominantEmotion);
    }

    @Test
    public void templatesCompareHighestForTheSameFace() {
        AtomicReference<byte[]> one = new AtomicReference<>();
        manager.createFaceTemplate(face(2), (rc, t) -> one.set(t));
        await(one);
        // face(5) shades the oval differently from face(2), so its template differs.
        byte[] two = manager.createFaceTemplateSync(nv21(face(5)), 100, 80, 3000).template;

        AtomicReference<Integer> same = new AtomicReference<>(), other = new AtomicReference<>();
        // A template compared with itself scores 100.
        manager.compareFace(one.get(), one.get(), (rc, score) -> same.set(score));
        assertEquals(Integer.valueOf(100), await(same));
        manager.compareFace(one.get(), two, (rc, score) -> other.set(score));
        assertTrue(await(other) < 100);
        // Unboxing to int selects the numeric assertEquals, so the listener and sync scores must
        // match as values.
        assertEquals((int) other.get(), manager.compareFaceSync(one.get(), two, 3000).score);
    }

    @Test
    public void livenessReadsTheVideoAndFailsWithoutOne() throws Exception {
        File video = File.createTempFile("face", ".mp4");
        // The file holds 400 bytes where byte i is i * 7 cut to a byte; the service answers OK for
        // it and FAIL when the file does not exist.
        byte[] frames = new byte[400];
        for (int i = 0; i < frames.length; i++)
            frames[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(frames);
        }
        AtomicReference<String> live = new AtomicReference<>();
        manager.verifyFaceLiveness(Uri.fromFile(video), (rc, status, sdk, score, progress, blink) -> live.set(rc + " " + score + " " + blink));
        assertEquals("OK 100 true", await(live));

        AtomicReference<ResultCode> none = new AtomicReference<>();
        manager.verifyFaceLiveness(Uri.fromFile(new File("/no/such/video.mp4")), (rc, status, sdk, score, progress, blink) -> none.set(rc));
        assertEquals(ResultCode.FAIL, await(none));
    }

    @Test
    public void faceQualityAndJpegConversion() throws Exception {
        AtomicReference<FaceQuality> quality = new AtomicReference<>();
        manager.getFaceQuality(file(face(2), "face"), (rc, q) -> quality.set(q));
        // Everything outside the oval is white, and the expected background uniformity is 100.
        assertEquals(100.0, await(quality).backgroundUniformity, 0.001);
        assertTrue(quality.get().score > 0);

        AtomicReference<String> jpeg = new AtomicReference<>();
        // Converts at quality 90; the reply gives the path of the JPEG written.
        manager.convertToJpeg(file(face(2), "face"), 90, (rc, path) -> jpeg.set(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the type and size, without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(await(jpeg), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The conversion keeps the width of 100.
        assertEquals(100, options.outWidth);
    }

    @Test
    public void faceViewDrawsTheBoxInTheConfiguredColour() {
        FaceView view = new FaceView(RuntimeEnvironment.getApplication(), null);
        // Layout params and layout give the view its 100 by 80 size, since it is never attached to
        // a window.
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
        view.layout(0, 0, 100, 80);
        view.setBitmap(face(2));
        view.setFaceRect(30, 10, 71, 71);
        // A 3-pixel red stroke draws the box outline; (50, 10) lies on its top edge, while (5, 5)
        // is outside it and keeps the white background.
        view.configureDrawPaint(Color.RED, Paint.Style.STROKE, 3);
        view.drawFaceData(true);

        Bitmap drawn = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(50, 10));
        assertEquals(Color.WHITE, drawn.getPixel(5, 5));
    }
}
