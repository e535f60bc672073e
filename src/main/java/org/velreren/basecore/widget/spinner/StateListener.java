package org.velreren.basecore.widget.spinner;

/**
 * state uses the drawable's codes: 0 spinning, 1 check, 2 exclamation, 3 stopped.
 */
public interface StateListener {

	// animationState: 1 started, 2 ended, 3 canceled, 4 repeated
	public void onStateChanged(int state, int animationState, boolean canceled);
}
