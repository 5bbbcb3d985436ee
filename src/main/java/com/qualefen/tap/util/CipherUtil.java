/*
 * AES-CBC with PKCS5 padding over Base64 strings, using the key's raw bytes. The two-argument pair
 * generates a random IV and stores it ahead of the ciphertext; the three-argument pair takes the
 * IV as a string instead. Every failure inside the cipher is reported as null rather than an
 * exception.
 */
package com.qualefen.tap.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
    /**
     * Key bytes must be 16, 24 or 32 long and the IV 16, otherwise the init exceptions are caught
     * and null is returned; a wrong key or damaged ciphertext usually surfaces as
     * BadPaddingException, also null.
     */
    private static byte[] doFinal(int opmode, byte[] iv, byte[] key, byte[] data){
        try {
            IvParameterSpec ivps = new IvParameterSpec(iv);
            SecretKeySpec sksp = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(opmode, sksp, ivps);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            return null;
        }
    }

    public static String decrypt(String message, String key){
        // the first 16 bytes are the random IV written by encrypt(message, key)
        byte[] decodedMessage = Base64.decode(message, 2);
        // Shorter input cannot even hold the IV.
        if(decodedMessage.length < 16){
            return null;
        }
        byte[] decryptedMessage = doFinal(Cipher.DECRYPT_MODE, Arrays.copyOf(decodedMessage, 16), key.getBytes(), Arrays.copyOfRange(decodedMessage, 16, decodedMessage.length));
        if(decryptedMessage == null){
            return null;
        }
        // Uses the platform default charset, as encrypt does with getBytes().
        return new String(decryptedMessage);
    }

    public static String decrypt(String message, String key, String iv){
        byte[] decodedMessage = Base64.decode(message, 2);

        // iv must encode to 16 bytes in the default charset.
        byte[] decryptedMessage = doFinal(Cipher.DECRYPT_MODE, iv.getBytes(), key.getBytes(), decodedMessage);
        if(decryptedMessage == null){
            return null;
        }
        return new String(decryptedMessage);
    }

    public static String encrypt(String message, String key){
        // a random 16 byte IV, written before the ciphertext
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encryptedMessage = doFinal(Cipher.ENCRYPT_MODE, iv, key.getBytes(), message.getBytes());
        if(encryptedMessage == null){
           return null;
        }
        // Example: a 5-byte message pads to one 16-byte block, so 32 bytes are Base64-encoded to
        // 44 characters.
        byte[] ivAndMessage = Arrays.copyOf(iv, iv.length + encryptedMessage.length);
        System.arraycopy(encryptedMessage, 0, ivAndMessage, iv.length, encryptedMessage.length);
        return Base64.encodeToString(ivAndMessage, 2);
    }

    public static String encrypt(String message, String key, String iv){
        // The same key, IV and message always give the same output, unlike the two-argument form.
        byte[] encryptedMessage = doFinal(Cipher.ENCRYPT_MODE, iv.getBytes(), key.getBytes(), message.getBytes());
        if(encryptedMessage == null){
           return null;
        }
        return Base64.encodeToString(encryptedMessage, 2);
    }
}
