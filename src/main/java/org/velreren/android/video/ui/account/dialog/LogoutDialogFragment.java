/*
 * Shows a centred, untitled two-button dialog: the left button closes it and the right one
 * forwards to a confirm listener supplied through setConfirmListener, which is left to close the
 * dialog itself.
 */
package org.velreren.android.video.ui.account.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

public class LogoutDialogFragment extends DialogFragment {

    TextView leftView;
    TextView rightView;
    View.OnClickListener confirmListener;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_logout, container);

        // Window features must be requested before content is added, which the dialog does after
        // onCreateView; the transparent background lets the layout draw its own shape.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, re-attaching the click listeners; rootView is already set because
        // onCreateView precedes onResume.
        bindViews();
        super.onResume();
    }

    void bindViews() {
        leftView = (TextView) rootView.findViewById(R.id.tv_left);
        rightView = (TextView) rootView.findViewById(R.id.tv_right);

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener receives null rather than the clicked view, and the dialog
                    // stays open unless the listener dismisses it.
                    confirmListener.onClick(null);
                }
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
