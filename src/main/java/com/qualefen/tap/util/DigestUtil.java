/*
 * Hashes text or bytes to a lowercase hexadecimal MD5 string.
 */
package com.qualefen.tap.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {

    public static String toMD5(String key){
        // Text is converted with the platform default charset.
        return DigestUtil.toMD5(key.getBytes());
    }

    public static String toMD5(byte[] key){
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Callers receive an empty string instead of an exception when MD5 is unavailable.
            return "";
        }
        md.update(key);
        byte hash[] = md.digest();

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Pads single-digit bytes, e.g. 0x0a becomes "0a", so a digest always gives 32
            // characters.
            if ((0xff & hash[i]) < 0x10) {
                hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
            }
            else {
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hexString.toString();
    }
}
