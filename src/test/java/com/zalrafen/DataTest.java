/*
 * Checks two data classes without a service: a FingerprintRecord built from an image path decodes
 * that file as its first image, and gives an empty byte array and a null Bitmap when the file is
 * missing. An MRZData is written to a Parcel and read back with its sex, expiration date and given
 * names intact.
 */
package com.zalrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.zalrafen.database.FingerprintRecord;
import com.zalrafen.database.ImageIndex;
import com.zalrafen.sdk.MRZData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The record and document classes that the SDK hands to apps. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the written
     * PNG does not outlive the test.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void fingerprintRecordFromPathHoldsTheImage() throws Exception {
        Bitmap img = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // One red pixel at (1, 2) shows the decoded image is the written one; PNG at quality 100
        // is lossless, so the colour comes back exact.
        img.setPixel(1, 2, Color.RED);
        File file = dir.newFile("finger.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FingerprintRecord rec = new FingerprintRecord(FingerprintRecord.Position.RIGHT_INDEX, file.getAbsolutePath(), 500);
        Bitmap back = rec.getImageAsBitmap(ImageIndex.ONE);
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 2));

        FingerprintRecord none = new FingerprintRecord(FingerprintRecord.Position.RIGHT_INDEX, new File(dir.getRoot(), "missing.png").getAbsolutePath(), 500);
        assertEquals(0, none.getImage(ImageIndex.ONE).length);
        assertNull(none.getImageAsBitmap(ImageIndex.ONE));
    }

    @Test
    public void mrzDataParcelKeepsTheSex() {
        // The boolean argument is the value isFemale is expected to return after the round trip.
        MRZData mrz = new MRZData("P", "P<", "UTO", "L898902C3", "740812", true, "120415", "UTO", "ERIKSSON", new String[]{"ANNA", "MARIA"});
        Parcel parcel = Parcel.obtain();
        mrz.writeToParcel(parcel, 0);
        // The read position is reset to the start before createFromParcel reads the fields back.
        parcel.setDataPosition(0);
        MRZData back = MRZData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(back.isFemale());
        assertEquals("120415", back.getExpirationDate());
        assertEquals("MARIA", back.getGivenNames()[1]);
    }
}
