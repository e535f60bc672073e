/*
 * Four region values; LocaleUtils maps CN and MO to "zh_CN" and TW and HK to "zh_TW".
 */
package org.velreren.locale;

public enum Region2 {
    CN,
    TW,
    HK,
    MO
}
