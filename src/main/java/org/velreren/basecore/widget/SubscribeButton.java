/*
 * Shows a subscribe button whose click only arms an animation; the actual state change comes from
 * the caller through setSubscribeState. A click on an unselected button sets pendingAnimation and
 * passes the click to the stored listener. A later setSubscribeState(true) with a measured width
 * then runs a timed chain: toast, text fade-out and a width shrink to the button's height, a
 * Lottie icon after 400 ms, and at about 1000 ms showSelectedState, which swaps the text and
 * widens the button back. Otherwise the state is applied at once. The button stays disabled from
 * creation until the first setSubscribeState, and again while the animation runs.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.widget.R;

/**
 * 预约的按钮，customer view
 * 主要实现了预约的动画
 *
 */
public class SubscribeButton extends RelativeLayout implements View.OnClickListener {
    private TextView textView;

    private ImageView imageView;

    private View buttonView;

    private OnClickListener clickListener;

    private String normalText;

    private String selectedText;

    private String toastText;

    /**
     * Set by onClick when the button is not yet selected, or by setPendingAnimation. It is cleared only
     * when setSubscribeState(true) actually starts the animation.
     */
    private boolean pendingAnimation;

    private SubscribeAnimationListener animationListener;

    private static final String SUBSCRIBE_JSON_FILE = "subscribe.json";
    private static final String SUBSCRIBE_GRAY_JSON_FILE = "subscribe_gray.json";

