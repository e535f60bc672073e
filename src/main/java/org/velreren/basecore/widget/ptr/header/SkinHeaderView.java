/*
 * Skinnable pull header that places a remote background image and a message line under the
 * circular spinner. It sets their alpha, text and position from the pull offset in three bands:
 * below startHeight (57dp), up to fullHeight (90dp), and beyond. A delayed task, posted when a
 * gesture starts, marks that the pull has lasted defineTime. onRelease calls the refresh-trigger
 * listener only if that mark is set and the header was fully pulled. Both onRelease and
 * onRefreshing cancel the task and clear the mark, which updateLayout, the task and these
 * callbacks all share.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;

import org.velreren.basecore.uiutils.ViewUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout.PtrStatus;

public class SkinHeaderView extends CircleHeaderView {
    private static final String TAG = "HeaderIViewWithSkin";
    /**
     * A static handler tied to the looper of the thread that first loads this class. All instances
     * share it, so each removes only its own task object.
     */
    private static final Handler handler = new Handler();

    private TextView messageView;
    private QiyiDraweeView backgroundView;

    private String backgroundUrl;
    private String firstMessage;
    private String secondMessage;

    protected RefreshTriggerListener refreshListener;

    private boolean isDelayPassed = false;
    /**
     * Delay in milliseconds from the start of a gesture until the second message may appear and a
     * release may trigger the listener.
     */
    private long defineTime = 100;

    /**
     * Set by updateLayout only in the top band, at or beyond fullHeight, and read by the delayed
     * task and by onRelease.
     */
    private boolean isFullyPulled;
    /**
     * Created by a field initializer, so it is assigned only after the parent constructor returns
     * and is still null while initViews runs.
     */
    private DelayedShowTask delayTask = new DelayedShowTask(this);

    /**
     * Assigned in each constructor after super returns, so both are still 0 while initViews runs
     * inside the parent constructor.
     */
    private int startHeight;
    private int fullHeight;

    public interface RefreshTriggerListener {
        void onRefreshTriggered();
    }

    static class DelayedShowTask implements Runnable {

        /**
         * Holds the view only weakly, so a pending post on the static handler does not keep the
         * view reachable.
         */
        private final WeakReference<SkinHeaderView> viewRef;

        DelayedShowTask(SkinHeaderView view) {
            viewRef = new WeakReference<>(view);
        }

        public void run() {
            SkinHeaderView pullView = viewRef.get();
            if (pullView != null) {
                // This flag stays set until onRelease or onRefreshing clears it, so it also gates
                // onRelease.
                // The text switches right away only if the pull is already full.
                pullView.isDelayPassed = true;
                if (pullView.isFullyPulled) {
                    pullView.messageView.setText(pullView.secondMessage);
                }
            }
        }
    }

    /**
     * Null-safe helper for moving a view vertically.
     */
    private void translateView(View view, float translate) {
        if (view != null) {
            view.setTranslationY(translate);
        }
    }

    public SkinHeaderView(Context context) {
        super(context);
        startHeight = ViewUtils.dp2pxWithContext(context, 57);
        fullHeight = ViewUtils.dp2pxWithContext(context, 90);
    }

    public SkinHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startHeight = ViewUtils.dp2pxWithContext(context, 57);
        fullHeight = ViewUtils.dp2pxWithContext(context, 90);
    }

    public SkinHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startHeight = ViewUtils.dp2pxWithContext(context, 57);
        fullHeight = ViewUtils.dp2pxWithContext(context, 90);
    }

    public void setBackgroundUrl(String url) {
        // A null url, or the same url as before, does nothing.
        if (url != null && !TextUtils.equals(url, backgroundUrl)) {
            backgroundUrl = url;

            backgroundView.loadImage(Uri.parse(backgroundUrl), new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo info, Animatable anim) {
                    super.onFinalImageSet(id, info, anim);
                    // The background's height is known only after layout, so a one-shot global
                    // layout listener places its bottom edge at the current pull offset. It then
                    // removes itself with the method that matches the SDK level.
                    backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    translateView(backgroundView,
                                            indicator.getCurrentOffset()
                                                    - backgroundView.getHeight() + getMoreTranslation());
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        backgroundView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            }
                    );
                }
            });
        }
    }

    public void setDefineTime(long time) {
        defineTime = time;
    }

    public void setFirstMessage(String message) {
        firstMessage = message;
    }

    public void setRefreshTriggerListener(RefreshTriggerListener listener) {
        refreshListener = listener;
    }

    public void setSecondMessage(String message) {
        secondMessage = message;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        backgroundView = new QiyiDraweeView(context);
        // The background and message start invisible; updateLayout shows them.
        backgroundView.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams lpUpdate = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpUpdate.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(backgroundView, lpUpdate);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        messageView.setTextColor(0xff999999);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        messageView.setPadding(0, 0, 0, ViewUtils.dp2pxWithContext(context, 10));
        messageView.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(messageView, lp);
        // The background and message are added after the spinner, so this puts the spinner back on
        // top in drawing order.
        loadingView.bringToFront();
    }

    @Override
    public void updateLayout(boolean ufp, PtrStatus curStatus) {
        if (this.indicator.isStartedMoving()) {
            // Posted at the start of each gesture; onRelease or onRefreshing removes it if it has
            // not run yet.
            handler.postDelayed(delayTask, defineTime);
        }

        int current = indicator.getCurrentOffset();

        // Below startHeight the spinner is shown and revealed by the offset. Its alpha falls from
        // 1 toward 0.6 while the background's rises from 0.3 toward 0.6, the message is empty, and
        // the full-pull flag is cleared.
        if (current < startHeight) {
            this.loadingView.setVisibility(VISIBLE);
            this.loadingView.reset();
            this.loadingView.setVisibleHeight(current);
            this.loadingView.setAlpha(1.0f - (float) (current * 0.4) / startHeight);
            this.messageView.setAlpha(1.0f);
            this.messageView.setText("");
            this.messageView.setVisibility(VISIBLE);
            this.backgroundView.setVisibility(VISIBLE);
            this.backgroundView.setAlpha(0.3f + (float) (current * 0.3) / startHeight);
            messageView.setTranslationY(current - messageView.getHeight() + getMoreTranslation());
            backgroundView.setTranslationY(current - backgroundView.getHeight() + getMoreTranslation());
            isFullyPulled = false;
        } else if (current < fullHeight) {
            indicator.setHeaderOffset(startHeight);
            backgroundView.setVisibility(VISIBLE);
            messageView.setVisibility(VISIBLE);
            messageView.setText(firstMessage);
            messageView.setTranslationY(current - messageView.getHeight() + getMoreTranslation());
            backgroundView.setTranslationY(current - backgroundView.getHeight() + getMoreTranslation());
            if (ufp) {
                loadingView.setAlpha((float) (0.6 * (fullHeight - current)) / (fullHeight - startHeight));
            } else {
                loadingView.setAlpha(0.6f);
            }
            backgroundView.setAlpha((float) ((current - startHeight) * 0.4) / (fullHeight - startHeight) + 0.6f);
            isFullyPulled = false;
        } else {
            indicator.setHeaderOffset(fullHeight);
            messageView.setVisibility(VISIBLE);
            if (isDelayPassed) {
                messageView.setText(secondMessage);
            } else
                messageView.setText(firstMessage);
            messageView.setAlpha(1.0f);
            if (ufp) {
                loadingView.setAlpha(0.0f);
            } else {
                loadingView.setAlpha(0.6f);
            }
            backgroundView.setAlpha(1);
            backgroundView.setVisibility(VISIBLE);
            messageView.setTranslationY(current - messageView.getHeight() + getMoreTranslation());
            translateView(backgroundView, current - backgroundView.getHeight() + getMoreTranslation());
            isFullyPulled = true;
        }

        // Only half the excess is applied, which keeps the spinner centred in the pulled area. For
        // example, offset 180 with a 104px spinner gives 38 plus getMoreTranslation.
        if (current > loadingView.getHeight()) {
            loadingView.setTranslationY((current - loadingView.getHeight()) / 2f + getMoreTranslation());
        } else {
            loadingView.setTranslationY(0);
        }
        invalidate();
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        // Cancels the pending delay and parks the header at startHeight, with the spinner fully
        // opaque in its untranslated position.
        handler.removeCallbacks(delayTask);
        indicator.setHeaderOffset(startHeight);
        loadingView.setTranslationY(0);
        loadingView.setAlpha(1.0f);
        loadingView.reset();
        backgroundView.setAlpha(0.3f);
        isDelayPassed = false;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        handler.removeCallbacks(delayTask);
        loadingView.setVisibility(VISIBLE);
        // Centres the spinner vertically within the header offset chosen by the last band that
        // updateLayout ran.
        loadingView.setTranslationY((indicator.getHeaderOffset() - loadingView.getHeight()) / 2f + getMoreTranslation());
        loadingView.reset();
        loadingView.setAlpha(1.0f);
        // The listener fires only when the delay has passed and the last layout was at or beyond
        // fullHeight. The flag is cleared either way, so the next gesture starts fresh.
        if (isDelayPassed && isFullyPulled && refreshListener != null) {
            refreshListener.onRefreshTriggered();
        }
        isDelayPassed = false;
    }
}
