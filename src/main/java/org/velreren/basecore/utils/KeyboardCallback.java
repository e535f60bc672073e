/*
 * Told of keyboard height changes and show or hide transitions.
 */
package org.velreren.basecore.utils;

public interface KeyboardCallback {
    void onKeyboardHeightChanged(int height);

    void onKeyboardVisibilityChanged(boolean status);
}
