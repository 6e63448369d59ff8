/*
 * Bundles thirteen values about a document holder so Android can hand them across components as a
 * Parcel. Most are strings, plus a string array of other names and a raw byte array. The
 * constructors and writeToParcel list the fields in the same order, and the Parcel constructor
 * depends on that order to put each value back in its field. Getters hand back the stored
 * references, so the two arrays are shared with callers rather than copied.
 */
package com.zalrafen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalData implements Parcelable {

    public String nameOfHolder;
    public String [] otherNames;
    public String personalNumber;
    public String dateOfBirth;
    public String placeOfBirth;
    public String permanentAddress;
    public String telephone;
    public String profession;
    public String title;
    public String personalSummary;
    /**
     * This class does not inspect these raw bytes; they are written and read as a length-prefixed
     * byte array.
     */
    public byte [] proofOfCitizenship;
    public String otherTDNumbers;
    public String custodyInformation;

    public PersonalData(String nameOfHolder, String[] otherNames,
                        String personalNumber, String dateOfBirth,
                        String placeOfBirth, String permanentAddress,
                        String telephone, String profession, String title,
                        String personalSummary, byte[] proofOfCitizenship,
                        String otherTDNumbers, String custodyInformation) {

        this.nameOfHolder = nameOfHolder;
        this.otherNames = otherNames;
        this.personalNumber = personalNumber;
        this.dateOfBirth = dateOfBirth;
        this.placeOfBirth = placeOfBirth;
        this.permanentAddress = permanentAddress;
        this.telephone = telephone;
        this.profession = profession;
        this.title = title;
        this.personalSummary = personalSummary;
        // Arrays are stored by reference, not copied, so a caller that mutates otherNames or
        // proofOfCitizenship after construction changes this object too.
        this.proofOfCitizenship = proofOfCitizenship;
        this.otherTDNumbers = otherTDNumbers;
        this.custodyInformation = custodyInformation;
    }

    /**
     * Each read must mirror the matching write in writeToParcel. The string array sits second and
     * the byte array eleventh, and a mismatch would shift every later field.
     */
    protected PersonalData(Parcel in) {
        nameOfHolder = in.readString();
        otherNames = in.createStringArray();
        personalNumber = in.readString();
        dateOfBirth = in.readString();
        placeOfBirth = in.readString();
        permanentAddress = in.readString();
        telephone = in.readString();
        profession = in.readString();
        title = in.readString();
        personalSummary = in.readString();
        // createByteArray returns null when writeByteArray was given null, so a missing value
        // survives the round trip as null.
        proofOfCitizenship = in.createByteArray();
        otherTDNumbers = in.readString();
        custodyInformation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nameOfHolder);
        parcel.writeStringArray(otherNames);
        parcel.writeString(personalNumber);
        parcel.writeString(dateOfBirth);
        parcel.writeString(placeOfBirth);
        parcel.writeString(permanentAddress);
        parcel.writeString(telephone);
        parcel.writeString(profession);
        parcel.writeString(title);
        parcel.writeString(personalSummary);
        parcel.writeByteArray(proofOfCitizenship);
        parcel.writeString(otherTDNumbers);
        parcel.writeString(custodyInformation);
    }

    /**
     * The platform calls createFromParcel to rebuild an instance from a Parcel; newArray gives a
     * sized array with null slots.
     */
    public static final Creator<PersonalData> CREATOR = new Creator<PersonalData>() {
        @Override
        public PersonalData createFromParcel(Parcel in) {
            return new PersonalData(in);
        }

        @Override
        public PersonalData[] newArray(int size) {
            return new PersonalData[size];
        }
    };

    public String getNameOfHolder() {
        return nameOfHolder;
    }

    public String[] getOtherNames() {
        return otherNames;
    }

    public String getPersonalNumber() {
        return personalNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getProfession() {
        return profession;
    }

    public String getTitle() {
        return title;
    }

    public String getPersonalSummary() {
        return personalSummary;
    }

    public byte[] getProofOfCitizenship() {
        // Returns the internal array itself, so writes into it alter this object's state.
        return proofOfCitizenship;
    }

    public String getOtherTDNumbers() {
        return otherTDNumbers;
    }

    public String getCustodyInformation() {
        return custodyInformation;
    }
}
