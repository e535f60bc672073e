package org.velreren.basecore.widget.drawable;

import org.velreren.basecore.widget.spinner.LoadingDrawable;

/**
 * The spinning ring of {@link LoadingDrawable} as the loading dialogs drive it: setAnimationType(1)
 * ends in a check mark, 2 in an exclamation mark, and the callback hears (type, animation state,
 * finished) as LoadingDrawable reports it (animation state 1 started, 2 ended).
 */
public class CircleLoadingDrawable extends LoadingDrawable {

    public interface AnimationCallback {
        void onAnimationUpdate(int type, int state, boolean animationEnd);
    }

    public void setAnimationType(int type) {
        requestState(type);
    }

    public void setAnimationCallback(final AnimationCallback callback) {
        setListener(callback == null ? null : new StateListener() {
            @Override
            public void onStateChanged(int state, int animationState, boolean finished) {
                callback.onAnimationUpdate(state, animationState, finished);
            }
        });
    }
}
