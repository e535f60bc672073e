package org.velreren.basecore.widget.pager.transform;

import android.support.v4.view.ViewPager;

/**
 * 自定义的页面切换动画转换器。
 */
public interface ViewPagerTransformer extends ViewPager.PageTransformer{
}
