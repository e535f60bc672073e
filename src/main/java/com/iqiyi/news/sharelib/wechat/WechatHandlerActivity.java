/*
 * Closes itself as soon as it is created and again whenever a new intent arrives, so it never
 * stays on screen.
 */
package com.iqiyi.news.sharelib.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    Context activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }
}
