/*
 * Forwards current-user-change broadcasts to a UserTrackerClient. It unpacks the new and the
 * previous UserInfo extras and passes them to onUserChanged in that order.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.passportsdk.model.UserInfo;

class UserChangeReceiver extends BroadcastReceiver {

    final UserTrackerClient tracker;

    UserChangeReceiver(UserTrackerClient tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. An absent extra reaches onUserChanged as null.
        if ("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED".equals(intent.getAction())) {
            UserInfo newUser = intent
                    .getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER");
            UserInfo lastUser = intent
                    .getParcelableExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER");
            tracker.onUserChanged(newUser, lastUser);
        }
    }

}
