package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * Fresco drawee of the account screens. Animated images are handed to the hosting activity
 * (an {@link AnimatableCollector}), which starts and stops them with its own lifecycle.
 */
public class PDraweeView extends GenericDraweeView {

    /** Activities that start/stop the animated images their PDraweeViews show. */
    public interface AnimatableCollector {
        void collectAnimatables(Animatable animatable);
    }

    /** The same role for the other page family's activities. */
    public interface PDraweeViewCallback {
        void collectAnimatables(Animatable animatable);
    }

    public PDraweeView(Context context) {
        super(context);
    }

    public PDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        loadImage(uri, null);
    }

    public void loadImage(String url) {
        loadImage(url == null ? null : Uri.parse(url), null);
    }

    public void loadImage(Uri uri, final ControllerListener listener) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<Object>() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        if (animatable != null) {
                            Context context = getContext();
                            if (context instanceof AnimatableCollector) {
                                ((AnimatableCollector) context).collectAnimatables(animatable);
                            } else if (context instanceof PDraweeViewCallback) {
                                ((PDraweeViewCallback) context).collectAnimatables(animatable);
                            }
                        }
                        if (listener != null) {
                            listener.onFinalImageSet(id, imageInfo, animatable);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onFailure(id, throwable);
                        }
                    }
                })
                .build());
    }
}
