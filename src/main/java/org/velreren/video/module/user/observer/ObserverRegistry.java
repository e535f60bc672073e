/*
 * Shared access point that hands each listener to the dispatcher from the installed provider.
 * setProvider must be called before any register call, because register reads the provider
 * directly.
 */
package org.velreren.video.module.user.observer;

public class ObserverRegistry {

	DispatcherProvider provider;

	ObserverRegistry() {
	}

	public static ObserverRegistry getInstance() {
		return InstanceHolder.instance;
	}

	public ObserverDispatcher register(final UserChangeListener listener) {
		ObserverDispatcher dispatcher = provider.getDispatcher();
		dispatcher.addListener(listener);
		return dispatcher;
	}

	public void setProvider(DispatcherProvider dispatcherProvider) {
		provider = dispatcherProvider;
	}
}
