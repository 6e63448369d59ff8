/*
 * Carries the fields of a document's identity record, including the holder's names, birth and
 * expiration dates and sex flag, in a form Android can send through a Parcel. Values come in
 * through the public constructor or the Parcel constructor and go out through writeToParcel. They
 * are read with the getters or through the public fields directly. The writes in writeToParcel and
 * the reads in the Parcel constructor must match field for field.
 */
package com.zalrafen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MRZData implements Parcelable {

    public String type;
    public String documentType;
    public String issuer;
    public String documentNumber;
    public String dateOfBirth;
    public boolean isFemale;
    public String expirationDate;
    public String nationality;
    public String lastName;
    public String[] givenNames;

    public MRZData(String type, String documentType, String issuer,
                   String documentNumber, String dateOfBirth, boolean isFemale,
                   String expirationDate, String nationality, String lastName, String[] givenNames) {
        
        this.type = type;
        this.documentType = documentType;
        this.issuer = issuer;
        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.isFemale = isFemale;
        this.expirationDate = expirationDate;
        this.nationality = nationality;
        this.lastName = lastName;
        // givenNames is kept by reference, so later changes to the caller's array show through
        // getGivenNames.
        this.givenNames = givenNames;
    }

    protected MRZData(Parcel in) {
        type = in.readString();
        documentType = in.readString();
        issuer = in.readString();
        documentNumber = in.readString();
        dateOfBirth = in.readString();
        // The flag travels as one byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isFemale = in.readByte() != 0;
        expirationDate = in.readString();
        nationality = in.readString();
        lastName = in.readString();
        givenNames = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(documentType);
        parcel.writeString(issuer);
        parcel.writeString(documentNumber);
        parcel.writeString(dateOfBirth);
        // Must stay at this position, between dateOfBirth and expirationDate, to match the
        // readByte in the Parcel constructor.
        parcel.writeByte((byte) (isFemale ? 1 : 0));
        parcel.writeString(expirationDate);
        parcel.writeString(nationality);
        parcel.writeString(lastName);
        parcel.writeStringArray(givenNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MRZData> CREATOR = new Creator<MRZData>() {
        @Override
        public MRZData createFromParcel(Parcel in) {
            return new MRZData(in);
        }

        @Override
        public MRZData[] newArray(int size) {
            return new MRZData[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public boolean isFemale() {
        return isFemale;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getNationality() {
        return nationality;
    }

    public String getLastName() {
        return lastName;
    }

    public String[] getGivenNames() {
        return givenNames;
    }
}
