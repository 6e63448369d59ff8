/*
 * Holds the decoded contents of one card as eleven inner group objects, DG1 through DG11, each
 * created along with the outer object so no group reference starts null. Callers fill a group
 * through its setters, or through addFinger for DG10, and read it back through its getters. For
 * display, toString on the outer object appends every group's own text in declaration order. The
 * whole tree is Serializable: string and list groups use default serialization, while DG2 carries
 * its Bitmap through private writeObject and readObject hooks.
 */
package com.zalrafen.icao;

import android.graphics.Bitmap;

import com.util.BitmapUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Data structure used to store all decoded data types as fields, while providing helper toString
 * methods to dump all Data Group (e.g. DG1), strings to the UI.
 */
public class GIdData implements Serializable {
    /**
     * Every group is a non-static inner class, so it is created through this instance and keeps a
     * reference to it; serializing a group therefore also writes the enclosing GIdData.
     */
    public DG1 DG1 = new DG1();
    public DG2 DG2 = new DG2();
    public DG3 DG3 = new DG3();
    public DG4 DG4 = new DG4();
    public DG5 DG5 = new DG5();
    public DG6 DG6 = new DG6();
    public DG7 DG7 = new DG7();
    public DG8 DG8 = new DG8();
    public DG9 DG9 = new DG9();
    public DG10 DG10 = new DG10();
    public DG11 DG11 = new DG11();

    /**
     * Joins the group texts DG1 to DG11 with no separators, relying on each group to end its own
     * lines with a newline; DG2 adds nothing when no image is set and DG10 adds nothing when it
     * has no fingers.
     */
    @Override
    public String toString() {
        String infoSheet = DG1.toString();
        infoSheet = infoSheet + DG2.toString();
        infoSheet = infoSheet + DG3.toString();
        infoSheet = infoSheet + DG4.toString();
        infoSheet = infoSheet + DG5.toString();
        infoSheet = infoSheet + DG6.toString();
        infoSheet = infoSheet + DG7.toString();
        infoSheet = infoSheet + DG8.toString();
        infoSheet = infoSheet + DG9.toString();
        infoSheet = infoSheet + DG10.toString();
        infoSheet = infoSheet + DG11.toString();
        return infoSheet;
    }

