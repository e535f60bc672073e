/*
 * Page navigation hooks for going back, opening the login page, starting activities with or
 * without a title, and leaving a page.
 */
package com.iqiyi.passportsdk.client;

import android.content.Context;
import android.content.Intent;

public interface Navigator {
    void goBack();

    void launchLoginPage(Context context);

    void startActivity(Intent intent);

    void startActivityWithTitle(Intent intent, String title);

    void exitPage(Context context);
}
