/*
 * Adapter with empty bodies for every callback, so subclasses override only the events they need.
 * Each lifecycle method takes a NetworkType argument, and the enabled flag is a plain public field
 * that onToggled here leaves untouched.
 */
package org.velreren.basecore.callback;

import org.velreren.basecore.utils.NetworkType;

public abstract class SimpleCallback implements BooleanCallback {
    public boolean enabled = false;
    public void onStart(NetworkType before) { }

    @Override
    public void onToggled(boolean status) { }

    public void onPause(NetworkType before) { }

    public void onResume(NetworkType before) { }

    public void onStop(NetworkType before) { }

    public void onDestroy(NetworkType before) { }

    public void onBack(NetworkType before) { }

    public void onFinish(NetworkType before) { }

    public void onCancel(NetworkType before) { }

    public void onRetry(NetworkType before) { }
}
