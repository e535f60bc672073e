/*
 * Builds and shows toasts that use a custom layout instead of the platform look. createToast picks
 * the Toast object by API level. makeToast and makeToastAt fill the layout's message view and set
 * its position. The showToast overloads are short-duration shortcuts that do nothing for a null
 * context.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.basecore.utils.DensityUtils;
import org.velreren.widget.R;

public class ToastUtils {

    /**
     * 75 dp in pixels, computed once when the class loads.
     */
    private static final int BOTTOM_OFFSET = DensityUtils.dip2px(75.0f);

    public static Toast createToast(Context context){
        // Only API 25 gets SafeToast; every other level uses a plain Toast.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){ //API 25 使用 SafeToast
            return new SafeToast(context);
        }else {
            return new Toast(context);
        }
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = createToast(context);
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.toast_tips_default, null);

        TextView tips = (TextView) layout.findViewById(R.id.message);
        tips.setText(text);
        toast.setView(layout);
        toast.setDuration(duration);
        // Bottom-centered, raised BOTTOM_OFFSET pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, BOTTOM_OFFSET);
        return toast;
    }

    public static Toast makeToastAt(Context context, CharSequence text, int duration,int gravity,int yOffset) {
        Toast toast = createToast(context);
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.toast_tips_default, null);

        TextView tips = (TextView) layout.findViewById(R.id.message);
        tips.setText(text);
        toast.setView(layout);
        toast.setDuration(duration);
        // The layout is freshly inflated and not yet measured, so getHeight() returns 0 here and
        // the offset equals yOffset.
        toast.setGravity(gravity, 0, yOffset-layout.getHeight()/2);
        return toast;
    }
    public static void defaultToast(Context context, @StringRes int res) {
        showToast(context, res);
    }

    /**
     * 显示短时间toast
     */
    public static void showToast(Context context, @StringRes int res){
        if(null != context){
            makeToast(context, context.getText(res), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void showToast(Context context,String toast){
        if(null != context){
            makeToast(context, toast, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
