/*
 * Dims every page view in a caller-supplied list except the one at the newly selected pager
 * position. List index i must match pager position i, and scroll callbacks are ignored.
 */
package org.velreren.android.video.ui.account.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Shows the view at the selected position fully opaque and dims the others.
 */
public class OtherWayPageListener implements ViewPager.OnPageChangeListener {

    List<View> pages;

    public OtherWayPageListener(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A position outside the list dims every view.
        for (int i = 0; i < pages.size(); i++) {
            if (position == i) {
                pages.get(i).setAlpha(1.0f);
            } else {
                pages.get(i).setAlpha(0.3f);
            }
        }
    }
}
