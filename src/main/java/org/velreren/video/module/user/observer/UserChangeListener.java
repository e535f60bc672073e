/*
 * Callback that receives the previous and the new user info when the user changes.
 */
package org.velreren.video.module.user.observer;

import com.iqiyi.passportsdk.model.UserInfo;

public interface UserChangeListener {

	public void onUserChanged(UserInfo oldInfo, UserInfo newInfo);
	
}
