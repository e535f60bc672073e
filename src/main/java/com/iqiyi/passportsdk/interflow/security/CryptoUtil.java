/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging the ciphertext
 * as hex text. The key is derived from the device model and SDK level, and the IV is the decimal
 * text of a seed, so both sides must run on the same device and use the same seed. The
 * one-argument overloads use the fixed default seed. Both directions return null on any failure.
 */
package com.iqiyi.passportsdk.interflow.security;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final long DEFAULT_SEED = 1234567887654321L;

    private static byte hexCharToByte(char ch) {
        // Handles uppercase digits only; hexToBytes uppercases its input first, so the lowercase
        // output of toHex still parses.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static long randomSeed() {
        // The random int moves the default seed by at most about 2.1 billion, so the result keeps
        // 16 decimal digits (1234567887654321 + 2147483647 = 1234570035137968) and its text always
        // gives the 16-byte IV that AES requires.
        return DEFAULT_SEED + new SecureRandom().nextInt();
    }

    public static String encrypt(String content) {
        return encrypt(content, DEFAULT_SEED);
    }

    public static String encrypt(String content, long seed) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            byte[] raw = getKey().getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(String.valueOf(seed).getBytes());// 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // Uses the platform default charset, and decrypt rebuilds the string with the same
            // default.
            byte[] encrypted = cipher.doFinal(content.getBytes());
            return toHex(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String toHex(byte[] buf) {
        if (buf == null || buf.length <= 0) {
            return null;
        }
        StringBuilder result = new StringBuilder("");
        for (int i = 0; i < buf.length; i++) {
            String temp = Integer.toHexString(buf[i] & 0xFF);
            // Pads single-digit values, so byte 0x0A becomes "0a" and every byte takes exactly two
            // lowercase characters.
            if (temp.length() < 2) {
                result.append(0);
            }
            result.append(temp);
        }
        return result.toString();
    }

    // 16-character key taken from the end of the seed, device model and SDK level
    private static String getKey() {
        String strKey = DEFAULT_SEED + Build.MODEL + Build.VERSION.SDK_INT;
        // Keeps the last 16 characters as the AES key; for a 7-character model on SDK level 30,
        // the model and level supply 9 characters and the other 7 come from the end of the seed
        // digits.
        return strKey.substring(strKey.length() - 16, strKey.length());
    }

    public static String decrypt(String content) {
        return decrypt(content, DEFAULT_SEED);
    }

    public static String decrypt(String content, long seed) {
        try {
            byte[] raw = getKey().getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(String.valueOf(seed).getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted = hexToBytes(content);
            byte[] original = cipher.doFinal(encrypted);
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Integer division halves the length, so a trailing odd character is ignored.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Shift binds tighter than & and |, so "A3" gives 10 << 4 | 3 = 163, stored as byte
            // -93.
            bytes[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]) & 0xFF);
        }
        return bytes;
    }
}
