package org.velreren.android.video.ui.account.login.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Opens the lite (half-screen) login from any context.
 */
public class LiteActivityUtils {

    public static void startLiteActivity(Context context, int actionId) {
        if (context instanceof Activity) {
            LiteAccountActivity.launch((Activity) context, actionId);
            return;
        }
        Intent intent = new Intent(context, LiteAccountActivity.class);
        intent.putExtra("actionid", actionId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
