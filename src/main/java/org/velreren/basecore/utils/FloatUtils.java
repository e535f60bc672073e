package org.velreren.basecore.utils;

public class FloatUtils {
    static final float EPSILON = 0.00001f;

    public static boolean floatsEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isEqual(float a, float b) {
        return floatsEqual(a, b);
    }
}
