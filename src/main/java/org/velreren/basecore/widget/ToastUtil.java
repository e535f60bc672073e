/*
 * Shows short toasts using a custom layout, placed at the bottom centre and raised above the
 * bottom edge. Both public overloads pass the text, either resolved from a resource id or given as
 * a string, to the package-private method that builds and shows the toast.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.basecore.utils.DimenUtils;
import org.velreren.widget.R;

public class ToastUtil {
    /**
     * The offset is computed once when the class loads, from 75dp converted to pixels.
     */
    static final int toastYOffset = DimenUtils.dpToPx(75.0F);

    public static void showToast(Context context, @StringRes int messageResId) {
        showToast(context, context.getString(messageResId), Toast.LENGTH_SHORT);
    }

    static void showToast(Context context, CharSequence message, int duration) {
        Toast toast = new Toast(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.message);
        tvMessage.setText(message);
        toast.setView(contentView);
        toast.setDuration(duration);
        // With bottom gravity, the y offset lifts the toast upward from the bottom edge of the
        // screen by toastYOffset pixels.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }
}
