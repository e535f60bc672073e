/*
 * Forwards the fraction of each animator update to a replaceable callback. A null callback drops
 * updates, which lets the view detach its handling without removing the listener.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;

class FractionDispatcher implements ValueAnimator.AnimatorUpdateListener {
    private FractionCallback callback;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (callback != null) {
            callback.onFraction(animation.getAnimatedFraction());
        }
    }

    void setCallback(FractionCallback callback) {
        this.callback = callback;
    }
}
