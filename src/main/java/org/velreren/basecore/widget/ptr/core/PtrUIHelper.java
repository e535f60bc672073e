package org.velreren.basecore.widget.ptr.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the layout's pull events to its header (refresh handler), its footer (load handler), the
 * added UI handlers and the pull listeners.
 */
public class PtrUIHelper extends PtrUIHandlerHolder {
    private final List<PtrPullListener> pullListeners = new ArrayList<>();

    public void init(PtrAbstractLayout layout, PtrIndicator indicator) {
        attach(layout, indicator);
    }

    private void attachHandler(PtrUIHandler handler) {
        if (handler instanceof PtrBaseHeader) {
            ((PtrBaseHeader) handler).onStateChanged(layout, indicator);
        }
    }

    public void setRefreshHandler(PtrUIHandler handler) {
        headerHandler = handler;
        attachHandler(handler);
    }

    public void setLoadHandler(PtrUIHandler handler) {
        footerHandler = handler;
        attachHandler(handler);
    }

    public void addUIHandler(PtrUIHandler handler) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(handler)) {
            listeners.add(handler);
            attachHandler(handler);
        }
    }

    public void removeUIHandler(PtrUIHandler handler) {
        if (listeners != null) {
            listeners.remove(handler);
        }
    }

    public void addPullListener(PtrPullListener listener) {
        listener.pullIndicator = indicator;
        pullListeners.add(listener);
    }

    public void onUIPrepare() {
        onPrepare();
        for (PtrPullListener l : pullListeners) {
            l.onPullStart();
        }
    }

    public void onUIReset() {
        onReset();
    }

    public void onUIPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        onUIPositionChanged(isUnderTouch, status);
        for (PtrPullListener l : pullListeners) {
            l.onPullChanged(isUnderTouch, status);
        }
    }

    public void onUIStop(String message, int delay) {
        onComplete(message, delay);
    }

    public void onUIBegin() {
        onBeginRefresh();
    }
}
