/*
 * Carries one match result, an id plus fingerprint, face and iris scores, and converts it to and
 * from text in which fields are joined by commas and records by semicolons; toString writes
 * exactly the four-field form that parse reads.
 */
package com.zalrafen.database;

import java.util.ArrayList;

public class MatchItem {

    /**
     * -1 marks an item whose id was never set; the scores start at 0.
     */
    private int matchId = -1;
    private int fingerprintScore = 0;
    private int faceScore = 0;
    private int irisScore = 0;


    public MatchItem() {
    }

    public MatchItem(int ID, int fingerprintScore, int faceScore, int irisScore) {
        this.matchId = ID;
        this.fingerprintScore = fingerprintScore;
        this.faceScore = faceScore;
        this.irisScore = irisScore;
    }

    public static ArrayList<MatchItem> parseArray(String parcelString) {
        if (parcelString == null || parcelString.isEmpty()) return new ArrayList<>(0);
        ArrayList<MatchItem> list = new ArrayList<>(0);
        // Each segment is parsed on its own and a null result is dropped: "7,80,65,0;bad;3,1,2,3"
        // yields two items, because "bad" has one field. A NumberFormatException from parse is not
        // caught and ends the whole call.
        for (String s : parcelString.split(";")) {
            MatchItem item = MatchItem.parse(s);
            if (item != null)
                list.add(item);
        }
        return list;
    }

    public static MatchItem parse(String parcelString) {
        if (parcelString == null || parcelString.isEmpty()) return null;
        String[] items = parcelString.split(",");
        // Exactly four fields are required. String.split drops trailing empty strings, so "1,2,3,"
        // gives three fields and returns null.
        if (4 != items.length) return null;
        return new MatchItem(
                Integer.parseInt(items[0]),
                Integer.parseInt(items[1]),
                Integer.parseInt(items[2]),
                Integer.parseInt(items[3]));
    }

    public int getID() {
        return matchId;
    }

    public void setID(int val) {
        this.matchId = val;
    }

    public int getFingerprintScore() {
        return fingerprintScore;
    }

    public int getFaceScore() {
        return faceScore;
    }

    public int getIrisScore() {
        return irisScore;
    }

    @Override
    public String toString() {
        return matchId + "," + fingerprintScore + "," + faceScore + "," + irisScore;
    }
}
