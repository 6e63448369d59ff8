/*
 * Drives the database calls of BiometricsManager against the service: enroll of finger, face and
 * iris records, read with their images, verify and match, delete, the no-image case, Status codes,
 * and the older file-based enrollBiometric and matchBiometric. Test images come from the
 * generators in FingerprintTest, FaceTest and IrisTest, so images can be compared pixel by pixel
 * after a read. Each reply is caught in an AtomicReference and awaited; the enroll helper does
 * this for the tests that only need the status.
 */
package com.zalrafen;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zalrafen.biometrics.BiometricsManager;
import com.zalrafen.database.BiometricDatabase.Status;
import com.zalrafen.database.FaceRecord;
import com.zalrafen.database.FingerprintRecord;
import com.zalrafen.database.ImageIndex;
import com.zalrafen.database.IrisRecord;
import com.zalrafen.database.MatchItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The database calls with the record classes, and the older enroll and match. */
public class DatabaseTest extends ConnectedTest {
    /**
     * Two fingers from the same generator with different parameters, so verify can tell them
     * apart; built once and shared by all tests.
     */
    static final Bitmap FINGER = FingerprintTest.finger(6, 160), OTHER_FINGER = FingerprintTest.finger(13, 160);

    /**
     * Sends one enroll and blocks until its status arrives; the GUID in the reply is dropped.
     */
    private Status enroll(int id, FingerprintRecord finger, FaceRecord face, IrisRecord iris) {
        AtomicReference<Status> status = new AtomicReference<>();
        manager.enroll(id, finger, face, iris, (s, guid) -> status.set(s));
        return await(status);
    }

    @Test
    public void enrolledRecordsReadBackWithTheirImages() {
        // One record holding two images, read back later as ImageIndex.ONE and ImageIndex.TWO.
        FingerprintRecord finger = new FingerprintRecord(FingerprintRecord.Position.RIGHT_INDEX, FINGER, 500, OTHER_FINGER, 500);
        assertEquals(Status.SUCCESS, enroll(7, finger, new FaceRecord(FaceTest.face(2)),
                new IrisRecord(IrisRecord.Position.LEFT_EYE, IrisTest.eye(10))));

        AtomicReference<Object[]> read = new AtomicReference<>();
        // Packing the four reply values into one array lets a single await collect them together.
        manager.read(7, (status, fingers, face, irises) -> read.set(new Object[]{status, fingers, face, irises}));
        Object[] got = await(read);
        assertEquals(Status.SUCCESS, got[0]);
        // The second entry of the returned fingerprint array is the one checked, with GUID 7-FP1.
        FingerprintRecord back = ((FingerprintRecord[]) got[1])[1];
        assertEquals("7-FP1", back.getGUID());
        // Comparing one pixel of each image shows both came back decoded from what was enrolled.
        assertEquals(FINGER.getPixel(3, 3), back.getImageAsBitmap(ImageIndex.ONE).getPixel(3, 3));
        assertEquals(OTHER_FINGER.getPixel(9, 2), back.getImageAsBitmap(ImageIndex.TWO).getPixel(9, 2));
        // FaceTest.face images are 100 by 80, so a height of 80 shows the face returned at full
        // size.
        assertEquals(80, ((FaceRecord) got[2]).getImageAsBitmap(ImageIndex.ONE).getHeight());
        assertEquals(160, ((IrisRecord[]) got[3])[0].getImageAsBitmap(ImageIndex.ONE).getWidth());

        // A later reply leaves the arrays of this read as they were.
        enroll(8, new FingerprintRecord(FingerprintRecord.Position.LEFT_THUMB, FINGER, 500), null, null);
        // got still holds the arrays from the first read, so this passes only if the later reply
        // does not write into them.
        assertEquals("7-FP1", ((FingerprintRecord[]) got[1])[1].getGUID());
    }

