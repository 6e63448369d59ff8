/*
 * Holds the biometric images of one eye together with its Position, and passes the image bytes up
 * to BiometricData. The constructors form a chain. File paths are read into Bitmaps by
 * FileUtils.readBitmap, Bitmaps become byte arrays through BitmapUtils.toBytes, and those arrays
 * reach the matching BiometricData constructor. toString reads three images and three templates
 * back from the superclass lists, and the nested Position enum maps eyes to and from integer
 * codes.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;

import com.util.BitmapUtils;
import com.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrisRecord extends BiometricData {

    /**
     * toString calls name() on this field, so it must be non-null before the record is printed.
     */
    private Position position;

    /**
     * Creates an iris record without any images.
     *
     * @param position The iris position this record represents
     */
    public IrisRecord(Position position) {

        // Only the implicit no-argument BiometricData constructor runs here, so no image is handed
        // to the superclass.
        this.position = position;
    }

    public IrisRecord(Position position, byte[] imageOne) {

        super(imageOne);
        this.position = position;
    }

    public IrisRecord(Position position, byte[] imageOne, byte[] imageTwo) {

        super(imageOne, imageTwo);
        this.position = position;
    }

    public IrisRecord(Position position, byte[] imageOne, byte[] imageTwo, byte[] imageThree) {

        super(imageOne, imageTwo, imageThree);
        this.position = position;
    }

    public IrisRecord(Position position, Bitmap imageOne) {

        // Converts the Bitmap to bytes first, then reuses the byte[] overload, so every image form
        // ends at the same superclass call.
        this(position, BitmapUtils.toBytes(imageOne));
    }

    public IrisRecord(Position position, Bitmap imageOne, Bitmap imageTwo) {

        this(position, BitmapUtils.toBytes(imageOne), BitmapUtils.toBytes(imageTwo));
    }

    public IrisRecord(Position position, Bitmap imageOne, Bitmap imageTwo, Bitmap imageThree) {

        this(
                position,
                BitmapUtils.toBytes(imageOne),
                BitmapUtils.toBytes(imageTwo),
                BitmapUtils.toBytes(imageThree));
    }

    public IrisRecord(Position position, String imageOneAbsPath) {

        // Runs path, then Bitmap, then bytes: this delegates to the Bitmap overload, which in turn
        // delegates to the byte[] overload.
        this(position, FileUtils.readBitmap(imageOneAbsPath));
    }

    public IrisRecord(Position position, String imageOneAbsPath, String imageTwoAbsPath) {

        this(position, FileUtils.readBitmap(imageOneAbsPath), FileUtils.readBitmap(imageTwoAbsPath));
    }

    public IrisRecord(
            Position position,
            String imageOneAbsPath,
            String imageTwoAbsPath,
            String imageThreeAbsPath) {

        this(
                position,
                FileUtils.readBitmap(imageOneAbsPath),
                FileUtils.readBitmap(imageTwoAbsPath),
                FileUtils.readBitmap(imageThreeAbsPath));
    }

    public Position getPosition() {

        return position;
    }

    public void setPosition(Position position) {

        this.position = position;
    }

    /**
     * Expects an image and a template at each of ONE, TWO and THREE. The length of each entry is
     * read, so a missing or null entry throws instead of printing.
     */
    @Override
    public String toString() {

        // getValue turns these into list positions, so whatever numbers ImageIndex gives them must
        // be valid indexes into both the image and the template lists.
        final ImageIndex ONE = ImageIndex.ONE;
        final ImageIndex TWO = ImageIndex.TWO;
        final ImageIndex THREE = ImageIndex.THREE;
        List<byte[]> images = super.getImages();
        List<byte[]> templates = super.getTemplates();
        return "{\n"
                + "\tPosition: "
                + position.name()
                + "\n"
                + "\tImage[1].Length: "
                + images.get(ONE.getValue()).length
                + "\n"
                + "\tImage[2].Length: "
                + images.get(TWO.getValue()).length
                + "\n"
                + "\tImage[3].Length: "
                + images.get(THREE.getValue()).length
                + "\n"
                + "\tTemplate[1].Length: "
                + templates.get(ONE.getValue()).length
                + "\n"
                + "\tTemplate[2].Length: "
                + templates.get(TWO.getValue()).length
                + "\n"
                + "\tTemplate[3].Length: "
                + templates.get(THREE.getValue()).length
                + "\n"
                + "}\n";
    }

    public enum Position {
        UNKNOWN(-1),
        LEFT_EYE(0),
        RIGHT_EYE(1),
        /**
         * TOTAL carries code 2 and is an ordinary entry in the lookup, so valueOf(2) returns TOTAL
         * rather than UNKNOWN.
         */
        TOTAL(2);

        private int value;

        Position(int i) {

            value = i;
        }

        /**
         * Static initializers run in source order after the enum constants exist, so this map is
         * created before the static block below fills it.
         */
        private static Map<Integer, Position> valueLookup = new HashMap<>();

        static {
            for (Position p : Position.values()) {

                // Keys are the codes -1, 0, 1 and 2, which are all distinct, so no entry
                // overwrites another.
                valueLookup.put(p.value, p);
            }
        }

        /**
         * Overloads Enum.valueOf(String) with an int lookup. For example, valueOf(1) gives
         * RIGHT_EYE, while valueOf(5) finds no entry and also gives UNKNOWN, the same as
         * valueOf(-1).
         */
        public static Position valueOf(int value) {

            try {

                // Return the corresponding Position for this integer, UNKNOWN if there is none.
                Position position = valueLookup.get(value);
                return position != null ? position : UNKNOWN;

            } catch (Exception e) {

                return UNKNOWN;
            }
        }

        public int getValue() {

            // Return integer value.
            return value;
        }
    }
}
