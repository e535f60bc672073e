/*
 * Maps page ids to page classes and builds a fresh fragment instance from the registered class on
 * each request.
 */
package org.velreren.android.video.ui.account.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.util.PassportLogger;

import java.util.LinkedHashMap;

public class PageFactory {
    LinkedHashMap<Integer, Class<? extends UIPage>> pageClasses = new LinkedHashMap();
    Activity activity = null;

    public PageFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the id was never registered or instantiation fails; a class that is not a
     * BaseUIPageFragment also yields null, since the ClassCastException is caught and logged.
     */
    public BaseUIPageFragment createPage(int pageId) {
        BaseUIPageFragment page = null;
        Class pageClazz = (Class) this.pageClasses.get(Integer.valueOf(pageId));

        if (pageClazz != null) {
            try {
                page = (BaseUIPageFragment) Fragment.instantiate(this.activity, pageClazz.getName());
                if (page != null) {
                    page.setPageId(pageId);
                }
            } catch (Exception e) {
                PassportLogger.log("error", "generateUIPage e:%s", new Object[]{e.toString()});
            }
        }

        return page;
    }

    public void clearPageClasses() {
        this.pageClasses.clear();
    }


    public void registerPageClass(int pageId, Class<? extends UIPage> pageClass) {
        // Registering an id again replaces its class.
        pageClasses.put(pageId, pageClass);
    }
}
