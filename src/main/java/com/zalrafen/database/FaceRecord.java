/*
 * Face biometric record made Parcelable so it can pass through Android Parcels, built on the three
 * image and template slots from BiometricData plus one separate template field. writeToParcel
 * writes the three images and then the three templates, and the Parcel constructor reads them back
 * in that same order. The GUID and the separate template field are not written to the parcel.
 */
package com.zalrafen.database;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FaceRecord extends BiometricData implements Parcelable
{
    /**
     * Separate from the inherited per-slot templates, so getTemplate() and getTemplate(ImageIndex)
     * read different data.
     */
    private byte[] template = new byte[0];

    public static final Parcelable.Creator<FaceRecord> CREATOR = new Parcelable.Creator<FaceRecord>()
    {
        @Override
        public FaceRecord createFromParcel(Parcel in)
        {
            return new FaceRecord(in);
        }

        @Override
        public FaceRecord[] newArray(int size)
        {
            return new FaceRecord[size];
        }
    };

    public FaceRecord()
    {
        super();
        template = new byte[0];
    }

    public FaceRecord(Parcel in)
    {
        // Read order must match writeToParcel: three image arrays, then three template arrays. The
        // implicit super() call has already set up empty slots, so a null, empty or
        // over-500000-byte array read here is rejected by setImage or setTemplate and that slot
        // stays empty.
        for (int index = 0; index < ImageIndex.TOTAL.getValue(); index++)
        {
            byte[] data = in.createByteArray();
            super.setImage(ImageIndex.valueOf(index), data);
        }
        for (int index = 0; index < ImageIndex.TOTAL.getValue(); index++)
        {
            byte[] data = in.createByteArray();
            super.setTemplate(ImageIndex.valueOf(index), data);
        }
    }

    public FaceRecord(byte[] imageOne)
    {
        super(imageOne);
    }

    public FaceRecord(byte[] imageOne, byte[] imageTwo)
    {
        super(imageOne, imageTwo);
    }

    public FaceRecord(byte[] imageOne, byte[] imageTwo, byte[] imageThree)
    {
        super(imageOne, imageTwo, imageThree);
    }

    public FaceRecord(Bitmap imageOne)
    {
        super(imageOne);
    }

    public FaceRecord(Bitmap imageOne, Bitmap imageTwo)
    {
        super(imageOne, imageTwo);
    }

    public FaceRecord(Bitmap imageOne, Bitmap imageTwo, Bitmap imageThree)
    {
        super(imageOne, imageTwo, imageThree);
    }

    public FaceRecord(String imageOneAbsPath)
    {
        super(imageOneAbsPath);
    }

    public FaceRecord(String imageOneAbsPath, String imageTwoAbsPath)
    {
        super(imageOneAbsPath, imageTwoAbsPath);
    }

    public FaceRecord(String imageOneAbsPath, String imageTwoAbsPath, String imageThreeAbsPath)
    {
        super(imageOneAbsPath, imageTwoAbsPath, imageThreeAbsPath);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        for (byte[] data : super.getImages()) dest.writeByteArray(data);
        for (byte[] template : super.getTemplates()) dest.writeByteArray(template);
    }

    public void setTemplate(byte[] template)
    {
        this.template = template;
    }

    public byte[] getTemplate()
    {
        return template;
    }
}
