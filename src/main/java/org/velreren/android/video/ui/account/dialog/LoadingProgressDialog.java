/*
 * Provides a progress dialog with one of two layouts: a circular spinner with a message, or a
 * plain footer text layout. The choice is made when onCreate runs on the first show.
 * runProgressAnimation plays a success or failure animation on the spinner, can swap the message
 * mid-way, then dismisses after a short delay and notifies the caller. dismiss() clears the
 * message and resets the layout choice.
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

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.drawable.CircleLoadingDrawable;

public class LoadingProgressDialog extends ProgressDialog {
    View contentView;
    TextView textView;
    Context context;
    String message;
    CircleLoadingDrawable progressDrawable;
    /**
     * Bound to the main Looper, so the delayed dismiss runs on the UI thread whatever thread the
     * drawable's callback arrives on.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Read only in onCreate, so setUseLoadingCircle must be called before the first show to have
     * an effect.
     */
    private boolean useLoadingCircle;
    
    public LoadingProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override  
    public void dismiss() {
        // Exceptions from dismissing, for example when the window is already detached, are logged
        // instead of thrown.
        try {
            super.dismiss();
            if (progressDrawable != null) {
                progressDrawable.stop();
            }
        } catch (Exception e) {
            LogBuffer.log("LoadingProgressDialog--> ", e.getMessage());
        }

        // Reset after every dismiss attempt, including a failed one.
        contentView = null;
        message = null;
        useLoadingCircle = false;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useLoadingCircle) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            contentView = View.inflate(context, R.layout.psdk_layout_login_loading_dialog, null);
            textView = (TextView)contentView.findViewById(R.id.phone_custom_toast_text);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.phone_custom_toast_img);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            progressDrawable = new CircleLoadingDrawable();
            
            // A color of 0 keeps the drawable's default color.
            int color = PassportSdk.getCallbackRegistry().getLoadingCircleColor();
            if (color != 0) {
                progressDrawable.setLoadingColor(0, color);
            }
            progressDrawable.setStrokeWidth(ConfigProvider.dipToPx(4.0F));
            imageView.setImageDrawable(progressDrawable);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            
            contentView = View.inflate(context, R.layout.psdk_passport_lab_footer, null);
            textView = (TextView)contentView.findViewById(R.id.textView1);
        }
        
        // message must be set through updateMessage before the first show to appear immediately.
        // Otherwise the text starts empty.
        contentView.setVisibility(View.VISIBLE);
        textView.setText(message);
        setContentView(contentView);
    }
    
    @Override  
    public void show() {
        try {
            // The spinner animation starts only after super.show() succeeds. A failed show is
            // logged and leaves the drawable stopped.
            super.show();
            if (progressDrawable != null) {
                progressDrawable.start();
            }
        } catch (Exception e) {
            LogBuffer.log("LoadingProgressDialog--> ", e.getMessage());
        }

    }

    public void updateMessage(String message) {
        this.message = message;
        // Before onCreate there is no textView yet, so the text is only stored and then applied
        // when onCreate runs.
        if (textView != null) {
            textView.setText(message);
        }
    }
    
    public void setUseLoadingCircle(boolean useCircle) {
        this.useLoadingCircle = useCircle;
    }
    
    /**
     * Without the circle layout there is no drawable to animate, so the dialog simply dismisses
     * and the callback is never called. success picks animation type 1 and failure picks type 2.
     */
    public void runProgressAnimation(boolean success, final String text, final CircleLoadingDrawable.AnimationCallback callback) {
        if (progressDrawable == null) {
            dismiss();
            return;
        }
        if (success) {
            progressDrawable.setAnimationType(1);
        } else {
            progressDrawable.setAnimationType(2);
        }
        progressDrawable.setAnimationCallback(new CircleLoadingDrawable.AnimationCallback() {
            @Override
            public void onAnimationUpdate(int type, int state, boolean animationEnd) {
                // Updates for any other animation type are ignored.
                if (type != 1 && type != 2) {
                    return;
                }
                // Swaps in text at state 1, unless text is blank.
                if (state == 1) {
                    if (!ConfigProvider.isBlank(text)) {
                        updateMessage(text);
                    }
                }
                // Once state 2 ends, the dialog dismisses 800 ms later. The caller's callback then
                // gets (1, 2, true) whether the animation showed success or failure. The
                // drawable's callback is cleared only when a caller callback was given.
                if (animationEnd && state == 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (callback != null) {
                                callback.onAnimationUpdate(1, 2, true);
                                progressDrawable.setAnimationCallback(null);
                            }
                        }
                    }, 800);
                }
            }
        });
    }
}
