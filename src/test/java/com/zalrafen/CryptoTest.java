/*
 * Checks round trips of the Crypto helpers: AES with a key derived from a phrase, in byte and
 * String form, and triple DES with a random key. For each cipher the encrypted bytes differ from
 * the clear text, the same key restores it, and a key from another phrase does not.
 */
package com.zalrafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalrafen.biometrics.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private static final byte[] CLEAR = "card holder 0042".getBytes();

    @Test
    public void aesRoundTripsAndWrongKeyFails() {
        byte[] key = Crypto.aesKeyFromPhrase("secret");
        byte[] cipher = Crypto.aesEncrypt(key, CLEAR);
        assertFalse(Arrays.equals(CLEAR, cipher));
        assertArrayEquals(CLEAR, Crypto.aesDecrypt(key, cipher));
        assertEquals("card holder 0042", Crypto.aesDecryptToString(key, Crypto.aesEncrypt(key, "card holder 0042")));
        // The check only needs a result unequal to CLEAR; Arrays.equals also returns false for a
        // null result.
        assertFalse(Arrays.equals(CLEAR, Crypto.aesDecrypt(Crypto.aesKeyFromPhrase("other"), cipher)));
    }

    @Test
    public void des3RoundTripsAndWrongKeyFails() {
        byte[] key = Crypto.des3RandomKey();
        byte[] cipher = Crypto.des3Encrypt(key, CLEAR);
        assertFalse(Arrays.equals(CLEAR, cipher));
        assertArrayEquals(CLEAR, Crypto.des3Decrypt(key, cipher));
        assertFalse(Arrays.equals(CLEAR, Crypto.des3Decrypt(Crypto.des3KeyFromPhrase("other"), cipher)));
    }
}
