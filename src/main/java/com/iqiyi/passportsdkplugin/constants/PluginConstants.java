/*
 * Holds ten public static, mutable string slots with no initial value; any code that assigns one
 * shares it process-wide, and each reads as null until set.
 */
package com.iqiyi.passportsdkplugin.constants;

public class PluginConstants {
    public static String firstValue;
    public static String secondValue;
    public static String thirdValue;
    public static String fourthValue;
    public static String fifthValue;
    public static String sixthValue;
    public static String seventhValue;
    public static String eighthValue;
    public static String ninthValue;
    public static String tenthValue;
}
