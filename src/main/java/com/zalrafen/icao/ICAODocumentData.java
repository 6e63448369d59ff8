/*
 * Holds decoded document data as six inner group objects, DG1, DG2, DG3, DG7, DG11 and DG12, each
 * created with the outer object so none starts null. Callers fill the groups through setters or
 * addFinger and read them back through getters. toString on the outer object joins each group's
 * text in that fixed order for display. Strings, lists and byte arrays serialize by default. The
 * Bitmaps in DG2 and DG7 are carried by private writeObject and readObject hooks that append
 * encoded image bytes after the default fields.
 */
package com.zalrafen.icao;

import android.graphics.Bitmap;

import com.util.BitmapUtils;
import com.util.HexUtils;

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
public class ICAODocumentData implements Serializable {
    /**
     * Only these six groups exist in this class. Every one is a non-static inner class, so it
     * holds a reference to this object and is serialized together with it.
     */
    public DG1 DG1 = new DG1();
    public DG2 DG2 = new DG2();
    public DG3 DG3 = new DG3();
    public DG7 DG7 = new DG7();
    public DG11 DG11 = new DG11();
    public DG12 DG12 = new DG12();


    /**
     * Joins the group texts in field order with no separators. DG1 supplies a leading newline, and
     * DG2, DG3 and DG7 may add nothing when no image or finger data is present.
     */
    @Override
    public String toString() {
        String infoSheet = DG1.toString();
        infoSheet = infoSheet + DG2.toString();
        infoSheet = infoSheet + DG3.toString();
        infoSheet = infoSheet + DG7.toString();
        infoSheet = infoSheet + DG11.toString();
        infoSheet = infoSheet + DG12.toString();
        return infoSheet;
    }

    /**
     * Holds fourteen strings, each starting empty; the setters accept null as given, which
     * toString would print as the word null.
     */
    public class DG1 implements Serializable {

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSurname() {
            return surname;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }

