/*
 * Page stack that keeps a map from page id to page alongside Stack storage. The overridden peek,
 * pop and push go through the map-aware methods, so plain Stack calls keep the map in step.
 */
package org.velreren.android.video.ui.account.page;

import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.LinkedHashMap;
import java.util.Stack;

/**
 * 页面任务栈
 */
public class PageStack extends Stack<PageFragment2> {

    private LinkedHashMap<Integer, PageFragment2> pageMap = new LinkedHashMap<>();

    @Override
    public PageFragment2 peek() {
        return peekPage();
    }

    @Override
    public PageFragment2 pop() {
        return popPage();
    }

    @Override
    public PageFragment2 push(PageFragment2 page) {
        return pushPage(page);
    }

    /**
     * search counts from the top starting at 1, so size() - index gives a zero-based position from
     * the bottom. With three pages the top one returns 2 and the bottom one returns 0. The result
     * is -1 when the id is absent.
     */
    public int getPageIndex(int pageId) {
        int index = -1;
        if (pageMap.containsKey(pageId)) {
            index = search(pageMap.get(pageId));
            if (index >= 0) {
                index = size() - index;
            }
        }
        return index;
    }

    public synchronized PageFragment2 popPage() {
        // On an empty stack this throws, unlike peekPage, which returns null.
        PageFragment2 page = super.pop();
        if (page != null) {
            pageMap.remove(page.getPageId());
        }
        return page;
    }

    public PageFragment2 pushPage(PageFragment2 page) {
        if (page != null) {
            // Pushing a second page with the same id replaces that id's map entry. Popping removes
            // the entry by id.
            pageMap.put(page.getPageId(), page);
        }
        return super.push(page);
    }

    public synchronized PageFragment2 peekPage() {
        PageFragment2 page = null;
        try {
            // Exceptions such as peeking an empty stack are logged and turned into null.
            page = super.peek();
        } catch (Exception e) {
            LogBuffer.log("A_UIPageStack--> ", e.getMessage());
        }
        return page;
    }
}
