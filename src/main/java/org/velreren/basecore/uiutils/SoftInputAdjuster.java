/*
 * Keeps an activity's content visible above the soft keyboard by padding the content view's bottom
 * by the height the keyboard covers. enable switches the window to resize mode and, from KitKat
 * on, installs a global layout listener on the decor view. disable switches to pan mode and
 * removes that listener. On each layout pass the listener compares the visible display frame with
 * the screen height to pick the padding.
 */
package org.velreren.basecore.uiutils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import org.velreren.basecore.utils.DeviceUtils;

/**
 * 封装对输入法弹出/收起监听
 * <ul>
 * <li>根据是否自定义输入法目标View, 决定底部padding是否额外加上底部栏高度</li>
 * </ul>
 */
public class SoftInputAdjuster {
    private Activity activity;
    private View decorView;
    private View contentView;
    /**
     * True when the target is not the activity's android.R.id.content view; only the default
     * content view gets the extra navigation bar height.
     */
    private boolean customTarget = false;
    private SoftInputAdjuster(Activity activity) {
        this(activity, activity.findViewById(android.R.id.content));
    }

    private SoftInputAdjuster(Activity activity, View target) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = target;
        if (target.equals(activity.findViewById(android.R.id.content))) {
            customTarget = false;
        } else {
            customTarget = true;
        }
    }

    /**
     * 封装一个能够对输入法弹开/收起做出监听
     * <p>1. 使用默认布局的Activity</p>
     * <p>2. 监听布局变化并重新设置一个底部padding</p>
     * */
    public static SoftInputAdjuster wrap(Activity activity) {
        return new SoftInputAdjuster(activity);
    }

    /**
     * 当前SoftInputAdjuster生效
     * <p>自动包含两个属性:</p>
     * <p>1. View.setPadding()</p>
     * <p>2. WindowManager.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE | SOFT_INPUT_STATE_HIDDEN)</p>
     * */
    public void enable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The listener is added and removed only on KitKat and later, so on older versions
            // only the soft input mode changes.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 当前SoftInputAdjuster失效
     * <p>自动包含两个属性:</p>
     * <p>1. 移除布局监听</p>
     * <p>2. WindowManager.setSoftInputMode(SOFT_INPUT_ADJUST_PAN | SOFT_INPUT_STATE_HIDDEN)</p>
     * */
    public void disable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // diff is the part of the screen height that the visible frame does not reach.
            // Example: heightPixels 1920 and rect.bottom 1200 give diff 720. The padding then
            // becomes 720, or 720 plus the navigation bar height for the default target on
            // pre-Lollipop devices or when DeviceUtils.needsBottomBarPadding() is true.
            int diff = screenHeight - rect.bottom;
            if (diff > 0) {
                if (contentView.getPaddingBottom() != diff) {
                    if (!customTarget && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || DeviceUtils.needsBottomBarPadding())) {
                        // setPadding zeroes the left, top and right padding too, replacing any
                        // padding the target had.
                        contentView.setPadding(0, 0, 0, diff + BarUtils.getNavigationBarHeight(activity));
                    } else {
                        contentView.setPadding(0, 0, 0, diff);
                    }
                }
            } else {
                // With nothing covered, the padding returns to the navigation bar height or to 0,
                // under the same condition as above.
                if (contentView.getPaddingBottom() != 0) {
                    if (!customTarget && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || DeviceUtils.needsBottomBarPadding())) {
                        contentView.setPadding(0, 0, 0, BarUtils.getNavigationBarHeight(activity));
                    } else {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        }
    };
}
