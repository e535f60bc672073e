/*
 * Declares an abstract task with an execute method and an optional event hook.
 */
package org.velreren.android.corejar.thread;

public interface TaskCallbacks {

	abstract class Task {
		public abstract void execute(Object... params);

		public void onEvent(Object... params){}
	}
}
