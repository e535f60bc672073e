package org.velreren.basecore.widget;

/**
 * This class is used to monitor animation update
 * and then apply animation
 */
class LoadingCallback implements FractionCallback {
    final CircleLoadingView view;

    LoadingCallback(CircleLoadingView view) {
        this.view = view;
    }

    @Override
    public void onFraction(float fraction) {
        // The first update after a reset stamps the start of the timeout window.
        if (view.startTime == -1) {
            view.startTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - view.startTime) > 8250) {
            // ui can not auto release
            // release automatically after 6 animation cycles
            view.stopAnimation();
        } else {
            view.progress = fraction;
            // A hidden parent stops the animation instead of repainting.
            if (!view.isParentVisible()) {
                view.stopAnimation();
            } else {
                view.invalidateArea();
            }
        }
    }
}
