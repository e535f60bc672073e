/*
 * Builds and shows a plain dialog that confirms a registration has succeeded. The layout is
 * inflated and wired once, in the constructor, so callers only need show and dismiss. Its confirm
 * text closes the dialog.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

public class RegisterSuccessDialog {

    private Dialog dialog;

    /**
     * Window features must be requested before setContentView, so FEATURE_NO_TITLE comes first.
     * The transparent background lets the inflated layout's own shape show at the center of the
     * screen.
     */
    public RegisterSuccessDialog(Context activity) {
        View layout = View.inflate(activity, R.layout.psdk_register_success_dialog, null);
        TextView confirm = (TextView) layout.findViewById(R.id.tv_confirm);
        dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
