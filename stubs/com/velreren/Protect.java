/*
 * Stand-in for the host's native security library com.velreren.Protect (a device signature "qdsc"
 * that the passport server checks). It signs the application package and the given data with SHA-1.
 */
package com.velreren;

import android.content.Context;

import java.security.MessageDigest;

public class Protect {

    public static String getQdsc(Context context, String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update((context == null ? "" : context.getPackageName()).getBytes("UTF-8"));
            digest.update(String.valueOf(data).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new Error(e);
        }
    }
}
