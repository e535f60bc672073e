/*
 * Mutable holder for language and region flags: a Taiwan-mode switch that also selects the script
 * type, Taiwan and mainland IP flags, a traditional flag and a system region code. Defaults are
 * mainland IP true, the other flags false, region CN and script ZH.
 */
package org.velreren.context.language;

public class LanguageState {
    public static enum RegionCode {
        CN, TW, HK, MO
    }

    public static enum ScriptType {
        ZH, TW
    }

    private boolean taiwanMode = false;
    private boolean taiwanIp = false;
    private boolean mainlandIp = true;
    private LanguageState.RegionCode sysLang;
    private ScriptType script;
    private boolean traditional;

    @Override
    public String toString() {
        return "{isTaiwanMode:" + this.taiwanMode + ", isTaiwanIP:" + this.taiwanIp + ", isMainlandIP:" + this.mainlandIp + ", isTraditional:" + this.traditional + ", sysLang:" + this.sysLang.name() + "}";
    }

    public LanguageState() {
        this.sysLang = LanguageState.RegionCode.CN;
        this.script = ScriptType.ZH;
        this.traditional = false;
    }

    /**
     * The argument is unboxed, so a null Boolean throws NullPointerException. The script follows
     * the flag: TW when true, ZH otherwise.
     */
    public void setTaiwanMode(Boolean taiwanMode) {
        this.taiwanMode = taiwanMode.booleanValue();
        this.script = taiwanMode.booleanValue() ? ScriptType.TW : ScriptType.ZH;
    }

    /**
     * Null is ignored and the previous region kept, so sysLang stays non-null for toString's
     * name() call.
     */
    public void setSysLang(LanguageState.RegionCode sysLang) {
        if (null != sysLang) {
            this.sysLang = sysLang;
        }

    }

    public void setTaiwanIp(boolean taiwanIp) {
        this.taiwanIp = taiwanIp;
    }

    public boolean isTaiwanMode() {
        return this.taiwanMode;
    }

    public LanguageState.RegionCode getSysLang() {
        return this.sysLang;
    }

    public void setMainlandIp(boolean mainlandIp) {
        this.mainlandIp = mainlandIp;
    }

    public void setTraditional(boolean traditional) {
        this.traditional = traditional;
    }

    public boolean isTaiwanIp() {
        return this.taiwanIp;
    }

    public boolean isMainlandIp() {
        return this.mainlandIp;
    }

    public boolean isTraditional() {
        return this.traditional;
    }
}
