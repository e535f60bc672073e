/*
 * Placeholder view for a page with nothing to show. In code it builds a centered column of a 180dp
 * Lottie image, a message text and an initially hidden button, adds that column as a child, then
 * looks the three children up by id. Every constructor runs the same init, which also applies the
 * EmptyView XML attributes when an AttributeSet is given, so the child fields are set once
 * construction returns. An update listener cancels the animation whenever the image is not
 * visible, and setPlaying lets callers pause or resume it.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.widget.R;

public class EmptyView extends RelativeLayout {
    private TextView textView;
    private Button button;
    private LottieAnimationView lottieView;

    public EmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * Throws IllegalStateException rather than failing silently if the button has not yet been
     * found by init.
     */
    private void setOnButtonClickListener(OnClickListener onClickListener) {
        if (button == null) {
            throw new IllegalStateException(
                    "empty button is not initial");
        }
        button.setOnClickListener(onClickListener);
    }

    /**
     * 用代码构建空页面布局
     */
    private View buildLayout(Context context) {
        // Each child gets a fixed id because the RelativeLayout rules below point at those ids
        // (text BELOW the image, button BELOW the text), and init later finds the children with
        // findViewById; changing an id means changing both places.
        if (Log2.isDebug()) {
            Log2.d("X2C", String.format("===> use X2C inflate layout : R.layout.empty_view_page"));
        }
        Resources resources = context.getResources();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(R.id.empty_page_container);

        SafeLottieView image = new SafeLottieView(context);
        // Width and height are 180dp converted to pixels for the current density and truncated by
        // the int cast; at density 2.0 this is 360px.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, resources.getDisplayMetrics())
        );
        image.setId(R.id.empty_image);
        imageParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, resources.getDisplayMetrics());
        image.setLayoutParams(imageParams);
        relativeLayout.addView(image);

        TextView text = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        text.setId(R.id.empty_text);
        textParams.addRule(BELOW, R.id.empty_image);
        textParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.empty_nothing);
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setLayoutParams(textParams);
        relativeLayout.addView(text);

        Button button = new Button(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        button.setId(R.id.empty_btn);
        buttonParams.addRule(BELOW, R.id.empty_text);
        buttonParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        button.setText(R.string.empty_login);
        button.setTextColor(Color.parseColor("#0FD651"));
        // Hidden by default; only the showBtn attribute in init makes it visible.
        button.setVisibility(View.GONE);
        button.setLayoutParams(buttonParams);
        relativeLayout.addView(button);

        return relativeLayout;
    }

    private void init(final Context context, AttributeSet attrs) {
        View rootView = buildLayout(context);
        addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cast holds because the view with this id is the SafeLottieView built in buildLayout.
        lottieView = (LottieAnimationView) findViewById(R.id.empty_image);
        // 在非可见状态下就停止动画，缺点是无法自动恢复动画
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Checked on every animation frame, so a hidden image stops within one frame;
                // restarting is left to setPlaying or a direct playAnimation call.
                if (lottieView.getVisibility() != View.VISIBLE
                        && lottieView.isAnimating()) {
                    lottieView.cancelAnimation();
                }
            }
        });
        textView = (TextView) findViewById(R.id.empty_text);
        button = (Button) findViewById(R.id.empty_btn);

        if (attrs != null) {
            // Attributes come only from the XML set, with no default style, and each is applied
            // only when hasValue reports it present, so the code-built defaults stay in place
            // otherwise.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            if (typedArray.hasValue(R.styleable.EmptyView_imgSrc)) {
                Drawable drawable = typedArray.getDrawable(R.styleable.EmptyView_imgSrc);
                lottieView.setImageDrawable(drawable);
            }
            if (typedArray.hasValue(R.styleable.EmptyView_imgMarginTop)) {
                // The 280 fallback is not reached because hasValue was just checked. The cast
                // matches the LayoutParams set in buildLayout, and setLayoutParams is called again
                // so the new margin triggers a relayout.
                int marginTop = typedArray.getDimensionPixelSize(R.styleable.EmptyView_imgMarginTop, 280);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lottieView.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = marginTop;
                    lottieView.setLayoutParams(lp);
                }
            }
            if (typedArray.hasValue(R.styleable.EmptyView_lottieFileName)) {
                String lottieFileName = typedArray.getString(R.styleable.EmptyView_lottieFileName);
                // Folder, loop and autoplay are read only inside this branch, so they are ignored
                // unless a Lottie file name is also given.
                lottieView.setAnimation(lottieFileName);

                if (typedArray.hasValue(R.styleable.EmptyView_lottieImageAssetsFolder)) {
                    String fold = typedArray.getString(R.styleable.EmptyView_lottieImageAssetsFolder);
                    lottieView.setImageAssetsFolder(fold);
                }
                if (typedArray.hasValue(R.styleable.EmptyView_lottieLoop)) {
                    Boolean loop = typedArray.getBoolean(R.styleable.EmptyView_lottieLoop, true);
                    lottieView.loop(loop);
                }
                if (typedArray.hasValue(R.styleable.EmptyView_lottieAutoPlay)) {
                    Boolean autoPlay = typedArray.getBoolean(R.styleable.EmptyView_lottieAutoPlay, false);
                    // A false autoPlay does nothing; the animation is simply not started.
                    if (autoPlay) {
                        lottieView.playAnimation();
                    }
                }
            }
            if (typedArray.hasValue(R.styleable.EmptyView_text)) {
                CharSequence text = typedArray.getText(R.styleable.EmptyView_text);
                textView.setText(text);
            }
            if (typedArray.hasValue(R.styleable.EmptyView_textColor)) {
                int textColor = typedArray.getColor(R.styleable.EmptyView_textColor, Color.parseColor("#8b8b8b"));
                textView.setTextColor(textColor);
            }
            // The button is shown only when showBtn is present and true; an AttributeSet without
            // it keeps the button hidden, matching the buildLayout default.
            final boolean showBtn = typedArray.hasValue(R.styleable.EmptyView_showBtn) && typedArray.getBoolean(R.styleable.EmptyView_showBtn, false);
            button.setVisibility(showBtn ? View.VISIBLE : View.GONE);
            if (typedArray.hasValue(R.styleable.EmptyView_btnBackground)) {
                Drawable background = typedArray.getDrawable(R.styleable.EmptyView_btnBackground);
                // setBackground exists from API 16; older releases fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button.setBackground(background);
                } else {
                    button.setBackgroundDrawable(background);
                }
            }
            if (typedArray.hasValue(R.styleable.EmptyView_btnText)) {
                CharSequence btnText = typedArray.getText(R.styleable.EmptyView_btnText);
                button.setText(btnText);
            }
            if (typedArray.hasValue(R.styleable.EmptyView_btnTextColor)) {
                int textColor = typedArray.getColor(R.styleable.EmptyView_btnTextColor, Color.parseColor("#0FD651"));
                button.setTextColor(textColor);
            }
            // Recycling returns the TypedArray to the system pool, so it must not be read after
            // this.
            typedArray.recycle();
        }
    }

    public Button getButton() {
        return button;
    }

    /**
     * Returns the same Lottie view typed as ImageView, since LottieAnimationView extends
     * ImageView.
     */
    public ImageView getImageView() {
        return lottieView;
    }

    public LottieAnimationView getLottieView() {
        return lottieView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageMarginTop(int marginTop) {
        if (lottieView != null) {
            // The margin pushes the image, and the text and button placed below it, down from the
            // top of the container; resetting the params requests a new layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lottieView.getLayoutParams();
            if (lp != null) {
                lp.topMargin = marginTop;
                lottieView.setLayoutParams(lp);
            }
        }
    }

    public void setPlaying(boolean playing) {
        try {
            if (lottieView != null) {
                // resumeAnimation continues from the current progress instead of restarting. The
                // isAnimating checks make repeated calls with the same flag do nothing, and any
                // exception from the animation is logged instead of thrown.
                if (playing && !lottieView.isAnimating()) {
                    lottieView.resumeAnimation();
                } else if (!playing && lottieView.isAnimating()) {
                    lottieView.pauseAnimation();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Lottie view whose drawing errors are rethrown when Log2.isDebug() is true, so they surface,
     * and swallowed otherwise, leaving that frame undrawn instead of crashing.
     */
    public static class SafeLottieView extends LottieAnimationView {
        public SafeLottieView(Context context) {
            super(context);
        }

        public SafeLottieView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SafeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            try {
                super.onDraw(canvas);
            } catch (Exception e) {
                if (Log2.isDebug()) {
                    throw e;
                }
                //hide exception to avoid crash
            }
        }
    }
}
