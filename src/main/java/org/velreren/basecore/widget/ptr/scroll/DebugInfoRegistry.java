/*
 * Exposes one static provider that turns a Context into extra diagnostic text; getProvider may
 * return null.
 */
package org.velreren.basecore.widget.ptr.scroll;

import android.content.Context;

public class DebugInfoRegistry {
    private static InfoProvider provider;

    public static InfoProvider getProvider() {
        return provider;
    }

    public interface InfoProvider{
        String getInfo(Context context);
    }
}
