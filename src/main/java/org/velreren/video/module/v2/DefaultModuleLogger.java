/*
 * Default ModuleLogger that forwards debug and error calls, with their category and message parts,
 * to Log2.d and Log2.e.
 */
package org.velreren.video.module.v2;

import org.velreren.android.corejar.CoreLogs.Log2;

public class DefaultModuleLogger implements ModuleLogger {
    @Override
    public void debug(String cat, Object... msg) {
        Log2.d(cat, msg);
    }

    @Override
    public void error(String cat, Object... msg) {
        Log2.e(cat, msg);
    }
}
