/*
 * Stack of pages that also indexes each pushed page by its id, so presence can be checked without
 * scanning; the overridden push, pop and peek go through the id-aware methods.
 */
package org.velreren.android.video.ui.account.base;

import java.util.LinkedHashMap;
import java.util.Stack;

public class PageStack extends Stack<UIPage> {
    LinkedHashMap<Integer, UIPage> pagesById = new LinkedHashMap<Integer, UIPage>();

    @Override
    public UIPage peek() {
        return peekPage();
    }

    @Override
    public UIPage pop() {
        return popPage();
    }

    @Override
    public UIPage push(UIPage page) {
        return pushPage(page);
    }

    /**
     * Returns the index from the bottom, not the distance from the top: with three pages, the top
     * gives search 1 and so 3 - 1 = 2, the bottom gives 0; -1 if absent.
     */
    public int getPageDepth(int pageId) {
        int result = -1;

        if (pagesById.containsKey(pageId)) {
            result = search(pagesById.get(pageId));
            if (result >= 0)
                result = size() - result;
        }

        return result;
    }

    public synchronized UIPage popPage() {
        UIPage result = super.pop();
        if (result != null && pagesById.containsKey(result.getPageId())) {
            pagesById.remove(result.getPageId());
        }

        return result;
    }

    public UIPage pushPage(UIPage page) {
        if (page != null) {
            pagesById.put(Integer.valueOf(page.getPageId()), page);
        }

        return super.push(page);
    }

    public synchronized UIPage peekPage() {
        UIPage result = null;
        try {
            result = super.peek();
        } catch (Exception exception) {
        }
        return result;
    }
}
