/*
 * Holds the single ObserverRegistry, created when this class is first loaded.
 */
package org.velreren.video.module.user.observer;

class InstanceHolder {
	static ObserverRegistry instance = new ObserverRegistry();
}
