/*
 * Handles a tap on the QQ row by logging one of two pingbacks for the fragment's page, then
 * passing the fragment's activity to its presenter.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.prefs.LoginPreferences;

class QqClickListener implements View.OnClickListener {
    final SmsLoginFragment fragment;

    QqClickListener(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The first event name goes out when the stored last login way code is 4, the same value
        // initViews checks for this row.
        if (LoginPreferences.getLastLoginWayCode() == 4) {
            Pingback.sendEmbedPingback("ol_rego_qq", fragment.getPingbackPage());
        } else {
            Pingback.sendEmbedPingback("ol_go_qq", fragment.getPingbackPage());
        }
        fragment.presenter.onContextDetached(fragment.activity);
    }
}
