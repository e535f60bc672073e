/*
 * Supplies the ObserverDispatcher that ObserverRegistry attaches each new listener to.
 */
package org.velreren.video.module.user.observer;

public interface DispatcherProvider {

	public ObserverDispatcher getDispatcher();
}
