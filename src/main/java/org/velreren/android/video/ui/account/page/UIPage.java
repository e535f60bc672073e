/*
 * Base controller for a page activity. It keeps a PageStack of live pages and a PageFactory of
 * registered page classes, and takes the activity's support FragmentManager. Subclasses supply
 * page switching, state changes and key handling. Helpers read the top of the stack to forward
 * activity results and report the current id, and notifyListener passes page events to an optional
 * listener.
 */
package org.velreren.android.video.ui.account.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.HashSet;

/**
 * UI控制器
 */
public abstract class UIPage {

    protected PageStack pageStack = new PageStack();
    protected HashSet<Integer> pageIds = new HashSet();
    protected ViewGroup container;
    protected PageFactory pageFactory;
    protected FragmentManager fragmentManager;
    protected PageListener listener;

    public UIPage(PageActivity activity) {
        pageFactory = new PageFactory(activity);
        fragmentManager = activity.getSupportFragmentManager();
    }

    public void clearPages() {
        // Clears only the factory registrations; pages already on the stack stay.
        this.pageFactory.clear();
    }

    public abstract void onPageChanged(int toPage);

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the top page receives the result, and nothing happens when the stack is empty.
        PageFragment2 page = pageStack.peekPage();
        if (page != null) page.onActivityResult(requestCode, resultCode, data);
    }

    public void registerPage(int pageId, Class<? extends PageFragment2> pageClass) {
        pageFactory.register(pageId, pageClass);
    }

    public void onPagesStateEvent(String stage, int[] stackIds, int[] addedIds) {
    }

    public abstract void onStateChanged(int pageId, boolean stopped);

    public void restoreState(Bundle bundle) {

    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public int currentPageId() {
        PageFragment2 page = pageStack.peekPage();
        // Returns -1 when no page is on the stack.
        return page != null ? page.getPageId() : -1;
    }

    public PageFragment2 findPageById(int pageId) {
        // Scans from the bottom up, so the lowest page with a matching id is returned.
        for (int i = 0; i < this.pageStack.size(); i++) {
            PageFragment2 page = (PageFragment2) this.pageStack.get(i);
            if (page.getPageId() == pageId) {
                return page;
            }
        }
        return null;
    }

    public void saveState(Bundle bundle) {

    }

    protected void notifyListener(int pageId) {
        if (listener != null) {
            try {
                // A throwing listener is logged by message and never propagates to the caller.
                listener.onPageEvent(pageId);
            } catch (Exception e) {
                LogBuffer.log("uipage", e.getMessage());
            }
        }
    }

    public void release() {

    }

    interface PageListener {

        void onPageEvent(int pageEvent);
    }
}
