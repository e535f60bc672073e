/*
 * Handles a tap on the Weibo row by logging one of two pingbacks, then passing the fragment's
 * activity to the presenter as a Context.
 */
package org.velreren.android.video.ui.account.lite;

import android.content.Context;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.prefs.LoginPreferences;

class WeiboClickListener implements View.OnClickListener {
    final SmsLoginFragment fragment;

    WeiboClickListener(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Code 2 selects the first event name, the same code initViews checks for this row.
        if (LoginPreferences.getLastLoginWayCode() == 2)
            Pingback.sendEmbedPingback("ol_rego_wb", fragment.getPingbackPage());
        else
            Pingback.sendEmbedPingback("ol_go_wb", fragment.getPingbackPage());
        fragment.presenter.onContextAttached((Context) fragment.activity);
    }
}
