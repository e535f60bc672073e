/*
 * Holds UI colour settings as public static hex strings and fills them with fixed defaults the
 * first time showDebugDialog runs, then constructs a Dialog on the given activity with the
 * platform dialog theme. The fields are shared across the process, and any code can set them.
 */
package com.iqiyi.passportsdkplugin.test;

import android.app.Activity;
import android.app.Dialog;

public class TestUIConfig {
    /**
     * Each value is a #RRGGBB colour string, for example "#333333" for this field once the
     * defaults have run.
     */
    public static String textColorLevel1;
    public static String textColorLevel2;
    public static String textColorLevel3;
    public static String textColorPrimary;
    public static String textColorWarning;
    public static String buttonTextColorLight;

    public static String val6_;
    public static String buttonTextColorDark;
    public static String divideLineColorEntrance;
    public static String divideLineColorPage;
    public static String divideLineColorVertical;
    public static String val11;
    public static String val12;

    public static void showDebugDialog(Activity activity){
        // Only textColorLevel1 gates the defaults. Once it is set, this method fills none of the other
        // fields.
        if (textColorLevel1==null){
            textColorLevel1 = "#333333";
            textColorLevel2 = "#666666";
            textColorLevel3 = "#999999";
            textColorPrimary = "#0bbe06";
            textColorWarning = "#e32024";
            val6_ = "#ffffff";
            buttonTextColorLight = "#ffffff";
            buttonTextColorDark = "#23d41e";
            divideLineColorEntrance = "#f1f1f1";
            divideLineColorPage = "#e3e3e3";
            divideLineColorVertical = "#f0f0f0";
            val11 = "#ffffff";
            val12 = "#191919";
        }
        new Dialog(activity, android.R.style.Theme_Dialog);
    }
}
