/*
 * Base for controllers that keep a stack of fragment pages in one activity. Page classes are
 * registered by integer id into a PageFactory, and live pages are tracked on a PageStack. The top
 * of that stack is the current page, so activity results and the current id are read from it.
 * Subclasses implement showPage and key handling, then call notifyStateChanged with the id of the
 * page that became current.
 */
package org.velreren.android.video.ui.account.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.HashSet;

public abstract class AbstractPageController {
    protected ViewGroup pageContainer;
    protected PageStack pageStack = new PageStack();
    /**
     * Filled and read by subclasses; StackPageController keeps here the ids of pages it added over
     * a hidden page instead of replacing.
     */
    protected HashSet<Integer> addKeys = new HashSet<Integer>();
    protected PageFactory pageFactory;
    protected FragmentManager fragmentManager;
    protected StateChangeListener stateListener;

    public AbstractPageController(A_BaseUIPageActivity activity) {
        this.pageFactory = new PageFactory(activity);
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public void clearPages() {
        this.pageFactory.clearPageClasses();
    }

    public abstract void showPage(int pageId) ;

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        UIPage top = pageStack.peekPage();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void registerPage(int id, Class<? extends UIPage> pageClazz) {
        pageFactory.registerPageClass(id, pageClazz);
    }

    public abstract void showPage(int pageId, boolean isTransient);

    public void saveState(Bundle outState) {
    }

    public void setPageContainer(ViewGroup container) {
        this.pageContainer = container;
    }

    public void onPagesStateEvent(String event, int[] states, int[] keys) {
    }

    public void setStateListener(StateChangeListener listener) {
        this.stateListener = listener;
    }

    public abstract boolean handleKeyEvent(int keyCode, KeyEvent event);

    public int getCurrentPageId() {
        // -1 is returned when the stack is empty.
        int result = -1;

        UIPage top = pageStack.peekPage();
        if (top != null) {
            result = top.getPageId();
        }

        return result;
    }

    public UIPage getPage(int id) {
        UIPage result = null;

        // Index 0 is the bottom of the stack, so with duplicate ids the oldest matching page is
        // returned; null if no page matches.
        for (int index = 0; index < pageStack.size(); index++) {
            UIPage page = (UIPage) pageStack.get(index);
            if (page.getPageId() == id) {
                result = page;
                break;
            }
        }

        return result;
    }

    public void restoreState(Bundle saveState) {

    }

    public void clearBackStack() {

    }

    protected void notifyStateChanged(int stateId) {
        if (stateListener != null)
            stateListener.changeState(stateId);

    }
}
