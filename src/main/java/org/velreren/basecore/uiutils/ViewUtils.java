/*
 * Density conversion and guarded view inflation helpers.
 */
package org.velreren.basecore.uiutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.ExceptionLogger;

public class ViewUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;

    /**
     * Uses appContext's density when it is set, else the system density. Adding 0.5 before the int
     * cast rounds the result: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
     */
    public static int dp2px(float dp) {
        float applicationDensity = (null != appContext) ? appContext.getResources().getDisplayMetrics().density : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * applicationDensity + 0.5f);
    }

    public static int dp2pxWithContext(@Nullable Context context, float dp) {
        if (context == null) {
            // A null context falls back to the application or system density.
            return dp2px(dp);
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * In release builds an inflation failure returns null; in debug it is logged and rethrown
     * wrapped in RuntimeException.
     */
    public static View inflateView(Context context, int resource, ViewGroup root) {
        View v = null;
        try{
            v= View.inflate(context, resource, root);
        }catch (Throwable ex) {
            if (CoreLogs.Log2.isDebug()) {
                ExceptionLogger.printStackTrace(ex);
                throw new RuntimeException(ex);
            }
        }
        return v;
    }
}
