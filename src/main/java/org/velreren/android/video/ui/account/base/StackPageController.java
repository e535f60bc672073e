/*
 * Shows pages in one container through fragment transactions while keeping the PageStack, the
 * fragment back stack and addKeys in step. A page is opened by replacing the container content,
 * or, when it is a key page or the top is one, by hiding the top and adding the page with a
 * back-stack entry. Unhandled back keys pop the top page and reveal the one beneath.
 * setPageContainer must be called first, because commitTransaction does nothing without a
 * container.
 */
package org.velreren.android.video.ui.account.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Iterator;
import java.util.List;

public class StackPageController extends AbstractPageController {

    public static StackPageController newInstance(A_BaseUIPageActivity activity) {
        return new StackPageController(activity);
    }

    public StackPageController(A_BaseUIPageActivity activity) {
        super(activity);
    }

    /**
     * Non-transient pops stop at a key page and return null without popping; transient pops remove
     * any top page. Each pop also queues one fragment back-stack pop.
     */
    UIPage popTopPage(boolean isTransient) {
        UIPage result = null;

        UIPage top = pageStack.peekPage();
        if ((isTransient || top == null || !addKeys.contains(top.getPageId())) &&
                pageStack.size() > 0) {
            result = pageStack.popPage();
            fragmentManager.popBackStack();

            if (result != null && addKeys.contains(result.getPageId())) {
                addKeys.remove(result.getPageId());
            }
        }

        return result;
    }

    @Override
    public void showPage(int pageId) {
        UIPage top = pageStack.peekPage();

        if (top == null || top.getPageId() != pageId || !top.isAdded()) {
            if (pageStack.getPageDepth(pageId) >= 0) {
                UIPage page;

                // Pops down to and including the target: with stack A, B, C and showPage(A), C, B
                // and A are popped, then A is reopened as non-key.
                do {
                    page = popTopPage(true);
                } while (page != null && page.getPageId() != pageId);

                if (page != null) {
                    openPage(page, false);
                    notifyStateChanged(pageId);
                    return;
                }
            }

            // Reached when the id is absent or unwinding emptied the stack; the new page is opened
            // as a key page.
            top = pageFactory.createPage(pageId);
            openPage(top, true);
            notifyStateChanged(pageId);
        } else {
            showPageIfHidden(top);
        }
    }

