/*
 * Holds log settings with defaults of level 2, enabled, and mode 0, readable only through getters.
 */
package org.velreren.android.corejar.log;

public class LogConfig {
    int level = 2;
    boolean enabled = true;
    int mode = 0;

    public int getLevel() {
        return this.level;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public int getMode() {
        return this.mode;
    }
}
