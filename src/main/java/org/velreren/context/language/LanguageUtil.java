/*
 * Static facade over one shared LanguageState. Callers change it through getState() and read it
 * through the static accessors, which derive locale strings from the region code.
 */
package org.velreren.context.language;

public class LanguageUtil {
    private static LanguageState state = new LanguageState();

    public LanguageUtil() {
    }

    public static boolean isTaiwanMode() {
        return state.isTaiwanMode();
    }

    public static LanguageState.RegionCode getSysLang() {
        return state.getSysLang();
    }

    /**
     * MO has no case and falls to default, so it maps to "zh_CN", while TW and HK map to "zh_TW".
     */
    public static String getLocaleTag() {
        switch (getSysLang()) {
            case CN:
                return "zh_CN";
            case TW:
            case HK:
                return "zh_TW";
            default:
                return "zh_CN";
        }
    }

    public static boolean isTraditional() {
        return state.isTraditional();
    }

    public static LanguageState getState() {
        return state;
    }

    /**
     * Taiwan mode picks the tw_ prefix, otherwise cn_. Region CN gives _s and every other region
     * _t; for example Taiwan mode with HK gives "tw_t".
     */
    public static String getChineseVariant() {
        return isTaiwanMode() ? (getSysLang() == LanguageState.RegionCode.CN ? "tw_s" : "tw_t") : (getSysLang() == LanguageState.RegionCode.CN ? "cn_s" : "cn_t");
    }
}
