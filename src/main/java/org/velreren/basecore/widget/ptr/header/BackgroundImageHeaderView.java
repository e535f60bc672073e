/*
 * Extends the circle pull header with a full-width background image that sits behind the spinner
 * and grows taller as the header is pulled. The image is added in initViews, which runs during
 * construction, so it exists before any other call. updateLayout stretches the image by the
 * current pull offset, and setBackgroundUrl changes what it shows.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.DensityUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout;

public class BackgroundImageHeaderView extends CircleHeaderView {
    private static final int IMAGE_HEIGHT = 170;
    private QiyiDraweeView imageView;
    private int imageHeight;

    private String imageUrl;

    public BackgroundImageHeaderView(Context context) {
        super(context);
    }

    public BackgroundImageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundImageHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getMoreTranslation() {
       // Pushes the spinner 41dp further down than the base header does, once the pull is longer
       // than the spinner's height.
       return DensityUtils.dp2px(41);
    }

    public void setBackgroundUrl(String url) {
        // A null url always passes this check and hides the image; a non-null url is skipped when
        // it equals the current one. The url is stored as the view's tag just before loadImage,
        // which receives only the view.
        if (url == null || !TextUtils.equals(url, imageUrl)) {
            imageUrl = url;
            imageView.setVisibility(StringUtils.isEmpty(url) ? GONE : VISIBLE);
            imageView.setTag(url);
            ImageLoader.loadImage(imageView);
        }

    }

    @Override
    protected void initViews(Context context) {
        imageView = new QiyiDraweeView(context);
        // These fields have no initializers, so the values set here during the parent constructor
        // are not overwritten afterwards.
        imageHeight = DensityUtils.dp2pxWithContext(context, IMAGE_HEIGHT);
        RelativeLayout.LayoutParams lpUpdate = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        addView(imageView, lpUpdate);
        //放在后面，布局在 imageView之上
        super.initViews(context);
    }

    @Override
    public void updateLayout(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.updateLayout(isUnderTouch, status);
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int currentOffset = this.indicator.getCurrentOffset();
        // The height only changes while the offset is positive. For example, a 340px base (170dp
        // at density 2) plus an offset of 100 gives 440px; at offset 0 the last height stays.
        if (currentOffset > 0) {
            lp.height = currentOffset + imageHeight;
            imageView.requestLayout();
        }
    }
}