    @Test
    public void enrollInsideOnInitializedReachesTheDatabase() {
        // A second manager whose enroll is sent from inside its own init listener, before the test
        // thread regains control.
        BiometricsManager fresh = new BiometricsManager(RuntimeEnvironment.getApplication());
        AtomicReference<Status> status = new AtomicReference<>();
        fresh.initializeBiometrics((rc, api, jni) -> fresh.enroll(9,
                new FingerprintRecord(FingerprintRecord.Position.LEFT_THUMB, FINGER, 500), null, null, (s, guid) -> status.set(s)));
        assertEquals(Status.SUCCESS, await(status));
    }

    @Test
    public void verifyMatchesTheSameFingerOnlyAndMatchFindsTheId() {
        enroll(21, new FingerprintRecord(FingerprintRecord.Position.LEFT_THUMB, FINGER, 500), null, null);

        AtomicReference<String> same = new AtomicReference<>(), other = new AtomicReference<>();
        manager.verify(21, new FingerprintRecord(FingerprintRecord.Position.LEFT_THUMB, FINGER, 500), null, null,
                (status, item) -> same.set(status + " " + item));
        // MatchItem prints as comma-separated values starting with the ID, 21 here, followed by a
        // score of 100.
        assertEquals("SUCCESS 21,100,0,0", await(same));
        manager.verify(21, new FingerprintRecord(FingerprintRecord.Position.LEFT_THUMB, OTHER_FINGER, 500), null, null,
                (status, item) -> other.set(status.name()));
        assertEquals("NO_MATCH", await(other));

        AtomicReference<ArrayList<MatchItem>> found = new AtomicReference<>();
        // The probe's position is UNKNOWN, yet match still finds the record enrolled as
        // LEFT_THUMB.
        manager.match(new FingerprintRecord(FingerprintRecord.Position.UNKNOWN, FINGER, 500), null, null,
                (status, items) -> found.set(items));
        assertEquals(21, await(found).get(0).getID());
    }

    @Test
    public void deleteThenReadAnswersNotFound() {
        enroll(5, new FingerprintRecord(FingerprintRecord.Position.LEFT_THUMB, FINGER, 500), null, null);
        AtomicReference<Status> deleted = new AtomicReference<>(), read = new AtomicReference<>();
        // A method reference fits because the delete listener takes only the status.
        manager.delete(5, deleted::set);
        assertEquals(Status.SUCCESS, await(deleted));
        manager.read(5, (status, fingers, face, irises) -> read.set(status));
        assertEquals(Status.ERR_RECORD_NOT_FOUND, await(read));
    }

    @Test
    public void enrollWithNoImageAnswersNoDataAndUnknownStatusIsUnknown() {
        AtomicReference<Status> status = new AtomicReference<>();
        // The cast picks the Bitmap constructor, since null would also fit the path constructor.
        manager.enroll(3, new FingerprintRecord(FingerprintRecord.Position.LEFT_THUMB, (Bitmap) null, 500), null, null,
                (s, guid) -> status.set(s));
        // status.get() is read without await: the ERR_NO_DATA answer is already set when enroll
        // returns.
        assertEquals(Status.ERR_NO_DATA, status.get());
        // Codes with no enum entry map to UNKNOWN, while 8 maps to NO_MATCH.
        assertEquals(Status.UNKNOWN, Status.valueOf(42));
        assertEquals(Status.NO_MATCH, Status.valueOf(8));
    }

    @Test
    public void olderEnrollAndMatchReachTheirListeners() throws Exception {
        // The file is written into external storage and only its name, fp.png, is passed to the
        // older calls.
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "fp.png"))) {
            FINGER.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<String> enrolled = new AtomicReference<>();
        // Arguments are a name, a GPS text and the fingerprint file with the other three null; the
        // reply 1 1000 is the result and the database ID.
        manager.enrollBiometric("Ann", "51.5,-0.1", "fp.png", null, null, null, (result, dbId) -> enrolled.set(result + " " + dbId));
        assertEquals("1 1000", await(enrolled));

        AtomicReference<String> matched = new AtomicReference<>();
        // The match returns the enrolled name, ID and GPS text, with a fingerprint score of 100.
        manager.matchBiometric("fp.png", null, null, null, (result, name, id, gps, fp, iris, face, image) ->
                matched.set(result + " " + name + " " + id + " " + gps + " " + fp));
        assertEquals("1 Ann 1000 51.5,-0.1 100", await(matched));
    }
}