    /**
     * All four strings start empty, but the setters store whatever is passed, so a null set makes
     * toString print the word null for that line.
     */
    public class DG1 implements Serializable {
        public String getGivenName() {
            return givenName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public String getSurName() {
            return surName;
        }

        public void setSurName(String surName) {
            this.surName = surName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        private String givenName = "";
        private String surName = "";
        private String middleName = "";
        private String gender = "";

        @Override
        public String toString() {
            // Middle name is printed between given name and surname, which is not the order the
            // fields are declared in.
            return "Given name: " + givenName + "\n" +
                    "Middle name: " + middleName + "\n" +
                    "Surname: " + surName + "\n" +
                    "Gender: " + gender + "\n";
        }
    }

    /**
     * Only the face image lives here, and because that field is transient, the two private hooks
     * below are the only path by which it survives serialization.
     */
    public class DG2 implements Serializable {
        /**
         * The Bitmap is not Serializable, so it is written as PNG bytes and decoded when read.
         */
        private transient Bitmap faceImage = null;

        /**
         * Default fields are written first and the image bytes after them as one extra object;
         * readObject must consume them in exactly this order or the stream falls out of step.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(BitmapUtils.toBytes(faceImage));
        }

        /**
         * Mirrors writeObject, reading the default fields and then the trailing object; the cast
         * expects that object to be a byte array or null.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            faceImage = BitmapUtils.toBitmap((byte[]) in.readObject());
        }

        public Bitmap getFaceImage() {
            return faceImage;
        }

        public void setFaceImage(Bitmap faceBitmap) {
            this.faceImage = faceBitmap;
        }

        /**
         * A 480 by 640 image gives the lines Face Image Width: 480 and Face Image Height: 640.
         * With no image it returns an empty string, so the sheet shows no face section at all.
         */
        @Override
        public String toString() {
            String info = "";
            if (null != faceImage) {
                // Locale.ENGLISH keeps the %d values in ASCII digits whatever the device locale
                // is.
                info = String.format(Locale.ENGLISH,
                        "Face Image Width: %d\n" +
                        "Face Image Height: %d\n",
                        faceImage.getWidth(), faceImage.getHeight());
            }
            return info;
        }
    }

    /**
     * Holds three address strings, each empty until set.
     */
    public class DG3 implements Serializable {
        public String getStreetAddress() {
            return streetAddress;
        }

        public void setStreetAddress(String streetAddress) {
            this.streetAddress = streetAddress;
        }

        public String getStreetNumber() {
            return streetNumber;
        }

        public void setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Unlike every other setter in this file, this one turns a null argument into an empty
         * string; because the field also starts empty, getDescription never returns null.
         */
        public void setDescription(String description) {
            if (null == description) description = "";
            this.description = description;
        }

        private String streetAddress = "";
        private String streetNumber = "";
        private String description = "";

        @Override
        public String toString() {
            return "Street Address: " + streetAddress + "\n" +
                    "Street number: " + streetNumber + "\n" +
                    "description: " + description + "\n";
        }
    }

    /**
     * Holds three location strings, all empty until set; toString prints them as Zip, City and
     * Country lines.
     */
    public class DG4 implements Serializable {
        public String getZipLocation() {
            return zipLocation;
        }

        public void setZipLocation(String zipLocation) {
            this.zipLocation = zipLocation;
        }

        public String getCityLocation() {
            return cityLocation;
        }

        public void setCityLocation(String cityLocation) {
            this.cityLocation = cityLocation;
        }

        public String getCountryOfResidenceLocation() {
            return countryOfResidenceLocation;
        }

        public void setCountryOfResidenceLocation(String countryOfResidenceLocation) {
            this.countryOfResidenceLocation = countryOfResidenceLocation;
        }

        private String zipLocation = "";
        private String cityLocation = "";
        private String countryOfResidenceLocation="";

        @Override
        public String toString() {
            return "Zip: " + zipLocation + "\n" +
                    "City: " + cityLocation + "\n" +
                    "Country: " + countryOfResidenceLocation + "\n";
        }
    }

    public class DG5 implements Serializable {
        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        /**
         * This field has no initializer, unlike most strings here, so it stays null until
         * setDateOfBirth runs and toString then prints Date Of  Birth: null.
         */
        private String dateOfBirth;

        @Override
        public String toString() {
            return "Date Of  Birth: " + dateOfBirth + "\n";
        }
    }

    /**
     * Holds the single nin string, empty by default and printed under the label NIN.
     */
    public class DG6 implements Serializable {
        public String getNin() {
            return nin;
        }

        public void setNin(String nin) {
            this.nin = nin;
        }

        private String nin = "";

        @Override
        public String toString() {
            return "NIN: " + nin + "\n";
        }
    }

    /**
     * Holds one tracking number string, empty until set.
     */
    public class DG7 implements Serializable {
        public String getTrackingNumber() {
            return trackingNumber;
        }

        public void setTrackingNumber(String trackingNumber) {
            this.trackingNumber = trackingNumber;
        }

        private String trackingNumber = "";

        @Override
        public String toString() {
            return "Tracking Number: " + trackingNumber + "\n";
        }
    }

    /**
     * Holds one next-of-kin string, empty until set.
     */
    public class DG8 implements Serializable {
        public String getNextOfKin() {
            return nextOfKin;
        }

        public void setNextOfKin(String nextOfKin) {
            this.nextOfKin = nextOfKin;
        }

        private String nextOfKin = "";

        @Override
        public String toString() {
            return "Next of Kin: " + nextOfKin + "\n";
        }
    }

    public class DG9 implements Serializable {
        public String getValidityDate() {
            return validityDate;
        }

        public void setValidityDate(String validityDate) {
            this.validityDate = validityDate;
        }

        /**
         * This field has no initializer, so it stays null until setValidityDate runs and toString
         * prints Validity Date: null in the meantime.
         */
        private String validityDate;

        @Override
        public String toString() {
            return "Validity Date: " + validityDate + "\n";
        }
    }

    /**
     * Collects fingerprint template entries in the order they are added; duplicates are kept
     * because the list does no checking.
     */
    public class DG10 implements Serializable {
        private ArrayList<GhanaIdCardFpTemplateInfo> fingers =
                new ArrayList<GhanaIdCardFpTemplateInfo>();

        /**
         * Returns the live list rather than a copy, so a caller that adds or removes entries
         * changes this group directly, without going through addFinger.
         */
        public ArrayList<GhanaIdCardFpTemplateInfo> getFingers() {
            return this.fingers;
        }

        public void addFinger(GhanaIdCardFpTemplateInfo fingerInfo) {
            this.fingers.add(fingerInfo);
        }

        /**
         * Prints one position name per finger. Entries with positions 5 and 10 give Right Thumb
         * and Left Pointer on two lines, and an empty list gives an empty string.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (GhanaIdCardFpTemplateInfo info : this.fingers) {
                sb.append(info.getPositionName() + "\n");
            }
            return sb.toString();
        }
    }

    /**
     * Holds one card type string, empty until set.
     */
    public class DG11 implements Serializable {
        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        private String cardType = "";

        @Override
        public String toString() {
            return "Card Type: " + cardType + "\n";
        }
    }
}
