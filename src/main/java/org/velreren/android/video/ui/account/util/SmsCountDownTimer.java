/*
 * A countdown that ignores ticks and only tells its optional listener when the time runs out.
 */
package org.velreren.android.video.ui.account.util;

import android.os.CountDownTimer;

public class SmsCountDownTimer extends CountDownTimer {

    public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // With no listener set, finishing does nothing; the listener may be set or replaced at any
        // time before the end.
        if (listener != null) {
            listener.onFinished();
        }
    }

    public interface OnFinishListener {
        void onFinished();
    }

    private OnFinishListener listener;

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }
}
