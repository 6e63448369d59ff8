/*
 * Pairs the raw bytes of one fingerprint template with a one-byte position code, and turns that
 * code into a readable finger name for display.
 */
package com.zalrafen.icao;

import java.io.Serializable;

public class GhanaIdCardFpTemplateInfo implements Serializable {
    byte[] minutiae  = null;
    byte position;

    /**
     * Keeps the caller's array itself rather than a copy, so later writes to that array show
     * through getMinutiae.
     */
    public GhanaIdCardFpTemplateInfo(byte[] fpTemplate, byte position) {
        this.minutiae = fpTemplate;
        this.position = position;
    }

    public byte getPosition(){
        return position;
    }

    public String getPositionName(){
        return nameForPosition(position);
    }

    public byte[] getMinutiae(){
        return this.minutiae;
    }

    /**
     * The byte position widens to int with its sign, so any code outside the ten listed values,
     * negatives included, yields unknown Finger. For example, 9 gives Right Pointer and 7 falls to
     * the default.
     */
    String nameForPosition(int position) {
        switch (position) {
            case 5:
                return "Right Thumb";
            case 6:
                return "Left Thumb";
            case 9:
                 return "Right Pointer";
            case 10:
                return "Left Pointer";
            case 13:
                return "Right Middle Finger";
            case 14:
                 return "Left Middle Finger";
            case 17:
                return "Right Ring Finger";
            case 18:
                return "Left Ring Finger";
            case 21:
                return "Right Little Finger";
            case 22:
                return "Left Little Finger";
            default:
                return "unknown Finger";
        }
    }
}
