/*
 * Defines three dotted package-name constants, each built from a pipe-separated literal, and maps
 * the running app's package name onto one of the first two.
 */
package org.velreren.device;

import android.content.Context;
import android.support.annotation.NonNull;

public class AppFlavor {
    public static final String qiyiPackage = "com|qiyi|video".replace('|', '.');


    public static final String ppsPackage = "tv|pps|mobile".replace('|', '.');


    public static final String padPackage = "com|qiyi|video|pad".replace('|', '.');


    /**
     * Returns the second constant only when the package matches it exactly; every other package,
     * including the third constant, yields the first constant.
     */
    public static String getFlavorPackage(@NonNull Context ctx) {
        String packageId = ctx.getPackageName();
        if (ppsPackage.equals(packageId)) {
            return ppsPackage;
        }
        if (qiyiPackage.equals(packageId)) {
            return qiyiPackage;
        }
        return qiyiPackage;
    }
}