    /**
     * Shared by both width animations. Each frame writes the animated float, truncated to int,
     * into the inner view's layout width and requests a layout, so the button narrows and widens
     * while the SubscribeButton itself keeps its size.
     */
    private ValueAnimator.AnimatorUpdateListener widthUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float w = (float) animation.getAnimatedValue();
            buttonView.getLayoutParams().width = (int) w;
            buttonView.requestLayout();
        }
    };

    /**
     * Full width captured by setSubscribeState(true) before the shrink starts; showSelectedState
     * animates back to this value and finally sets it, so it must be read while the button is at
     * its normal width.
     */
    private int buttonWidth;

    public SubscribeButton(Context context) {
        super(context);
        initViews();
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Fills the default texts from string resources, then inflates the button layout as a child
     * filling this view. If inflating or configuring the primary layout throws, the backup layout
     * gets the same wiring, but no animation file is set on its image.
     */
    private void initViews() {
        if (normalText == null) {
            normalText = getContext().getString(R.string.subscribe_txt_normal);
        }
        if (selectedText == null) {
            selectedText = getContext().getString(R.string.subscribe_txt_done);
        }
        if (toastText == null) {
            toastText = getContext().getString(R.string.subscirbe_txt_toast);
        }
        try{
            View v = inflate(getContext(), R.layout.layout_button_subscribe, null);
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(v, p);
            imageView = (ImageView) v.findViewById(R.id.img_c);
            if (imageView instanceof LottieAnimationView) {
                ((LottieAnimationView) imageView).setAnimation(SUBSCRIBE_JSON_FILE, LottieAnimationView.CacheStrategy.None);
            }
            imageView.setVisibility(GONE);
            textView = (TextView) v.findViewById(R.id.txt);
            buttonView = v;
            // Clicks come from the inner view, not from this layout; onClick reports them to the
            // listener stored by the overridden setOnClickListener.
            buttonView.setOnClickListener(this);
            buttonView.setEnabled(false);
        }catch(Exception e){

            e.printStackTrace();

            //加载失败时使用备用布局
            View v = inflate(getContext(), R.layout.layout_button_subscribe_1, null);
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(v, p);
            imageView = (ImageView) v.findViewById(R.id.img_c);
            imageView.setVisibility(GONE);
            textView = (TextView) v.findViewById(R.id.txt);
            buttonView = v;
            buttonView.setOnClickListener(this);
            buttonView.setEnabled(false);


        }
    }


    private void fadeOutText() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0f);
        animator.setDuration(300).start();
    }


    private void fadeInText() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1.0f);
        animator.setDuration(300).start();
    }


    /**弹性动画效果**/
    private void startSubscribeAnimation() {
        // An empty or null toastText skips the toast but not the animation.
        if (!TextUtils.isEmpty(toastText)) {
            ToastUtils.showToast(getContext(), toastText);
        }
        fadeOutText();
        buttonView.setEnabled(false);
        // Width keyframes run from the full width down to the button's height with a bounce. For
        // width 200 and height 40 the path is 200, 32, 48, 36, 40 over 600 ms.
        int h = buttonView.getHeight();
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(buttonWidth, 0.8f * h, 1.2f * h,
                0.9f * h, h)
                .setDuration(600);
        widthAnimator.addUpdateListener(widthUpdateListener);
        widthAnimator.start();
        // The icon starts 400 ms in, while the shrink is still running.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
               playLottieAnimation();
            }
        }, 400);
    }

    /**播放动画资源**/
    private void playLottieAnimation() {
        // With or without a Lottie view, the selected state follows 600 ms later. Playback errors
        // are only printed, so the timed follow-up still runs.
        if (imageView instanceof LottieAnimationView) {
            imageView.setVisibility(VISIBLE);
            try {
                ((LottieAnimationView) imageView).playAnimation();
            }catch (Exception e){
                e.printStackTrace();
            }
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(GONE);
                    showSelectedState();
                }
            }, 600);
        } else {
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(GONE);
                    showSelectedState();
                }
            }, 600);
        }
    }

    /**
     * Second half of the animation: marks the button selected, sets selectedText, lets the
     * listener restyle through onSelected, then widens from the height back to buttonWidth with an
     * overshoot. For width 200 and height 40 the path is 40, 220, 190, 210, 200.
     */
    private void showSelectedState() {
        buttonView.setSelected(true);
        textView.setText(selectedText);
        if (animationListener != null) {
            animationListener.onSelected(buttonView, textView);
        }
        fadeInText();
        ValueAnimator widthAnimator = ValueAnimator.ofFloat( buttonView.getHeight(), 1.1f * buttonWidth, 0.95f * buttonWidth,
                1.05f * buttonWidth,buttonWidth)
                .setDuration(600);
        widthAnimator.addUpdateListener(widthUpdateListener);
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Re-enabling only here keeps the button from being clicked during the roughly
                // 1600 ms sequence; the width is then set to exactly buttonWidth as the final
                // state.
                buttonView.setEnabled(true);
                buttonView.getLayoutParams().width = buttonWidth;
                buttonView.requestLayout();
                if (animationListener != null) {
                    animationListener.onAnimationEnd(animator);
                }
            }
        });
        widthAnimator.start();
    }

    public TextView getTxt() {
        return this.textView;
    }

    @Override
    public void onClick(View v) {
        // Only a click on an unselected button arms the animation; the state itself changes only
        // when setSubscribeState is called.
        if (!buttonView.isSelected()) {
            //未点击过预约才出现后面的动效
            pendingAnimation = true;
        }
        if (clickListener != null) {
            // Reports the outer SubscribeButton as the clicked view, not the inner layout.
            clickListener.onClick(this);
        }
    }

    public void setBackgroud(int resId) {
        if (buttonView != null) {
            buttonView.setBackgroundDrawable(getContext().getResources().getDrawable(resId));
        }
    }

    public void setNormalText(String text) {
        this.normalText = text;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Kept here and invoked from onClick; the listener is never attached to this layout
        // itself.
        this.clickListener = l;
    }

    public void setSelectedText(String text) {
        this.selectedText = text;
    }

    public void setSubscribeAnimationListener(SubscribeAnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Always enables the button. With selected true, it animates only if pendingAnimation is armed
     * and the button has a measured width. A width of 0 shows the selected state at once and
     * leaves pendingAnimation set. The instant branches reset alpha because fadeOutText may have
     * left the text transparent.
     */
    public void setSubscribeState(boolean selected) {
        buttonView.setEnabled(true);
        if (selected) {
            buttonWidth = buttonView.getWidth();
            if (pendingAnimation && buttonWidth > 0) {
                //有点击预约过才出现动画，
                pendingAnimation = false;
                startSubscribeAnimation();
            } else {
                //否则是预约状态
                buttonView.setSelected(true);
                textView.setText(selectedText);
                textView.setAlpha(1.0f);
            }
        } else {
            //否则就是未预约状态
            buttonView.setSelected(false);
            textView.setText(normalText);
            textView.setAlpha(1.0f);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setPendingAnimation(boolean pendingAnimation) {
        this.pendingAnimation = pendingAnimation;
    }

    public void setToastText(String text) {
        toastText = text;
    }


    /**
     * Callers can override onAnimationEnd, which fires when the widening finishes, and onSelected,
     * called right after the selected text is set and before it fades in.
     */
    public static abstract class SubscribeAnimationListener extends AnimatorListenerAdapter {
        public void onSelected(View buttonView, TextView textView) {

        }
    }

    /**变成灰色**/
    public void applyGrayStyle() {
        //更改背景
        if (buttonView != null) {
            // Swaps the background, the text color and the Lottie file together; the new animation
            // file only affects subscribe animations started afterwards.
            buttonView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_tickets_green));
        }
        //更改文字颜色
        if (textView != null) {
            textView.setTextColor(0xff00be06);
        }
        if (imageView instanceof LottieAnimationView) {
            ((LottieAnimationView) imageView).setAnimation(SUBSCRIBE_GRAY_JSON_FILE, LottieAnimationView.CacheStrategy.None);
        }
    }

    /**
     * Writes the size into the inner view's layout params; the SubscribeButton keeps its own size.
     */
    public void setButtonSize(int width, int height) {
        buttonView.getLayoutParams().width = width;
        buttonView.getLayoutParams().height = height;
    }

    public void setTexts(String normal, String selected) {
        this.normalText = normal;
        this.selectedText = selected;
    }
}
