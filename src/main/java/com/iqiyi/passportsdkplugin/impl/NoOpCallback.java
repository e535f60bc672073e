/*
 * Implements Navigator with empty methods, so every navigation request, whether starting
 * activities, going back, opening login or exiting, is silently ignored.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.client.Navigator;

public class NoOpCallback implements Navigator{
    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityWithTitle(Intent intent, String title) {
        
    }

    @Override
    public void goBack() {

    }

    @Override
    public void launchLoginPage(Context context) {

    }

    @Override
    public void exitPage(Context ctx) {

    }
}