        public String getMiddleName() {
            return middleName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public String getDocumentNumber() {
            return documentNumber;
        }

        public void setDocumentNumber(String documentNumber) {
            this.documentNumber = documentNumber;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public String getDateOfExpiry() {
            return dateOfExpiry;
        }

        public void setDateOfExpiry(String dateOfExpiry) {
            this.dateOfExpiry = dateOfExpiry;
        }

        public String getDocumentCode() {
            return documentCode;
        }

        public void setDocumentCode(String documentCode) {
            this.documentCode = documentCode;
        }

        public String getPrimaryIdentifier() {
            return primaryIdentifier;
        }

        public void setPrimaryIdentifier(String primaryIdentifier) {
            this.primaryIdentifier = primaryIdentifier;
        }

        public String getSecondaryIdentifier() {
            return secondaryIdentifier;
        }

        public void setSecondaryIdentifier(String secondaryIdentifier) {
            this.secondaryIdentifier = secondaryIdentifier;
        }

        public String getIssuingState() {
            return issuingState;
        }

        public void setIssuingState(String issuingState) {
            this.issuingState = issuingState;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getOptionalDataOne() {
            return optionalDataOne;
        }

        public void setOptionalDataOne(String optionalDataOne) {
            this.optionalDataOne = optionalDataOne;
        }

        public String getOptionalDataTwo() {
            return optionalDataTwo;
        }

        public void setOptionalDataTwo(String optionalDataTwo) {
            this.optionalDataTwo = optionalDataTwo;
        }

        private String name = "";
        private String surname = "";
        private String middleName = "";
        private String dateOfBirth = "";
        private String documentNumber = "";
        private String dateOfExpiry = "";
        private String documentCode = "";
        private String primaryIdentifier = "";
        private String secondaryIdentifier = "";
        private String issuingState = "";
        private String nationality = "";
        private String gender = "";
        private String optionalDataOne = "";
        private String optionalDataTwo = "";

        @Override
        public String toString() {
            // The leading newline sets the DG1 block apart at the top of the sheet. The lines then
            // follow their own order, with document number after middle name, rather than the
            // declaration order.
            return "\n" +
                    "Name : " + name + "\n" +
                    "Surname: " + surname + "\n" +
                    "Middle Name: " + middleName + "\n" +
                    "Document Number: " + documentNumber + "\n" +
                    "Date of Birth: " + dateOfBirth + "\n" +
                    "Date of Expiry: " + dateOfExpiry + "\n" +
                    "Document Code: " + documentCode + "\n" +
                    "Primary Identifier: " + primaryIdentifier + "\n" +
                    "Secondary Identifier: " + secondaryIdentifier + "\n" +
                    "Issuing State: " + issuingState + "\n" +
                    "Nationality: " + nationality + "\n" +
                    "Gender: " + gender + "\n" +
                    "Optional Data One: " + optionalDataOne + "\n" +
                    "Optional Data Two: " + optionalDataTwo + "\n";
        }
    }

    /**
     * Holds only the face image and uses the same transient-field and hook scheme as GIdData.DG2,
     * but labels its size lines FaceRecord.
     */
    public class DG2 implements Serializable {
        /**
         * The Bitmap is not Serializable, so it is written as PNG bytes and decoded when read.
         */
        private transient Bitmap faceImage = null;

        /**
         * Default fields go first and the encoded image follows as a single trailing object;
         * readObject below relies on this exact order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(BitmapUtils.toBytes(faceImage));
        }

        /**
         * Reads in the same order writeObject wrote; the cast expects the trailing object to be a
         * byte array or null.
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
         * A 300 by 400 image yields FaceRecord Image Width: 300 and FaceRecord Image Height: 400
         * lines. With no image the result is empty, so the face lines drop out of the sheet.
         */
        @Override
        public String toString() {
            String info = "";
            if (null != faceImage) {
                info = String.format(Locale.ENGLISH,
                        "FaceRecord Image Width: %d\n" +
                        "FaceRecord Image Height: %d\n",
                        faceImage.getWidth(), faceImage.getHeight());
            }
            return info;
        }
    }

    /**
     * Keeps FingerInfo entries in insertion order, duplicates included.
     */
    public class DG3 implements Serializable {
        private ArrayList<FingerInfo> fingers = new ArrayList<FingerInfo>();

        /**
         * Returns the live list rather than a copy, so callers can add or remove entries without
         * calling addFinger.
         */
        public ArrayList<FingerInfo> getFingers() {
            return this.fingers;
        }

        public void addFinger(FingerInfo fingerInfo) {
            this.fingers.add(fingerInfo);
        }

        /**
         * Concatenates each entry's own text with nothing between them, so any line breaks must
         * come from FingerInfo.toString; an empty list gives an empty string.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (FingerInfo info : this.fingers) {
                sb.append(info.toString());
            }
            return sb.toString();
        }
    }

    /**
     * Holds only the signature image and serializes it with the same write-then-read hook pattern
     * as DG2.
     */
    public class DG7 implements Serializable {
        /**
         * Null means no signature was decoded; toString then returns an empty string. The Bitmap
         * is not Serializable, so it is written as PNG bytes and decoded when read.
         */
        private transient Bitmap signature = null;

        /**
         * Order matters here: default fields first, then the encoded signature, which readObject
         * below consumes in the same sequence.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(BitmapUtils.toBytes(signature));
        }

        /**
         * The cast assumes the trailing object written by writeObject is a byte array or null.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            signature = BitmapUtils.toBitmap((byte[]) in.readObject());
        }

        public Bitmap getSignature() {
            return signature;
        }

        public void setSignature(Bitmap signature) {
            this.signature = signature;
        }

        /**
         * A 200 by 80 signature yields Signature Image Width: 200 and Signature Image Height: 80
         * lines, with Locale.ENGLISH keeping the digits ASCII on any device locale.
         */
        @Override
        public String toString() {
            String info = "";
            if (null != signature) {
                info = String.format(Locale.ENGLISH,
                        "Signature Image Width: %d\n" +
                        "Signature Image Height: %d\n",
                        signature.getWidth(), signature.getHeight());
            }
            return info;
        }
    }

    /**
     * Mixes strings, four string lists and one byte array, all starting empty rather than null.
     * The list and array setters store the caller's object itself, so later changes the caller
     * makes show up here too.
     */
    public class DG11 implements Serializable {
        public String getNameOfHolder() {
            return nameOfHolder;
        }

        public void setNameOfHolder(String nameOfHolder) {
            this.nameOfHolder = nameOfHolder;
        }

        /**
         * Returns the stored list itself, so adding to it changes this group without any setter
         * call.
         */
        public ArrayList<String> getOtherNames() {
            return otherNames;
        }

        public void setOtherNames(ArrayList<String> otherNames) {
            this.otherNames = otherNames;
        }

        public String getPersonalNumber() {
            return personalNumber;
        }

        public void setPersonalNumber(String personalNumber) {
            this.personalNumber = personalNumber;
        }

        public String getFullDateOfBirth() {
            return fullDateOfBirth;
        }

        public void setFullDateOfBirth(String fullDateOfBirth) {
            this.fullDateOfBirth = fullDateOfBirth;
        }

        public ArrayList<String> getPlaceOfBirth() {
            return placeOfBirth;
        }

        public void setPlaceOfBirth(ArrayList<String> placeOfBirth) {
            this.placeOfBirth = placeOfBirth;
        }

        public ArrayList<String> getPermanentAddress() {
            return permanentAddress;
        }

        public void setPermanentAddress(ArrayList<String> permanentAddress) {
            this.permanentAddress = permanentAddress;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getProfession() {
            return profession;
        }

        /**
         * Profession is set only through settProfession, since this class has no method called
         * setProfession.
         */
        public void settProfession(String profession) {
            this.profession = profession;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPersonalSummary() {
            return personalSummary;
        }

        public void setPersonalSummary(String personalSummary) {
            this.personalSummary = personalSummary;
        }

        /**
         * Returns the stored array itself, so writes into it change the held proof bytes.
         */
        public byte[] getProofOfCitizenship() {
            return proofOfCitizenship;
        }

        public void setProofOfCitizenship(byte[] proofOfCitizenship) {
            this.proofOfCitizenship = proofOfCitizenship;
        }

        public ArrayList<String> getOtherValidTDNumbers() {
            return otherValidTDNumbers;
        }

        public void setOtherValidTDNumbers(ArrayList<String> otherValidTDNumbers) {
            this.otherValidTDNumbers = otherValidTDNumbers;
        }

        public String getCustodyInformation() {
            return custodyInformation;
        }

        public void setCustodyInformation(String custodyInformation) {
            this.custodyInformation = custodyInformation;
        }

        private String nameOfHolder = "";
        private ArrayList<String> otherNames = new ArrayList<String>();
        private String personalNumber = "";
        private String fullDateOfBirth = "";
        private ArrayList<String> placeOfBirth = new ArrayList<String>();
        private ArrayList<String> permanentAddress = new ArrayList<String>();
        private String phoneNumber = "";
        private String profession = "";
        private String title = "";
        private String personalSummary = "";
        /**
         * Starts as a zero-length array, so until a setter runs, toString hands HexUtils an empty
         * array instead of null.
         */
        private byte[] proofOfCitizenship = new byte[0];
        private ArrayList<String> otherValidTDNumbers = new ArrayList<String>();
        private String custodyInformation = "";

        @Override
        public String toString() {
            // Lists print in the standard ArrayList form: otherNames holding A and B shows Other
            // Names: [A, B], and an empty list shows []. The byte array is rendered through
            // HexUtils.toString.
            return "Name Of Holder: " + nameOfHolder + "\n" +
                    "Other Names: " + otherNames + "\n" +
                    "Personal Number: " + personalNumber + "\n" +
                    "Full Date of Birth: " + fullDateOfBirth + "\n" +
                    "Place of Birth: " + placeOfBirth + "\n" +
                    "Permanent Address: " + permanentAddress + "\n" +
                    "Phone Number: " + phoneNumber + "\n" +
                    "Profession: " + profession + "\n" +
                    "Title: " + title + "\n" +
                    "Personal Summary: " + personalSummary + "\n" +
                    "Proof of Citizenship: " + HexUtils.toString(proofOfCitizenship) + "\n" +
                    "Other valid TD numbers: " + otherValidTDNumbers + "\n" +
                    "Custody Information: " + custodyInformation + "\n";
        }
    }

    /**
     * Holds issue and personalization details as six strings, one string list and two byte arrays,
     * all starting empty.
     */
    public class DG12 implements Serializable {
        public String getIssuingAuthority() {
            return issuingAuthority;
        }

        public void setIssuingAuthority(String issuingAuthority) {
            this.issuingAuthority = issuingAuthority;
        }

        public String getDateOfIssue() {
            return dateOfIssue;
        }

        public void setDateOfIssue(String dateOfIssue) {
            this.dateOfIssue = dateOfIssue;
        }

        public ArrayList<String> getNameOfOtherPersons() {
            return nameOfOtherPersons;
        }

        public void setNameOfOtherPersons(ArrayList<String> nameOfOtherPersons) {
            this.nameOfOtherPersons = nameOfOtherPersons;
        }

        public String getEndorsementObservations() {
            return endorsementObservations;
        }

        public void setEndorsementObservations(String endorsementObservations) {
            this.endorsementObservations = endorsementObservations;
        }

        public String getTaxOrExitRequirements() {
            return taxOrExitRequirements;
        }

        public void setTaxOrExitRequirements(String taxOrExitRequirements) {
            this.taxOrExitRequirements = taxOrExitRequirements;
        }

        /**
         * The front and rear images are kept as raw byte arrays rather than Bitmaps, so they
         * serialize by default and need no custom hook, unlike DG2 and DG7.
         */
        public byte[] getImageOfFront() {
            return imageOfFront;
        }

        public void setImageOfFront(byte[] imageOfFront) {
            this.imageOfFront = imageOfFront;
        }

        public byte[] getImageOfRear() {
            return imageOfRear;
        }

        public void setImageOfRear(byte[] imageOfRear) {
            this.imageOfRear = imageOfRear;
        }

        public String getDateTimeOfPersonalization() {
            return dateTimeOfPersonalization;
        }

        public void setDateTimeOfPersonalization(String dateTimeOfPersonalization) {
            this.dateTimeOfPersonalization = dateTimeOfPersonalization;
        }

        public String getPersonalizationSystemSerialNumber() {
            return personalizationSystemSerialNumber;
        }

        public void setPersonalizationSystemSerialNumber(String personalizationSystemSerialNumber) {
            this.personalizationSystemSerialNumber = personalizationSystemSerialNumber;
        }

        private String issuingAuthority = "";
        private String dateOfIssue = "";
        private ArrayList<String> nameOfOtherPersons = new ArrayList<String>();
        private String endorsementObservations = "";
        private String taxOrExitRequirements = "";
        /**
         * Both image arrays start with zero length, so toString passes HexUtils empty arrays until
         * the setters run.
         */
        private byte[] imageOfFront = new byte[0];
        private byte[] imageOfRear = new byte[0];
        private String dateTimeOfPersonalization = "";
        private String personalizationSystemSerialNumber = "";

        @Override
        public String toString() {
            // Both image arrays pass through HexUtils.toString instead of being summarised by
            // width and height as the Bitmap groups are. The other-persons list prints in
            // bracketed ArrayList form.
            return "Issuing Authority: " + issuingAuthority + "\n" +
                    "Date of Issue: " + dateOfIssue + "\n" +
                    "Name of Other Persons: " + nameOfOtherPersons + "\n" +
                    "Endorsement & Observations: " + endorsementObservations + "\n" +
                    "Tax or Exit Requirements: " + taxOrExitRequirements + "\n" +
                    "Image of Front: " + HexUtils.toString(imageOfFront) + "\n" +
                    "Image of Rear: " + HexUtils.toString(imageOfRear) + "\n" +
                    "Date & Time of Personalization: " + dateTimeOfPersonalization + "\n" +
                    "Personalization System Serial Number: " + personalizationSystemSerialNumber + "\n";
        }
    }

}
