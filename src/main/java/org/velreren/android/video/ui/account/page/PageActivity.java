/*
 * Hosts a set of pages in one activity and hands all navigation to a `UIPage` controller, by
 * default a `FragmentPageController`. `onCreate` creates the controller, sets itself as listener,
 * lets subclasses register pages in `initPages` and then handles saved state. Multi mode restores
 * the page stack; any other mode empties the fragment back stack. The `showPage` variants store a
 * shared data object before asking the controller to switch, and pages read it back through
 * `getData`. Key presses go to the controller first. Multi mode alone writes instance state.
 */
package org.velreren.android.video.ui.account.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;

public class PageActivity extends AccountBaseActivity implements UIPage.PageListener {
    private UIPage pageController = null;
    /**
     * One payload shared by all pages. Each `showPage` or `setData` call overwrites it.
     */
    private Object data = null;

    /**
     * `getMode` returns `MODE_SINGLE` unless a subclass overrides it to return `MODE_MULTI`, which
     * turns on saving and restoring pages.
     */
    protected final int MODE_SINGLE = 1;
    protected final int MODE_MULTI = 2;

    private boolean destroyed = false;

    protected UIPage createPageController() {
        return FragmentPageController.create(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        pageController.dispatchActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        // The controller must exist and have its listener before initPages runs, since registerPage
        // does nothing while the controller is null.
        pageController = createPageController();
        pageController.setListener(this);

        initPages();

        if (savedInstanceState != null) {
            restoreOrFinish(savedInstanceState);
        }
    }

    private void restoreOrFinish(Bundle savedInstanceState) {
        // Only `MODE_MULTI` restores; any other mode value clears the back stack instead.
        switch (getMode()) {
            case MODE_MULTI:
                restorePages(savedInstanceState);
                break;
            default:
                clearPages();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pages are cleared while the controller still exists. Nulling it afterwards makes the
        // null-checked methods do nothing from then on.
        pageController.clearPages();
        super.onDestroy();
        pageController = null;
        destroyed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (pageController != null) {
            // The activity's default handling runs only when the controller does not consume the
            // key.
            return pageController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }

    private boolean isMultiMode() {
        return getMode() == MODE_MULTI;
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        // In single mode nothing is saved, and not even `super.onSaveInstanceState` is called.
        if (isMultiMode()) {
            if (pageController != null) {
                pageController.saveState(out);
            }

            super.onSaveInstanceState(out);
        }
    }

    protected int getMode() {
        return MODE_SINGLE;
    }

    @Override
    public void onPageEvent(int code) {
    }

    protected void registerPage(int id, Class<? extends PageFragment2> clazz) {
        if (pageController != null) {
            pageController.registerPage(id, clazz);
        }
    }

    /**
     * 创建新的页面.
     *
     * @param data Object.
     */
    public void showPage(int pageId, Object data) {
        if (pageController != null) {
            // Data is stored before the switch, so it is already in place when the controller
            // creates or shows the page.
            setData(data);
            pageController.onPageChanged(pageId);
        }
    }

    /**
     * 创建新的页面.
     *
     * @param pageId   int.
     * @param backEnable
     * @param data Object.
     */
    public void showPage(int pageId, boolean backEnable, Object data) {
        if (pageController != null) {
            setData(data);
            pageController.onStateChanged(pageId, backEnable);
        }
    }

    public void restorePages(Bundle outState) {
        if (pageController != null) {
            pageController.restoreState(outState);
        }
    }

    protected void setPageContainer(ViewGroup container) {
        if (pageController != null) {
            pageController.setContainer(container);
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void initPages() {
    }

    /**
     * 显示没有返回栈的页面.
     *
     * @param pageId
     * @param extraData
     */
    public void showPageNoBack(int pageId, Object extraData) {
        // With `backEnable` false, pages pushed with back-stack entries survive the controller's
        // pop loop.
        showPage(pageId, false, extraData);
    }

    public void switchToPage(int pageId) {
        if (pageController != null) {
            // Leaves `data` as it was, so the page sees the previous payload.
            pageController.onPageChanged(pageId);
        }
    }

    public PageFragment2 getPage(int pageId) {
        return pageController.findPageById(pageId);
    }

    public void clearPages() {
        if (pageController != null) {
            pageController.release();
        }
    }

    public Object getData() {
        return data;
    }

    public void goBack() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK);
        // A synthetic back press: when the controller does not handle it, for example with one
        // page left, the activity finishes. With no controller, nothing happens.
        if (pageController != null && !pageController.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent)) {
            finish();
        }
    }

    /**
     * 获取当前页面.
     *
     * @return int.
     */
    public int getCurrentPageId() {
        // Returns 0 when there is no controller.
        return pageController != null ? pageController.currentPageId() : 0;
    }

    @Nullable
    public PageFragment getCurrentFragment() {
        if (pageController != null) {
            PageFragment2 fragment = pageController.findPageById(getCurrentPageId());
            // Returns null for a current page that is a `PageFragment2` but not a `PageFragment`.
            return fragment instanceof PageFragment ? (PageFragment) fragment : null;
        }

        return null;
    }
}
