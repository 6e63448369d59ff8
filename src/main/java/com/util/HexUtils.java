package com.util;

/**
 * Hex text for byte arrays, in the form ApduCommand(String) reads: upper-case pairs, no separators.
 */
public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toString(byte[] data) {
        // A null array gives the same empty string as a zero-length array.
        if (data == null)
            return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask removes sign extension: for (byte)0xA4, b >> 4 is -6, and -6 & 0x0F is 10,
            // which gives 'A'. {0x00, 0xA4} becomes "00A4".
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
