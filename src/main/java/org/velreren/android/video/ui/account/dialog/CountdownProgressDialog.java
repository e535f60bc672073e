/*
 * Shows a non-cancelable spinner dialog whose text is a prefix followed by a seconds count that
 * ticks down once a second until the dialog closes itself. show() resets the count from
 * setCountdownStart and starts a fresh TimerTask on a Timer thread. Each tick sends a message to a
 * Handler, which refreshes the text or dismisses the dialog on the Handler's thread. dismiss()
 * stops the timer, so the next show() creates a new one.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.support.ConfigProvider;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.drawable.CircleLoadingDrawable;

public class CountdownProgressDialog extends ProgressDialog {
    private Context context;
    private String tips;
    private int countdownStart;
    private Timer timer;
    private TimerTask task;
    private int remainingSeconds;
    private TextView tipsText;
    private CountdownHandler handler;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so construct this on the
     * main thread for the text updates to run there.
     */
    public CountdownProgressDialog(Context context) {
        super(context);
        this.context = context;
        timer = new Timer();
        handler = new CountdownHandler(this);
        configureWindow();
    }
    
    private void configureWindow() {
        getWindow().setGravity(Gravity.CENTER);
        setProgressStyle(android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Swallowing every key, Back included, together with setCancelable(false) means only the
        // countdown or an explicit dismiss() closes the dialog.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }
    
    /**
     * A new task is built on each show because a TimerTask can be scheduled only once. The context
     * is cast to Activity, so an Activity context is expected, and a finishing Activity stops the
     * ticking without dismissing.
     */
    private void createTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                if (context == null || ((Activity)context).isFinishing()) {
                    this.cancel();
                    return;
                    
                }
                // Post-decrement: with a start of 3 the ticks show 2, 1, 0, and the fourth tick
                // finds 0, sends -1 and dismisses. That is about four seconds in all.
                if (remainingSeconds-- <= 0) {
                    handler.sendEmptyMessage(-1);
                    this.cancel();
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }
    
    @Override
    public void dismiss() {
        // The isShowing check avoids dismissing a window that is not attached. The timer is
        // cancelled even when the dialog was already hidden.
        if (isShowing()) {
            super.dismiss();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View contentView = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_countdown, null);
        tipsText = (TextView)contentView.findViewById(R.id.countdown_tips);
        ImageView imageView = (ImageView)contentView.findViewById(R.id.phone_custom_toast_img);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        CircleLoadingDrawable drawable = new CircleLoadingDrawable();
        drawable.setStrokeWidth(ConfigProvider.dipToPx(4.0F));
        imageView.setImageDrawable(drawable);
        setContentView(contentView);
    }
    
    @Override
    public void show() {
        // The isShowing guard stops a second show from scheduling a second task.
        if (isShowing()) {
            return;
        }
        // super.show() runs first because it triggers onCreate on the first show, and onCreate
        // sets the tipsText that refreshTipsText writes to.
        super.show();
        this.remainingSeconds = countdownStart;
        refreshTipsText();
        createTask();
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes one second after show, then one every second.
        timer.schedule(task, 1000, 1000);
    }
    
    public void refreshTipsText() {
        // String concatenation, so tips left unset shows as the text "null" before the number.
        String tipsTemp = tips + remainingSeconds;
        tipsText.setText(tipsTemp);
    }
    
    public void setCountdownStart(int times) {
        this.countdownStart = times;
    }
    
    public void setTips(String tips) {
        this.tips = tips;
    }
    
    private static class CountdownHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while timer messages are still queued. A
         * cleared reference makes the message a no-op.
         */
        private WeakReference<CountdownProgressDialog> dialogRef;
        private CountdownProgressDialog dialog;
        
        public CountdownHandler(CountdownProgressDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }
        
        @Override
        public void dispatchMessage(Message messageData) {
            super.dispatchMessage(messageData);
            dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (messageData.what) {
            case -1:
                dialog.dismiss();
                break;
            case 0:
                dialog.refreshTipsText();
                break;

            default:
                break;
            }
        }
    }
}
