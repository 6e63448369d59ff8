/*
 * Fingerprint record for one finger: the inherited three image and template slots plus a finger
 * Position, a per-slot DPI list and one separate template field. The many constructors funnel
 * downward from file path to Bitmap to bytes, and those without a DPI pass -1. The byte-array
 * constructors hand images to BiometricData for its size check, then store the position and DPIs.
 * All setImage overloads end in setImage(ImageIndex, byte[], int), which records the DPI only when
 * the image is accepted.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;

import com.util.BitmapUtils;
import com.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FingerprintRecord extends BiometricData
{
    private Position position;
    /**
     * Parallel to the image slots at the same ImageIndex positions; -1 means no DPI was given.
     */
    private List<Integer> dpis;
    private byte[] template;

    /**
     * Finger codes run 0 to 9, right hand then left, thumb to little finger, with UNKNOWN as -1.
     */
    public enum Position
    {
        UNKNOWN(-1),
        RIGHT_THUMB(0),
        RIGHT_INDEX(1),
        RIGHT_MIDDLE(2),
        RIGHT_RING(3),
        RIGHT_LITTLE(4),
        LEFT_THUMB(5),
        LEFT_INDEX(6),
        LEFT_MIDDLE(7),
        LEFT_RING(8),
        LEFT_LITTLE(9);

        private int value;
        private static Map<Integer, Position> valueMap;

        static
        {
            valueMap = new HashMap<Integer, Position>();
            Position[] values = values();
            for (Position v : values) valueMap.put(v.value, v);
        }

        Position(int value)
        {
            this.value = value;
        }

        /**
         * Any integer with no matching position maps to UNKNOWN. For example, valueOf(42) and
         * valueOf(-1) both give UNKNOWN.
         */
        public static Position valueOf(int val)
        {
            Position position = valueMap.get(val);
            return position == null ? UNKNOWN : position;
        }

        public int getValue()
        {
            return this.value;
        }
    }

    public FingerprintRecord(Position position)
    {
        super();
        dpis = new ArrayList<Integer>(Arrays.asList(-1, -1, -1));
        this.template = new byte[0];
        this.position = position;
    }

    public FingerprintRecord(Position position, byte[] img1, int dpi1)
    {
        super(img1);
        dpis = new ArrayList<Integer>(Arrays.asList(-1, -1, -1));
        this.template = new byte[0];
        this.position = position;
        // DPIs are stored even when BiometricData rejected the image, so a null img1 with dpi1 of
        // 500 leaves slot ONE empty but reports DPI 500.
        this.dpis.set(ImageIndex.ONE.getValue(), dpi1);
    }

    public FingerprintRecord(Position position, byte[] img1, int dpi1, byte[] img2, int dpi2)
    {
        super(img1, img2);
        dpis = new ArrayList<Integer>(Arrays.asList(-1, -1, -1));
        this.template = new byte[0];
        this.position = position;
        this.dpis.set(ImageIndex.ONE.getValue(), dpi1);
        this.dpis.set(ImageIndex.TWO.getValue(), dpi2);
    }

    public FingerprintRecord(Position position, byte[] img1, int dpi1, byte[] img2, int dpi2, byte[] img3, int dpi3)
    {
        super(img1, img2, img3);
        dpis = new ArrayList<Integer>(Arrays.asList(-1, -1, -1));
        this.template = new byte[0];
        this.position = position;
        this.dpis.set(ImageIndex.ONE.getValue(), dpi1);
        this.dpis.set(ImageIndex.TWO.getValue(), dpi2);
        this.dpis.set(ImageIndex.THREE.getValue(), dpi3);
    }

    public FingerprintRecord(Position position, byte[] img1)
    {
        // Constructors without a DPI pass -1, the same marker used for unset slots.
        this(position, img1, -1);
    }

    public FingerprintRecord(Position position, byte[] img1, byte[] img2)
    {
        this(position, img1, -1, img2, -1);
    }

    public FingerprintRecord(Position position, byte[] img1, byte[] img2, byte[] img3)
    {
        this(position, img1, -1, img2, -1, img3, -1);
    }

    public FingerprintRecord(Position position, Bitmap img1, int dpi1)
    {
        this(position, BitmapUtils.toBytes(img1), dpi1);
    }

    public FingerprintRecord(Position position, Bitmap img1, int dpi1, Bitmap img2, int dpi2)
    {
        this(position, BitmapUtils.toBytes(img1), dpi1, BitmapUtils.toBytes(img2), dpi2);
    }

    public FingerprintRecord(Position position, Bitmap img1, int dpi1, Bitmap img2, int dpi2, Bitmap img3, int dpi3)
    {
        this(position, BitmapUtils.toBytes(img1), dpi1, BitmapUtils.toBytes(img2), dpi2, BitmapUtils.toBytes(img3), dpi3);
    }

    public FingerprintRecord(Position position, Bitmap img1)
    {
        this(position, BitmapUtils.toBytes(img1));
    }

    public FingerprintRecord(Position position, Bitmap img1, Bitmap img2)
    {
        this(position, BitmapUtils.toBytes(img1), BitmapUtils.toBytes(img2));
    }

    public FingerprintRecord(Position position, Bitmap img1, Bitmap img2, Bitmap img3)
    {
        this(position, BitmapUtils.toBytes(img1), BitmapUtils.toBytes(img2), BitmapUtils.toBytes(img3));
    }

    public FingerprintRecord(Position position, String img1FilePath, int dpi1)
    {
        // Each file is read into a Bitmap, then converted to bytes through the Bitmap
        // constructors.
        this(position, FileUtils.readBitmap(img1FilePath), dpi1);
    }

    public FingerprintRecord(Position position, String img1FilePath, int dpi1, String img2FilePath, int dpi2)
    {
        this(position, FileUtils.readBitmap(img1FilePath), dpi1, FileUtils.readBitmap(img2FilePath), dpi2);
    }

    public FingerprintRecord(Position position, String img1FilePath, int dpi1, String img2FilePath, int dpi2, String img3FilePath, int dpi3)
    {
        this(position, FileUtils.readBitmap(img1FilePath), dpi1, FileUtils.readBitmap(img2FilePath), dpi2, FileUtils.readBitmap(img3FilePath), dpi3);
    }

    public FingerprintRecord(Position position, String img1FilePath)
    {
        this(position, img1FilePath, -1);
    }

    public FingerprintRecord(Position position, String img1FilePath, String img2FilePath)
    {
        this(position, img1FilePath, -1, img2FilePath, -1);
    }

    public FingerprintRecord(Position position, String img1FilePath, String img2FilePath, String img3FilePath)
    {
        this(position, img1FilePath, -1, img2FilePath, -1, img3FilePath, -1);
    }

    public List<Integer> getImageDPIs()
    {
        // Returns the live list, so edits through it change this record's DPIs.
        return dpis;
    }

    public int getImageDPI(ImageIndex index)
    {
        // ImageIndex.TOTAL gives position 3, past the three DPI entries, and throws
        // IndexOutOfBoundsException.
        return dpis.get(index.getValue());
    }

    public Position getPosition()
    {
        return position;
    }

    public void setPosition(Position position)
    {
        this.position = position;
    }

    public boolean setImage(ImageIndex ii, byte[] image, int dpi)
    {
        // The DPI is written only if BiometricData.setImage accepted the image, so a null, empty
        // or over-500000-byte image leaves both the slot and its DPI unchanged.
        boolean result = super.setImage(ii, image);
        if (result) dpis.set(ii.getValue(), dpi);
        return result;
    }

    public boolean setImage(ImageIndex ii, String imageAbsFilePath, int dpi)
    {
        return setImage(ii, FileUtils.readBitmap(imageAbsFilePath), dpi);
    }

    public boolean setImage(ImageIndex ii, Bitmap image, int dpi)
    {
        return setImage(ii, BitmapUtils.toBytes(image), dpi);
    }

    @Override
    public boolean setImage(ImageIndex ii, byte[] image)
    {
        // The inherited two-argument setters are routed through the DPI form with -1, so an image
        // accepted this way resets that slot's DPI to -1.
        return setImage(ii, image, -1);
    }

    @Override
    public boolean setImage(ImageIndex ii, Bitmap image)
    {
        return setImage(ii, image, -1);
    }

    @Override
    public boolean setImage(ImageIndex ii, String imageAbsFilePath)
    {
        return setImage(ii, imageAbsFilePath, -1);
    }

    public void setDPI(ImageIndex ii, int dpi)
    {
        // No check on the slot, so a DPI can be set for an empty slot.
        this.dpis.set(ii.getValue(), dpi);
    }

    public byte[] getTemplate()
    {
        // Separate from the inherited per-slot templates read by getTemplate(ImageIndex);
        // setTemplate does no null or size check.
        return template;
    }

    public void setTemplate(byte[] template)
    {
        this.template = template;
    }

    @Override
    public String toString()
    {
        String fpRecStr;

        fpRecStr = "{\t";
        fpRecStr += "\tID: " + super.getGUID();
        // position must be non-null here, because name() is called on it; a record built with a
        // null Position throws NullPointerException from toString.
        fpRecStr += "\tPosition: " + this.position.name();
        // Lengths are reported, not contents, so an empty slot shows 0.
        fpRecStr += "\tImg[1].Length: " + super.getImages().get(ImageIndex.ONE.getValue()).length;
        fpRecStr += ", DPI: " + this.dpis.get(ImageIndex.ONE.getValue());
        fpRecStr += "\tImg[2].Length: " + super.getImages().get(ImageIndex.TWO.getValue()).length;
        fpRecStr += ", DPI: " + this.dpis.get(ImageIndex.TWO.getValue());
        fpRecStr += "\tImg[3].Length: " + super.getImages().get(ImageIndex.THREE.getValue()).length;
        fpRecStr += ", DPI: " + this.dpis.get(ImageIndex.THREE.getValue());
        fpRecStr += "\tTmp[1].Length: " + super.getTemplates().get(ImageIndex.ONE.getValue()).length;
        fpRecStr += "\tTmp[2].Length: " + super.getTemplates().get(ImageIndex.TWO.getValue()).length;
        fpRecStr += "\tTmp[3].Length: " + super.getTemplates().get(ImageIndex.THREE.getValue()).length;
        fpRecStr += "\t}\n";

        return fpRecStr;
    }
}
