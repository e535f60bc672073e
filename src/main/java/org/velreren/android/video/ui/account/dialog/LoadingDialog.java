/*
 * Provides a progress dialog in one of two layouts, picked by setCustomStyle before the dialog is
 * first created: a custom layout with an animated LoadingDrawable, or a plain footer layout with
 * only text. show() starts the drawable when one exists. stopWithResult() asks it to switch to a
 * result state, updates the message and closes the dialog once the drawable reports that state's
 * animation finished. Show and dismiss swallow exceptions raised by the platform calls.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.util.PassportUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.spinner.LoadingDrawable;
import org.velreren.basecore.widget.spinner.LoadingDrawable.StateListener;

/**
 * Simple loading dialog with customize message and loading icon.
 */
public class LoadingDialog extends ProgressDialog {

    /**
     * Root view of this loading dialog
     */
    View contentView;

    /**
     * The loading text will show on
     */
    TextView messageView;

    /**
     * The message of loading text
     */
    String message;

    /**
     * The loading icon
     */
    LoadingDrawable loader;
    /**
     * Read in onCreate; false selects the footer layout, which has no loader, so stopWithResult
     * then dismisses at once.
     */
    boolean customStyle;

    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread regardless of which
     * thread posts it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from the window or loader is swallowed; the fields below are reset
            // even then, so set the message and style again before reusing the dialog.
            super.dismiss();

            if (loader != null)
                loader.stop();

        } catch (Exception e) {
            // Do nothing.
        }

        contentView = null;
        message = null;

        customStyle = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches clear the dim; they differ in layout and view ids, and only the custom
        // branch creates the loader.
        if (customStyle) {
            // Clear the black background dim
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            contentView = View.inflate(context, R.layout.psdk_layout_login_loading_dialog, null);
            messageView = (TextView) contentView.findViewById(R.id.phone_custom_toast_text);

            // Initialize the loading ImageView
            ImageView loadingImage = (ImageView) contentView.findViewById(R.id.phone_custom_toast_img);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                loadingImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            loader = new LoadingDrawable();
            loader.setStrokeWidth(PassportUtils.dipToPx(4f));
            loadingImage.setImageDrawable(loader);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            contentView = View.inflate(context, R.layout.psdk_passport_lab_footer, null);
            messageView = (TextView) contentView.findViewById(R.id.textView1);
        }

        contentView.setVisibility(View.VISIBLE);
        // Applies a message set before creation; after creation setMessage writes to the view
        // directly.
        messageView.setText(message);

        setContentView(contentView);
    }

    @Override
    public void show() {
        try {
            super.show();
            // loader is null in the footer style, so only the custom style animates.
            if (loader != null)
                loader.start();
        } catch (Exception e) {
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(this.message);
    }

    public void setCustomStyle(boolean styleEnabled) {
        this.customStyle = styleEnabled;
    }

    /**
     * Requests the loading icon's result state; the dialog is dismissed 800 ms after state 2 has finished.
     *
     * @param success True requests state 1, false requests state 2.
     * @param msg Replaces the current dialog message when state 1 is reached, unless it is empty.
     * @param listener Notified after the dialog has been dismissed.
     */
    public void stopWithResult(boolean success, final String msg, final StateListener listener) {
        // No loader means the footer style or a dialog never created, so it closes immediately and
        // the listener is never called.
        if (loader == null) {
            dismiss();
            return;
        }

        if (success)
            loader.requestState(1);
        else
            loader.requestState(2);

        // Replaces any earlier listener on the loader; it sees each state change after the request
        // above.
        loader.setListener(new StateListener() {
            @Override
            public void onStateChanged(int oldState, int newState, boolean animFinished) {
                // Only transitions out of state 1 or 2 are handled; other changes are ignored.
                if (oldState == 1 || oldState == 2) {
                    // The message is swapped as soon as state 1 is entered, without waiting for
                    // its animation to finish.
                    if (newState == 1) {
                        if (!PassportUtils.isEmpty(msg))
                            setMessage(msg);
                    }

                    // Only a finished state 2 animation closes the dialog; reaching state 1 never
                    // dismisses here.
                    if (animFinished && newState == 2) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                if (listener != null) {
                                    // The caller receives the fixed values 1, 2 and true rather
                                    // than the drawable's own states, and the loader's listener is
                                    // cleared only when a caller listener was given.
                                    listener.onStateChanged(1, 2, true);
                                    loader.setListener(null);
                                }
                            }
                        }, 800);
                    }
                }
            }
        });
    }
}
