/*
 * Holds seven text values about a document and lets Android pass them between components as a
 * Parcel. The public constructor fills the fields directly. writeToParcel flattens them in a fixed
 * order, and CREATOR rebuilds an instance through the Parcel constructor, which reads them back in
 * that same order. Getters return the stored values as they are, so the otherPersons array is
 * shared with whoever holds it.
 */
package com.zalrafen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentData implements Parcelable {

    public String issuingAuthority;
    public String dateOfIssue;
    public String [] otherPersons;
    public String endorsements;
    public String taxRequirements;
    public String documentPersonalizationDate;
    public String serialNumberPersonalizationSystem;

    public DocumentData (String issuingAuthority, String dateOfIssue,
                         String [] otherPersons, String endorsements, String taxRequirements,
                         String documentPersonalizationDate, String serialNumberPersonalizationSystem) {

        this.issuingAuthority = issuingAuthority;
        this.dateOfIssue = dateOfIssue;
        this.otherPersons = otherPersons;
        this.endorsements = endorsements;
        this.taxRequirements = taxRequirements;
        this.documentPersonalizationDate = documentPersonalizationDate;
        this.serialNumberPersonalizationSystem = serialNumberPersonalizationSystem;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping any two reads
     * would put one field's value into another or misread the array length, so both methods must
     * change together.
     */
    protected DocumentData(Parcel in) {
        issuingAuthority = in.readString();
        dateOfIssue = in.readString();
        // createStringArray reads the length prefix written by writeStringArray and yields null
        // when a null array was written.
        otherPersons = in.createStringArray();
        endorsements = in.readString();
        taxRequirements = in.readString();
        documentPersonalizationDate = in.readString();
        serialNumberPersonalizationSystem = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero states that no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(issuingAuthority);
        parcel.writeString(dateOfIssue);
        parcel.writeStringArray(otherPersons);
        parcel.writeString(endorsements);
        parcel.writeString(taxRequirements);
        parcel.writeString(documentPersonalizationDate);
        parcel.writeString(serialNumberPersonalizationSystem);
    }

    /**
     * Used by the platform to unmarshal instances; newArray returns an array of the given size
     * with every slot null.
     */
    public static final Creator<DocumentData> CREATOR = new Creator<DocumentData>() {
        @Override
        public DocumentData createFromParcel(Parcel in) {
            return new DocumentData(in);
        }

        @Override
        public DocumentData[] newArray(int size) {
            return new DocumentData[size];
        }
    };

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public String[] getOtherPersons() {
        return otherPersons;
    }

    public String getEndorsements() {
        return endorsements;
    }

    public String getTaxRequirements() {
        return taxRequirements;
    }

    public String getDocumentPersonalizationDate() {
        return documentPersonalizationDate;
    }

    public String getSerialNumberPersonalizationSystem() {
        return serialNumberPersonalizationSystem;
    }
}
