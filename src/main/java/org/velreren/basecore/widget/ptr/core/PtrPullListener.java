package org.velreren.basecore.widget.ptr.core;

/**
 * Hears a pull: onPullStart when it starts, onPullChanged at every move. pullIndicator is the
 * layout's indicator, set when the listener is added.
 */
public abstract class PtrPullListener {
    protected PtrIndicator pullIndicator;

    public abstract void onPullStart();

    public abstract void onPullChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);
}
