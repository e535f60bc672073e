/*
 * Base observer that registers itself with the shared registry while it is being constructed and
 * routes each user change to handleUserChanged. Calling unregister detaches it through the
 * dispatcher that registration returned.
 */
package org.velreren.video.module.user.observer;

import com.iqiyi.passportsdk.model.UserInfo;

public abstract class UserObserver implements UserChangeListener {

	ObserverDispatcher dispatcher = ObserverRegistry.getInstance().register(this);

	public void unregister() {
		if (dispatcher != null) {
			dispatcher.unregister();
		}
	}

	@Override
	public void onUserChanged(UserInfo oldInfo, UserInfo newInfo) {
		handleUserChanged(oldInfo, newInfo);
	}
	
	protected abstract void handleUserChanged(UserInfo oldInfo, UserInfo newInfo);

}
