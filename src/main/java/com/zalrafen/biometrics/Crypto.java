/*
 * Wraps javax.crypto for AES and triple-DES (DESede) over byte arrays or UTF-8 text. Each public
 * method fixes a key length, algorithm name, transformation and IV, then delegates to the shared
 * private encrypt or decrypt helper. That helper first pads or truncates the key to the fixed
 * length. Keys come from the shared SecureRandom, from caller bytes, or from a passphrase's UTF-8
 * bytes. Exceptions raised after the key is padded are caught and returned as null, so callers
 * test for null rather than catch.
 */
package com.zalrafen.biometrics;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class combines all the AES/DES3 encryption code into one place.
 */

@SuppressWarnings("unused")
public class Crypto {

    /**
     * Shared by every random-key call; declared as Random but backed by SecureRandom, so nextBytes
     * draws secure random bytes.
     */
    private static Random rnd= new SecureRandom();

    /**
     * Lengths are in bytes: 32 gives a 256-bit AES key, and 24 gives three 8-byte DES keys for
     * DESede.
     */
    public final static int AES_KEY_LENGTH= 32;
    public final static int DES3_KEY_LENGTH= 24;

    /**
     * Fills a new array of len bytes from rnd.
     */
    private static byte[] rndKey(int len) {
        byte[] buf= new byte[len];
        rnd.nextBytes(buf);
        return buf;
    }

    /**
     * Returns the same array, not a copy, when it already has len bytes. Otherwise it copies the
     * first min(key.length, len) bytes into a zero-filled array: a 5-byte key at len 32 gets 27
     * trailing zeros, and a 40-byte key keeps its first 32. A null key throws at key.length.
     */
    private static byte[] padKey(byte[] key, int len) {
        if (len == key.length) {
            return key;
        }
        byte[] n= new byte[len];
        System.arraycopy(key, 0, n, 0, Math.min(key.length, n.length));
        return n;
    }

    /**
     * Returns a key of the given length, zero-padded or truncated, derived from the UTF-8
     * bytes of a passphrase.
     */
    private static byte[] keyFromPhrase(final String passphrase, int len) {
        // A null passphrase throws inside the try and yields null instead of a key.
        try {
            byte[] key= passphrase.getBytes("UTF-8");
            return padKey(key, len);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key is padded before the try, so a null key throws here instead of returning null. A
     * non-null IV is passed to init, while a null IV initialises with the key alone.
     */
    private static byte[] encrypt(byte[] key, byte[] clearInput, int keyLen, String keyAlgo, String keyCipher, byte[] iv) {
        key= padKey(key, keyLen);
        try {
            SecretKey sk= new SecretKeySpec(key, keyAlgo);
            Cipher cipher= Cipher.getInstance(keyCipher);
            if (null != iv) {
                IvParameterSpec ivps = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, sk, ivps);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, sk);
            }
            return cipher.doFinal(clearInput);
        } catch (Exception e) {
            // Logs the exception message at debug level and signals failure by returning null.
            Log.d("ENCRYPTION ERROR",e.getMessage());
            return null;
        }
    }

    /**
     * Encodes the text as UTF-8 and delegates to the byte version; any exception, including a null
     * clearText, yields null.
     */
    private static byte[] encrypt(byte[] key, String clearText, int keyLen, String keyAlgo,
                                    String keyCipher, byte[] iv) {
        try {
            byte[] clearInput= clearText.getBytes("UTF-8");
            return encrypt(key,clearInput, keyLen, keyAlgo, keyCipher, iv);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirrors encrypt in DECRYPT_MODE. The key length, transformation and IV must match those used
     * to encrypt, or doFinal may throw and null is returned.
     */
    private static byte[] decrypt(byte[] key, byte[] cipherInput, int keyLen,
                                    String keyAlgo, String keyCipher, byte[] iv) {
        key= padKey(key, keyLen);
        try {
            SecretKey sk= new SecretKeySpec(key, keyAlgo);
            Cipher cipher= Cipher.getInstance(keyCipher);
            if (null != iv) {
                IvParameterSpec ivps = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, sk, ivps);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, sk);
            }
            return cipher.doFinal(cipherInput);
        } catch (Exception e) {
            Log.d("DECRYPTION ERROR: ",e.getMessage());
            return null;
        }
    }

