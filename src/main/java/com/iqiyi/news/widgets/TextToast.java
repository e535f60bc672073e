package com.iqiyi.news.widgets;

import android.content.Context;
import android.widget.Toast;

/**
 * The host's text toast, as the share library uses it.
 */
public class TextToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
