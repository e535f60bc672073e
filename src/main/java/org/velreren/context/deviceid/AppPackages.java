/*
 * Holds dotted package-name constants and compares the running app's package name against them.
 * Each constant is built by replacing '|' with '.' in its literal.
 */
package org.velreren.context.deviceid;

import android.content.Context;
import android.support.annotation.NonNull;

public class AppPackages {
    public static final String qiyiVideoPackage = "com|qiyi|video".replace('|', '.');
    public static final String ppsPackage = "tv|pps|mobile".replace('|', '.');
    public static final String qiyiVideoPadPackage = "com|qiyi|video|pad".replace('|', '.');
    public static final String qiyiVideoChildPackage = "com|qiyi|video|child".replace('|', '.');
    public static final String paopaoPackage = "com|iqiyi|paopao".replace('|', '.');

    public static boolean isNotPpsApp(@NonNull Context context) {
        String packageName = context.getPackageName();
        return !ppsPackage.equals(packageName);
    }

    @Deprecated
    public static String getPackageVariant(@NonNull Context context) {
        String packageName = context.getPackageName();
        // Returns the PPS package only when the running package equals it. Both other branches
        // return the main video package, so the pad and child package names also map to that
        // value.
        return ppsPackage.equals(packageName) ? ppsPackage : (qiyiVideoPackage.equals(packageName) ? qiyiVideoPackage : qiyiVideoPackage);
    }
}