    private static String decryptToString(byte[] key, byte[] cipherInput, int keyLen,
                                            String keyAlgo, String keyCipher, byte[] iv) {
        // A null from decrypt is passed straight through.
        byte[] plain= decrypt(key,cipherInput,keyLen,keyAlgo,keyCipher,iv);
        if (null == plain)
            return null;
        // Decodes with the platform default charset.
        return new String(plain);
    }

    /**
     * Fresh 32-byte key from the shared SecureRandom.
     */
    public static byte[] aesRandomKey() {
        return rndKey(AES_KEY_LENGTH);
    }
    /**
     * Zero-pads or truncates to exactly 32 bytes.
     */
    public static byte[] aesPadKey(byte[] key) {
        return padKey(key,AES_KEY_LENGTH);
    }
    public static byte[] aesKeyFromPhrase(final String passphrase) {
        return keyFromPhrase(passphrase,AES_KEY_LENGTH);
    }

    /**
     * Checks only the length; a null key throws.
     */
    public static boolean aesKeyLengthCorrect(final byte[] key) {
        return (AES_KEY_LENGTH==key.length);
    }

    /**
     * Encrypt a byte string using an AES key.
     * @param key AES key
     * @param clearInput data to be encrypted
     * @return AES-encrypted data (stream of bytes)
     */
    public static byte[] aesEncrypt(byte[] key, byte[] clearInput) {
        // ECB with PKCS5 padding and no IV. Output length is the input rounded up to the next
        // multiple of 16, with a full extra block when the input is already aligned: 20 bytes
        // become 32, and 16 become 32.
        return encrypt(key,clearInput,AES_KEY_LENGTH,"AES","AES/ECB/PKCS5Padding",null);
    }
    /**
     * Encrypt a string using an AES key.
     * @param key AES key
     * @param clearText data to be encrypted
     * @return AES-encrypted data (stream of bytes)
     */
    public static byte[] aesEncrypt(byte[] key, String clearText) {
        // The text is encoded as UTF-8 before encryption.
        return encrypt(key,clearText,AES_KEY_LENGTH,"AES","AES/ECB/PKCS5Padding",null);
    }
    /**
     * Returns null when the cipher throws, for example on input whose length is not a multiple of
     * 16.
     */
    public static byte[] aesDecrypt(byte[] key, byte[] cipherInput) {
        return decrypt(key,cipherInput,AES_KEY_LENGTH,"AES","AES/ECB/PKCS5Padding",null);
    }
    public static String aesDecryptToString(byte[] key, byte[] cipherInput) {
        return decryptToString(key,cipherInput,AES_KEY_LENGTH,"AES","AES/ECB/PKCS5Padding",null);
    }

    // Same functions for DES3

    private static byte[] ivZeroes= {0,0,0,0,0,0,0,0};

    /**
     * Fresh 24-byte key from the shared SecureRandom.
     */
    public static byte[] des3RandomKey() {
        return rndKey(DES3_KEY_LENGTH);
    }
    public static byte[] des3PadKey(byte[] key) {
        return padKey(key,DES3_KEY_LENGTH);
    }
    public static byte[] des3KeyFromPhrase(final String passphrase) {
        return keyFromPhrase(passphrase,DES3_KEY_LENGTH);
    }

    /**
     * Checks only the length; a null key throws.
     */
    public static boolean des3KeyLengthCorrect(final byte[] key) {
        return (DES3_KEY_LENGTH==key.length);
    }

    public static byte[] des3Encrypt(byte[] key, byte[] clearInput) {
        // CBC with the fixed eight-byte ivZeroes array. The decrypt methods pass the same IV, so
        // output from these methods decrypts with them. Output is padded to a multiple of 8: 10
        // bytes become 16.
        return encrypt(key,clearInput,DES3_KEY_LENGTH,"DESede","DESede/CBC/PKCS5Padding",ivZeroes);
    }
    public static byte[] des3Encrypt(byte[] key, String clearText) {
        return encrypt(key,clearText,DES3_KEY_LENGTH,"DESede","DESede/CBC/PKCS5Padding",ivZeroes);
    }
    public static byte[] des3Decrypt(byte[] key, byte[] cipherInput) {
        return decrypt(key,cipherInput,DES3_KEY_LENGTH,"DESede","DESede/CBC/PKCS5Padding",ivZeroes);
    }
    public static String des3DecryptToString(byte[] key, byte[] cipherInput) {
        // Same null and charset behavior as the AES string variant.
        return decryptToString(key,cipherInput,DES3_KEY_LENGTH,"DESede","DESede/CBC/PKCS5Padding",ivZeroes);
    }

}
