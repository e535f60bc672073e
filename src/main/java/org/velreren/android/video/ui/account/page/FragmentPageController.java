/*
 * Keeps a stack of page fragments in step with fragment transactions inside one container. The
 * show requests, `onPageChanged` and `onStateChanged`, work in one of three ways. They re-show the
 * top page if it is already the target. They unwind the stack to an existing instance. Or they
 * create a page through the factory and push it. `pushPage` chooses between hiding the current top
 * and adding the new page with a back-stack entry, or replacing the container's content. `pageIds`
 * records pages pushed with a back-stack entry, and an unforced `popPage` leaves such a top page
 * in place. `saveState` and `restoreState` carry both the stack and `pageIds` through a `Bundle`.
 */
package org.velreren.android.video.ui.account.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.List;

public class FragmentPageController extends UIPage {
    public FragmentPageController(PageActivity activity) {
        super(activity);
    }

    public static FragmentPageController create(PageActivity activity) {
        return new FragmentPageController(activity);
    }

    /**
     * Removes the top page from `pageStack` and pops one fragment back-stack entry. It returns
     * null when the stack is empty, when the top is protected and `force` is false, or when
     * `popBackStack` throws. In the last case the page has already left `pageStack`.
     */
    private PageFragment2 popPage(boolean force) {
        PageFragment2 topFragment = pageStack.peek();

        // Without `force`, the pop happens only if the top is null or its id is not in `pageIds`.
        if ((force || topFragment == null || !pageIds.contains(topFragment.getPageId()))
                && pageStack.size() > 0) {
            PageFragment2 fragment = pageStack.pop();
            try {
                // `popBackStack` is asynchronous, so the fragment change is applied later than the
                // stack change.
                fragmentManager.popBackStack();
                if (fragment != null) {
                    pageIds.remove(fragment.getPageId());
                }
                return fragment;
            } catch (Exception e) {
                LogBuffer.log("uipage", e.getMessage());
            }
        }

        return null;
    }

    private void showPageIfHidden(PageFragment2 page) {
        if (page != null && page.isHidden()) {
            // Code 4 is show; it adds no back-stack entry.
            applyTransaction(page, 4, false);
        }
    }

    // opt: 1 replace, 2 add, 3 remove, 4 show, 5 hide
    private void applyTransaction(PageFragment2 page, int opt, boolean backstacked) {
        // Nothing happens, including no stack change, when the page or container is missing. Codes
        // 1 and 2 push onto `pageStack` and code 3 pops its top, which may not be `page`.
        if (page != null && container != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            switch (opt) {
                case 1:
                    transaction.replace(container.getId(), page);
                    pageStack.push(page);
                    break;
                case 2:
                    transaction.add(container.getId(), page);
                    pageStack.push(page);
                    break;
                case 3:
                    transaction.remove(page);
                    pageStack.pop();
                    break;
                case 4:
                    transaction.show(page);
                    break;
                case 5:
                    transaction.hide(page);
                    break;
                default:
                    break;
            }
            if (backstacked) {
                // A back-stack entry is what `popPage` later undoes with `popBackStack`.
                transaction.addToBackStack(null);
            }
            try {
                // Allows the commit after state was saved. Errors are only logged, and `pageStack`
                // has already changed.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                LogBuffer.log("uipage", "error:" + e.getMessage());
            }
        }
    }

    private void pushPage(PageFragment2 page, boolean addToBackStack) {
        if (addToBackStack) {
            // With an existing top, it hides that top and adds the page on top with a back-stack
            // entry. An empty stack instead replaces the container content with no entry.
            if (pageStack.size() > 0) {
                applyTransaction(pageStack.peek(), 5, false);
                applyTransaction(page, 2, true);
            } else {
                applyTransaction(page, 1, false);
            }

            pageIds.add(page.getPageId());
        } else {
            // Without back navigation, it still layers over a top whose id is in `pageIds`, but
            // this page's id is not recorded.
            if (pageStack.peek() != null && pageIds.contains(pageStack.peek().getPageId())) {
                applyTransaction(pageStack.peek(), 5, false);
                applyTransaction(page, 2, true);
            } else {
                applyTransaction(page, 1, false);
            }
        }

        // Makes a reused instance visible again if an earlier hide transaction left it hidden.
        showPageIfHidden(page);
    }

