/*
 * Base class for user-info listeners: each instance subscribes itself on construction and forwards
 * every change to handleUserInfoChange. Calling unregister stops delivery, and it does nothing
 * when no subscriber was obtained.
 */
package org.velreren.video.module.event.userinfo;

import com.iqiyi.passportsdk.model.UserInfo;

public abstract class UserInfoListener implements EventRegistry.UserInfoObserver {

    private EventRegistry.Subscriber subscriber;

    public UserInfoListener() {
        subscriber = EventRegistry.getInstance().register(this);
    }

    public void unregister() {
        if (subscriber != null) {
            subscriber.unregister();
        }
    }

    protected abstract void handleUserInfoChange(UserInfo oldUserInfo, UserInfo newUserInfo);

    @Override
    public void onUserInfoChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
        handleUserInfoChange(oldUserInfo, newUserInfo);
    }
}
