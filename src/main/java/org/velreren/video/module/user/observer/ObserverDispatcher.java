/*
 * Accepts user-change listeners and detaches them again through unregister.
 */
package org.velreren.video.module.user.observer;

public interface ObserverDispatcher {

	public void addListener(UserChangeListener listener);


	public void unregister();

}