    @Override
    public void onPageChanged(int pageId) {
        PageFragment2 topPage = pageStack.peek();
        if (topPage != null && topPage.getPageId() == pageId && topPage.isAdded()) {
            showPageIfHidden(topPage);
        } else {
            // The page exists lower down, so it is force-popped until it comes off and then pushed
            // back without being recorded in `pageIds`. For stack [A,B,C] with target A, it pops
            // C, B and A and re-pushes A. If a pop fails first, the loop ends and a new instance
            // is created.
            if (pageStack.getPageIndex(pageId) >= 0) {
                PageFragment2 item;
                while ((item = popPage(true)) != null) {
                    if (item.getPageId() == pageId) {
                        pushPage(item, false);

                        notifyListener(pageId);
                        return;
                    }
                }
            }

            PageFragment2 page = pageFactory.createPage(pageId);
            pushPage(page, true);

            notifyListener(pageId);
        }
    }

    @Override
    public void onStateChanged(int pageId, boolean backEnable) {
        PageFragment2 topPage = pageStack.peek();
        if (topPage != null && topPage.getPageId() == pageId && topPage.isAdded()) {
            showPageIfHidden(topPage);
        } else {
            if (pageStack.getPageIndex(pageId) >= 0) {
                PageFragment2 item;
                // Unlike `onPageChanged`, this only pops the pages above the target and leaves the
                // target in place, just shown.
                while ((item = pageStack.peek()) != null) {
                    if (item.getPageId() == pageId) {
                        showPageIfHidden(item);
                        notifyListener(pageId);
                        return;
                    } else if (popPage(true) == null) {
                        // Needed because a failed pop leaves the same top, and `peek` would return
                        // it forever.
                        break;
                    }
                }
            } else {
                // `cnt` is fixed before the loop, so there is one attempt per page. With
                // `backEnable` false, protected pages survive, and only with true are both
                // collections emptied.
                for (int i = 0, cnt = pageStack.size(); i < cnt; ++i) {
                    popPage(backEnable);
                }

                if (backEnable) {
                    pageStack.clear();
                    pageIds.clear();
                }
            }

            PageFragment2 page = pageFactory.createPage(pageId);
            pushPage(page, false);

            notifyListener(pageId);
        }
    }

    @Override
    public void saveState(Bundle out) {
        // Ids are stored in the order `pageStack.get(i)` yields them under "STATE_TAG", and
        // `pageIds` goes under "ADD_KEYS_TAG"; `restoreState` reads the same keys.
        int[] ids = new int[pageStack.size()];
        for (int i = 0; i < pageStack.size(); i++) {
            PageFragment2 item = pageStack.get(i);
            ids[i] = item.getPageId();
        }
        out.putIntArray("STATE_TAG", ids);
        int[] addedIds = new int[pageIds.size()];
        int index = 0;
        for (Integer pageId : pageIds) {
            addedIds[index++] = pageId;
        }
        onPagesStateEvent("saveState", ids, addedIds);
        out.putIntArray("ADD_KEYS_TAG", addedIds);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        PageFragment2 topPage = pageStack.peek();
        if (topPage != null) {
            handled = topPage.handleKeyEvent(keyCode, event);

            // Back pops only when at least two pages exist, so the last page is never popped here
            // and the key falls through to the activity.
            if (!handled && event.getKeyCode() == KeyEvent.KEYCODE_BACK && pageStack.size() > 1) {
                try {
                    popPage(true);
                } catch (Exception e) {
                    return false;
                }
                // Shows and announces the page that is now on top.
                showPageIfHidden(pageStack.peek());
                notifyListener(pageStack.peek().getPageId());
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void restoreState(Bundle state) {
        int[] ids = state.getIntArray("STATE_TAG");
        int[] addedIds = state.getIntArray("ADD_KEYS_TAG");
        onPagesStateEvent("restoreState", ids, addedIds);
        // With no saved ids, neither the stack nor `pageIds` is touched.
        if (ids == null || ids.length == 0) {
            return;
        }
        pageStack.clear();
        for (int pageId : ids) {
            PageFragment2 page = null;
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList != null && fragmentList.size() > 0) {
                for (Fragment fragment : fragmentList) {
                    // Reuses a fragment the manager already restored with the same id; if several
                    // match, the last one wins. Otherwise the factory makes a new page.
                    if (fragment instanceof PageFragment2 && ((PageFragment2) fragment).getPageId() == pageId) {
                        page = (PageFragment2) fragment;
                    }
                }
            }
            if (page == null) {
                page = pageFactory.createPage(pageId);
            }
            page.setPageId(pageId);
            pageStack.push(page);
        }
        // Empties the fragment back stack after the page stack is rebuilt. `pageIds` is replaced
        // only when the saved array is non-empty.
        release();
        if (addedIds != null && addedIds.length != 0) {
            pageIds.clear();
            for (int pageId : addedIds) {
                pageIds.add(pageId);
            }
        }
    }

    @Override
    public void release() {
        // The count is taken first because each synchronous pop lowers it. `pageStack` and
        // `pageIds` are left unchanged.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            fragmentManager.popBackStackImmediate();
        }
    }
}
