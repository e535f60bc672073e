/*
 * Holds region and language flags with fixed defaults: mainland IP is true, system region is CN,
 * language is ZH and the other flags are false; only sysLang has a getter.
 */
package org.velreren.locale;

public class RegionState {
    private boolean taiwanMode = false;

    private boolean taiwanIp = false;

    private boolean mainlandIp = true;

    private Region2 sysLang = Region2.CN;

    private Language lang = Language.ZH;

    private boolean traditional = false;

    public RegionState() {
    }

    /**
     * Lists the three IP and mode flags, traditional and sysLang, but leaves out lang.
     */
    @Override
    public String toString() {
        return "{" +
                "isTaiwanMode:" + taiwanMode +
                ", isTaiwanIP:" + taiwanIp +
                ", isMainlandIP:" + mainlandIp +
                ", isTraditional:" + traditional +
                ", sysLang:" + sysLang.name() +
                '}';
    }

    public Region2 getSysLang() {
        return sysLang;
    }
}
