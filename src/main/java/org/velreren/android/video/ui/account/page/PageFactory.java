/*
 * Turns registered page ids into new fragments. register maps an id to a class, and a later
 * register with the same id replaces the earlier class. createPage looks the id up, builds a fresh
 * instance by class name and stamps the id on it.
 */
package org.velreren.android.video.ui.account.page;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.LinkedHashMap;

/**
 * 页面工厂
 * 通过 pageClass 生成页面
 *
 */
public class PageFactory {
    private LinkedHashMap<Integer, Class<? extends PageFragment2>> pages = null;
    private Activity activity = null;

    public PageFactory(Activity activity) {
        pages = new LinkedHashMap();
        this.activity = activity;
    }

    /**
     * An unregistered id returns null. Any exception while instantiating or casting is logged and
     * also yields null, so callers must handle null.
     */
    public PageFragment createPage(int pageId) {
        Class<? extends PageFragment2> pageClass = (Class) this.pages.get(pageId);
        PageFragment page = null;
        if (pageClass != null) {
            try {
                // Fragment.instantiate builds the instance by reflection from the class name, so
                // each registered class needs a public no-argument constructor.
                page = (PageFragment) Fragment.instantiate(activity, pageClass.getName());
                if (page != null) {
                    page.setPageId(pageId);
                }
            } catch (Exception e) {
                LogBuffer.logFormat("error", "generateUIPage e:%s", e.toString());
            }
        }
        return page;
    }

    public void clear() {
        this.pages.clear();
    }

    public void register(int pageId, Class<? extends PageFragment2> pageClass) {
        this.pages.put(pageId, pageClass);
    }
}
