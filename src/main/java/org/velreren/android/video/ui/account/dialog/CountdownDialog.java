/*
 * Shows a non-cancellable spinner dialog whose text is a prefix followed by a number of seconds
 * that counts down once per second, after which the dialog closes itself. show() resets the count
 * from the configured total, writes the first text and schedules a fresh timer task. That task
 * runs on the timer's background thread and posts message codes to a CountdownHandler, which
 * updates the text or calls dismiss() on the handler's thread. dismiss() cancels and drops the
 * timer, so a later show() builds a new one.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.util.PassportUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.spinner.LoadingDrawable;

/**
 * Simple countdown dialog with configurable tips message.
 */
public class CountdownDialog extends ProgressDialog {

    /**
     * The message of tips text.
     */
    String countdownPrefix;

    /**
     * The second value of countdown.
     */
    int totalSeconds;

    /**
     * Internal counting seconds
     */
    int remainingSeconds;

    /**
     * The tips text view of this countdown dialog
     */
    TextView tipsView;

    /**
     * Cancelled and set to null on dismiss, because a cancelled Timer rejects new tasks; show()
     * recreates it when it is null.
     */
    Timer timer;
    TimerTask task;
    Context context;
    CountdownHandler handler;

    public CountdownDialog(Context context) {
        super(context);
        this.context = context;

        timer = new Timer();
        // A Handler built without a looper binds to the constructing thread's looper, so construct
        // this dialog on the main thread for the text updates to run there.
        handler = new CountdownHandler(this);

        configure();
    }

    @Override
    public void dismiss() {
        // The window is only dismissed if it is up, but the timer is stopped either way so no tick
        // fires after dismissal.
        if (isShowing())
            super.dismiss();

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clear the black background dim
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View rootView = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_countdown, null);
        tipsView = (TextView)rootView.findViewById(R.id.countdown_tips);

        // Initialize the loading ImageView
        ImageView loadingImage = (ImageView)rootView.findViewById(R.id.phone_custom_toast_img);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            loadingImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LoadingDrawable drawable = new LoadingDrawable();
        drawable.setStrokeWidth(PassportUtils.dipToPx(4f));
        loadingImage.setImageDrawable(drawable);

        setContentView(rootView);
    }

    @Override
    public void show() {
        // Returning early keeps a second call from scheduling an extra task on the same timer,
        // which would double the tick rate.
        if (isShowing()) {
            return;
        }

        // On first show super.show() runs onCreate, which creates tipsView; updateCountdownText
        // needs that view, so this call must come first.
        super.show();

        remainingSeconds = totalSeconds;
        updateCountdownText();

        // A TimerTask can be scheduled only once, so each show builds a new one.
        createTask();

        if (timer == null)
            timer = new Timer();
        // First tick after one second, then every second. With totalSeconds 3 the text shows 3 at
        // once, then 2, 1 and 0 after one, two and three seconds, and the dialog closes at four
        // seconds.
        timer.schedule(task, 1000, 1000);
    }

    void configure() {
        getWindow().setGravity(Gravity.CENTER);
        setProgressStyle(android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
        // Not cancellable, and the key listener below consumes every key including Back, so only
        // the countdown or an explicit dismiss() closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    public void setCountdownSeconds(int totalSec) {
        this.totalSeconds = totalSec;
    }

    public void setCountdownPrefix(String prefix) {
        this.countdownPrefix = prefix;
    }

    public void updateCountdownText() {
        String text = countdownPrefix + remainingSeconds;
        tipsView.setText(text);
    }

    /**
     * Create the timer task that ticks the countdown and dismisses the dialog when it ends.
     */
    void createTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                // The cast requires the constructor's context to be an Activity; once that
                // activity is finishing, the task stops without dismissing the dialog.
                if (context != null && !((Activity) context).isFinishing()) {
                    // Post-decrement tests the value before it drops, so a count of 1 becomes 0
                    // and is shown, and only the following tick sends -1.
                    if (remainingSeconds-- <= 0) {
                        handler.sendEmptyMessage(-1);
                        // Cancels only this task; the timer itself is cancelled by dismiss() when
                        // the handler delivers -1.
                        cancel();
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    cancel();
                }
            }
        };
    }
}
