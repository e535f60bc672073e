/*
 * Single-method callback that receives the new on or off state after a toggle.
 */
package org.velreren.basecore.callback;

public interface BooleanCallback {
    void onToggled(boolean enabled);
}
