/*
 * Wraps one shared Gson for JSON output and adds a random sampling check.
 */
package org.velreren.basecore.util;

import com.google.gson.Gson;

import java.util.Random;

import org.velreren.android.corejar.CoreLogs;

public final class JsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        if (object == null || gson == null) return "";

        try {
            return gson.toJson(object);
        } catch (Exception error) {
            if (CoreLogs.Log2.isDebug()) throw error;
        }

        return "";
    }

    public static boolean shouldSample(int threshold, int count) {
        if (count < 0 || count < threshold || threshold < 0) return false;
        if (threshold == count) return true;
        Random random = new Random();
        // For example, threshold 10 and count 100 give val in 0..99, which passes for 0..10, so 11
        // of 100 draws pass; count 0 passes only when threshold is 0, and that case returns at the
        // equality check.
        int val = random.nextInt(count);

        return val <= threshold;
    }

}
