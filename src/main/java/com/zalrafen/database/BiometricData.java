/*
 * Holds up to three biometric images and three matching templates as byte arrays in fixed slots
 * addressed by ImageIndex, plus a GUID string. Every input form funnels down to bytes: a file path
 * is read into a Bitmap by FileUtils, BitmapUtils turns the Bitmap into bytes, and only then is
 * the size checked before a slot is filled. A zero-length array marks an unused slot, and the
 * first-valid getters walk slots ONE, TWO, THREE in order, skipping empty ones.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;

import com.util.BitmapUtils;
import com.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BiometricData
{
    private String guid;
    /**
     * Both lists start with three entries, one per slot, and the methods here only replace
     * entries, so index.getValue() for ONE to THREE stays a valid position.
     */
    private List<byte[]> images, templates;

    public BiometricData()
    {
        guid = "";
        images = new ArrayList<>(Arrays.asList(new byte[0], new byte[0], new byte[0]));
        templates = new ArrayList<>(Arrays.asList(new byte[0], new byte[0], new byte[0]));
    }

    public BiometricData(byte[] imageOne)
    {
        this();
        // A null image or one over 500000 bytes is skipped and its slot stays empty; a zero-length
        // array is stored, which reads the same as empty.
        if (imageOne == null || imageOne.length > 500000) return;
        images.set(ImageIndex.ONE.getValue(), imageOne);
    }

    public BiometricData(byte[] imageOne, byte[] imageTwo)
    {
        this(imageOne);
        // Each image is checked on its own: if the chained constructor rejected imageOne, imageTwo
        // can still fill slot TWO.
        if (imageTwo == null || imageTwo.length > 500000) return;
        images.set(ImageIndex.TWO.getValue(), imageTwo);
    }

    public BiometricData(byte[] imageOne, byte[] imageTwo, byte[] imageThree)
    {
        this(imageOne, imageTwo);
        if (imageThree == null || imageThree.length > 500000) return;
        images.set(ImageIndex.THREE.getValue(), imageThree);
    }

    public BiometricData(Bitmap imageOne)
    {
        this(BitmapUtils.toBytes(imageOne));
    }

    public BiometricData(Bitmap imageOne, Bitmap imageTwo)
    {
        this(BitmapUtils.toBytes(imageOne), BitmapUtils.toBytes(imageTwo));
    }

    public BiometricData(Bitmap imageOne, Bitmap imageTwo, Bitmap imageThree)
    {
        this(BitmapUtils.toBytes(imageOne), BitmapUtils.toBytes(imageTwo), BitmapUtils.toBytes(imageThree));
    }

    public BiometricData(String imageOneAbsPath)
    {
        this(FileUtils.readBitmap(imageOneAbsPath));
    }

    public BiometricData(String imageOneAbsPath, String imageTwoAbsPath)
    {
        this(FileUtils.readBitmap(imageOneAbsPath), FileUtils.readBitmap(imageTwoAbsPath));
    }

    public BiometricData(String imageOneAbsPath, String imageTwoAbsPath, String imageThreeAbsPath)
    {
        this(FileUtils.readBitmap(imageOneAbsPath), FileUtils.readBitmap(imageTwoAbsPath), FileUtils.readBitmap(imageThreeAbsPath));
    }

    public String getGUID()
    {
        return guid;
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it alter this record.
     */
    public List<byte[]> getImages()
    {
        return images;
    }

    /**
     * ImageIndex.TOTAL maps to position 3, past the last slot, so ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public byte[] getImage(ImageIndex index)
    {
        return images.get(index.getValue());
    }

    /**
     * With slot ONE empty and slots TWO and THREE filled, slot TWO's array is returned; with all
     * three empty, a new zero-length array comes back, not null.
     */
    public byte[] getFirstValidImage()
    {
        byte[] img = new byte[0];

        if (images.get(ImageIndex.ONE.getValue()).length > 0)
            img = images.get(ImageIndex.ONE.getValue());
        else if (images.get(ImageIndex.TWO.getValue()).length > 0)
            img = images.get(ImageIndex.TWO.getValue());
        else if (images.get(ImageIndex.THREE.getValue()).length > 0)
            img = images.get(ImageIndex.THREE.getValue());

        return img;
    }

    public List<Bitmap> getImagesAsBitmaps()
    {
        // Always three entries in slot order, so positions line up with ImageIndex values even
        // where a slot is empty.
        List<Bitmap> bitmaps = new ArrayList<>(3);

        bitmaps.add(BitmapUtils.toBitmap(images.get(ImageIndex.ONE.getValue())));
        bitmaps.add(BitmapUtils.toBitmap(images.get(ImageIndex.TWO.getValue())));
        bitmaps.add(BitmapUtils.toBitmap(images.get(ImageIndex.THREE.getValue())));

        return bitmaps;
    }

    public Bitmap getImageAsBitmap(ImageIndex index)
    {
        return BitmapUtils.toBitmap(images.get(index.getValue()));
    }

    public List<byte[]> getTemplates()
    {
        return templates;
    }

    public byte[] getTemplate(ImageIndex index)
    {
        return templates.get(index.getValue());
    }

    public byte[] getFirstValidTemplate()
    {
        byte[] tmp = new byte[0];

        if (templates.get(ImageIndex.ONE.getValue()).length > 0)
            tmp = templates.get(ImageIndex.ONE.getValue());
        else if (templates.get(ImageIndex.TWO.getValue()).length > 0)
            tmp = templates.get(ImageIndex.TWO.getValue());
        else if (templates.get(ImageIndex.THREE.getValue()).length > 0)
            tmp = templates.get(ImageIndex.THREE.getValue());

        return tmp;
    }

    public void setGUID(String GUID)
    {
        if (GUID == null || GUID.isEmpty())
            this.guid = "";
        else this.guid = GUID;
    }

    public boolean setImage(ImageIndex index, byte[] image)
    {
        // Unlike the constructors, a zero-length array is rejected too, so this cannot clear a
        // slot; on rejection it returns false and the slot keeps its old value.
        if (image == null || image.length == 0 || image.length > 500000) return false;
        this.images.set(index.getValue(), image);
        return true;
    }

    public boolean setImage(ImageIndex index, Bitmap image)
    {
        return setImage(index, BitmapUtils.toBytes(image));
    }

    public boolean setImage(ImageIndex index, String imageAbsFilePath)
    {
        return setImage(index, FileUtils.readBitmap(imageAbsFilePath));
    }

    public boolean setTemplate(ImageIndex index, byte[] template)
    {
        if (template == null || template.length == 0 || template.length > 500000) return false;
        this.templates.set(index.getValue(), template);
        return true;
    }

    public void deleteImage(ImageIndex index)
    {
        // A zero-length array marks the slot unused, so the first-valid getters skip it.
        images.set(index.getValue(), new byte[0]);
    }

    public void deleteTemplate(ImageIndex index)
    {
        templates.set(index.getValue(), new byte[0]);
    }
}
