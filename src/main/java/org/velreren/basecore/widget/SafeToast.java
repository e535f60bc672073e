/*
 * Builds a toast that, on API level 25 only, replaces the handler inside its private TN object.
 * The replacement passes every message to the original handler and prints a
 * WindowManager.BadTokenException instead of letting it propagate.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

class SafeToast extends Toast {
    /**
     * The reflected fields are looked up once and shared by all instances.
     */
    private static Field tnField;
    private static Field handlerField;

    public SafeToast(Context context) {
        super(context);
        hookHandler();
    }

    private void hookHandler() {
        //仅针对Android 7.1 (API 25)，替换TN的Handler以捕获BadTokenException
        if (Build.VERSION.SDK_INT != 25) {
            return;
        }
        try {
            if (tnField == null) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
            }

            Object objTN = tnField.get(this);
            if (objTN != null && handlerField == null) {
                handlerField = objTN.getClass().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            }

            if (handlerField != null) {
                Handler handler = (Handler) handlerField.get(objTN);
                // The original handler is kept as the delegate. Any reflection failure is printed
                // and leaves the toast unchanged.
                handlerField.set(objTN, new SafeHandler(handler));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafeHandler extends Handler{

        private final Handler delegate;

        SafeHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Calls the delegate's handleMessage directly, so messages run on the thread whose
                // looper this SafeHandler uses, which is the thread that constructed the toast.
                delegate.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

    }
}