    @Override
    public void showPage(int pageId, boolean isTransient) {
        UIPage top = pageStack.peekPage();

        if (top == null || top.getPageId() != pageId ||
                !top.isAdded()) {
            // A page already on the stack is uncovered by popping the pages above it; if that
            // empties the stack, a new instance is created below.
            if (pageStack.getPageDepth(pageId) >= 0) {
                while (true) {
                    top = pageStack.peekPage();

                    if (top == null) {
                        break;
                    }

                    if (top.getPageId() == pageId) {
                        showPageIfHidden(top);
                        notifyStateChanged(pageId);
                        return;
                    }

                    top = popTopPage(true);
                    if (top == null) {
                        break;
                    }
                }
            } else {
                // A non-transient call stops at the first key page, since each later
                // popTopPage(false) finds it still on top and does nothing.
                int count = pageStack.size();

                for (int index = 0; index < count; index++) {
                    popTopPage(isTransient);
                }

                if (isTransient) {
                    pageStack.clear();
                    addKeys.clear();
                }
            }

            top = pageFactory.createPage(pageId);
            // Unlike the one-argument overload, the new page is not a key page.
            openPage(top, false);
            notifyStateChanged(pageId);
        } else {
            showPageIfHidden(top);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Ids are stored bottom to top so restoreState can push them back in the same order.
        int[] stateArray = new int[pageStack.size()];

        for (int index = 0; index < stateArray.length; index++) {
            stateArray[index] = pageStack.get(index).getPageId();
        }
        outState.putIntArray("STATE_TAG", stateArray);

        int[] keys = new int[addKeys.size()];
        Iterator it = addKeys.iterator();

        for (int index = 0; it.hasNext(); index++) {
            keys[index] = ((Integer) it.next()).intValue();
        }
        onPagesStateEvent("saveState", stateArray, keys);
        outState.putIntArray("ADD_KEYS_TAG", keys);
    }

    void showPageIfHidden(UIPage page) {
        if (page != null && page.isHidden()) {
            commitTransaction(page, 4, false);
        }
    }


    /**
     * Action codes: 1 replace and push, 2 add and push, 3 remove and pop, 4 show, 5 hide; only 1
     * to 3 touch the PageStack.
     */
    void commitTransaction(UIPage page, int action, boolean addToBackStack) {
        if ((page != null) && (this.pageContainer != null)) {
            FragmentTransaction trans = this.fragmentManager.beginTransaction();
            switch (action) {
                case 1:
                    trans.replace(this.pageContainer.getId(), page);
                    this.pageStack.pushPage(page);
                    break;
                case 2:
                    trans.add(this.pageContainer.getId(), page);
                    this.pageStack.pushPage(page);
                    break;
                case 3:
                    trans.remove(page);
                    this.pageStack.popPage();
                    break;
                case 4:
                    trans.show(page);
                    break;
                case 5:
                    trans.hide(page);
                    break;
            }

            if (addToBackStack)
                trans.addToBackStack(null);
            try {
                trans.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.v("uipage", "error:" + e.getMessage());
            }
        }
    }

    void openPage(UIPage page, boolean isKeyPage) {
        if (isKeyPage) {
            if (pageStack.size() > 0) {
                // The previous top is hidden, not removed; the back-stack entry added here is what
                // popTopPage later pops.
                commitTransaction(pageStack.peekPage(), 5, false);
                commitTransaction(page, 2, true);
            } else {
                // The first page on an empty stack replaces the container content without a
                // back-stack entry.
                commitTransaction(page, 1, false);
            }

            addKeys.add(Integer.valueOf(page.getPageId()));
        } else {
            // A non-key page goes over a key page by hiding it, so the key page survives;
            // otherwise it replaces the current content.
            if ((pageStack.peekPage() != null)
                    && (addKeys.contains(Integer.valueOf(pageStack.peekPage().getPageId())))) {
                commitTransaction(pageStack.peekPage(), 5, false);
                commitTransaction(page, 2, true);
            } else {
                commitTransaction(page, 1, false);
            }
        }

        // Makes a reused fragment that was hidden before visible again.
        showPageIfHidden(page);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean result = true;

        UIPage top = pageStack.peekPage();
        if (top != null) {
            boolean handled = top.onPageKeyEvent(keyCode, event);
            // An unhandled back pops one page, but never the last one,
            // so the last page falls through to the caller.
            if ((!handled) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (pageStack.size() > 1)) {
                try {
                    popTopPage(true);
                } catch (Exception e) {
                    // A failed pop is reported as unhandled so the caller can process the key.
                    return false;
                }
                showPageIfHidden(pageStack.peekPage());
                // The size check above guarantees at least one page remains after the pop, so the
                // new top is not null.
                notifyStateChanged(pageStack.peekPage().getPageId());
            } else {
                result = handled;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void restoreState(Bundle saveState) {
        int[] stateArray = saveState.getIntArray("STATE_TAG");
        int[] keys = saveState.getIntArray("ADD_KEYS_TAG");
        onPagesStateEvent("restoreState", stateArray, keys);

        if (stateArray == null || stateArray.length == 0) {
            return;
        }

        this.pageStack.clear();

        for (int index = 0; index < stateArray.length; index++) {
            int pageId = stateArray[index];
            UIPage page = null;
            // Fragments already restored by the manager are reused when their page id matches, the
            // last match winning; otherwise a new instance is created.
            List<Fragment> list = fragmentManager.getFragments();
            if (list != null && list.size() > 0) {
                for (Fragment fragment : list) {
                    if (fragment instanceof UIPage) {
                        UIPage pg = (UIPage) fragment;
                        if (pg.getPageId() == pageId)
                            page = pg;
                    }
                }
            }

            if (page == null)
                page = pageFactory.createPage(pageId);
            page.setPageId(pageId);
            pageStack.pushPage(page);
        }

        // Back-stack entries from before recreation are dropped, while the rebuilt PageStack is
        // kept.
        clearBackStack();
        // Without saved keys the previous addKeys contents remain.
        if (keys == null || keys.length == 0) {
            return;
        }

        this.addKeys.clear();

        for (int i = 0; i < keys.length; i++) {
            this.addKeys.add(Integer.valueOf(keys[i]));
        }
    }

    @Override
    public void clearBackStack() {
        // The count is read once, and each popBackStackImmediate call removes one entry
        // synchronously.
        int count = fragmentManager.getBackStackEntryCount();
        for (int index = 0; index < count; index++) {
            fragmentManager.popBackStackImmediate();
        }
    }

}
