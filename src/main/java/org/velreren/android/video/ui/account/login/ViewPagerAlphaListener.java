/*
 * Page-change listener that, when a page is selected, sets the view at that list index to full
 * opacity and dims every other view to 0.3; list index is taken to match page position.
 */
package org.velreren.android.video.ui.account.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 选中页对应的视图完全不透明，其余视图半透明
 */
public class ViewPagerAlphaListener implements ViewPager.OnPageChangeListener {
    private List<View> views;

    public ViewPagerAlphaListener(List<View> views){
        this.views = views;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A position past the end of the list leaves every view dimmed.
        for (int i = 0; i < views.size(); i++) {
            if (position == i) {
                views.get(i).setAlpha(1);
            } else {
                views.get(i).setAlpha((float) 0.3);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
