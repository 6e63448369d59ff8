package com.zalrafen.icao;

import android.graphics.Bitmap;

import com.util.BitmapUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * One DG3 finger: its image, the encoded bytes of that image, its size and its position code.
 */
public class FingerInfo implements Serializable {
    /**
     * Null when no image came with the finger or it could not be decoded. The Bitmap is not
     * Serializable, so it is written as PNG bytes and decoded when read.
     */
    private transient Bitmap bitmap = null;
    /**
     * Starts as an empty array, not null. setBytes and getBytes pass the same array through
     * without copying it.
     */
    private byte[] bytes = new byte[0];
    /**
     * Width and height are stored apart from the bitmap, and toString prints these fields, so they
     * need not match the bitmap's own size.
     */
    private int width;
    private int height;
    private int position;

    /**
     * Serialization calls this only because it is private and has this exact signature. The extra
     * object must come after defaultWriteObject, because readObject reads in that order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(BitmapUtils.toBytes(bitmap));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast needs the second object in the stream to be a byte array or null; anything else
        // throws ClassCastException.
        bitmap = BitmapUtils.toBitmap((byte[]) in.readObject());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Each finger ends its own text with a line break; DG3 joins them without a separator.
        return String.format(Locale.ENGLISH,
                "Finger Position: %d\n" +
                "Finger Image Width: %d\n" +
                "Finger Image Height: %d\n",
                position, width, height);
    }
}
