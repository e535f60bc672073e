/*
 * Base fragment page that logs its lifecycle steps and keeps its page id across recreation under
 * the "pageId" key of the saved state. The view comes from inflating getContentLayoutId(), and on
 * attach the host activity is bound when it is an A_BaseUIPageActivity so a failed inflation can
 * finish it.
 */
package org.velreren.android.video.ui.account.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.util.PassportLogger;

import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
* The ui-page implemented by fragment
*/
public class BaseUIPageFragment extends UIPage {
    public A_BaseUIPageActivity pageActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Binding here, before onCreateView, lets inflateContentView reach pageActivity.
        bindPageActivity();
        PassportLogger.d(this.getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassportLogger.d(this.getClass().getSimpleName(), "onCreate");
        if (null != savedInstanceState) {
            // -1 marks an absent entry, in which case the current page id is kept.
            int savedPageId = savedInstanceState.getInt("pageId", -1);
            if (savedPageId != -1) {
                setPageId(savedPageId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        PassportLogger.d(this.getClass().getSimpleName(), "onCreateView");
        // Subclasses supply the layout by overriding getContentLayoutId.
        return inflateContentView(inflater, container, getContentLayoutId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here and read back in onCreate.
        outState.putInt("pageId", getPageId());
        PassportLogger.d(this.getClass().getSimpleName(), "onSaveInstanceState ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PassportLogger.d(this.getClass().getSimpleName(), "onViewCreated");
        AccountViewHelper.incrementCounter();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{" + getTag() + " " + hashCode() + "}";
    }

    View inflateContentView(LayoutInflater inflater, ViewGroup container, int contentLayoutId) {
        View view = null;
        try {
            view = inflater.inflate(contentLayoutId, container, false);
        } catch (Throwable e) {
            PassportLogger.d("buildContentView", e.getMessage());
            // On any inflation failure the host activity is finished and null is returned as the
            // view.
            pageActivity.finish();
        }
        return view;
    }

    protected int getContentLayoutId() {
        return 0;
    }

    void bindPageActivity() {
        FragmentActivity hostActivity = getActivity();
        // For other hosts pageActivity is left unchanged.
        if (hostActivity != null && hostActivity instanceof A_BaseUIPageActivity) {
            pageActivity = (A_BaseUIPageActivity) getActivity();
        }
    }
}
