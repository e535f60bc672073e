/*
 * Turns the system region held by a single static RegionState into a language code string.
 */
package org.velreren.locale;

public class LocaleUtils {
    private static RegionState state = new RegionState();

    public static Region2 getRegion() {
        return state.getSysLang();
    }

    /**
     * CN and any region not listed, such as MO, give "zh_CN"; TW and HK give "zh_TW".
     */
    public static String getLangCode() {
        String langCode;
        switch (getRegion()) {
            case CN:
                langCode = "zh_CN";
                break;
            case TW:
            case HK:
                langCode = "zh_TW";
                break;
            default:
                langCode = "zh_CN";
        }
        return langCode;
    }
}
