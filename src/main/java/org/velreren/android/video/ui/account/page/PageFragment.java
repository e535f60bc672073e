/*
 * Serves as the base fragment for pages hosted by a `PageActivity`. On attach it keeps a reference
 * to the host when the host is a `PageActivity`. It inflates its view from the id that
 * `getLayoutId` returns. The page id is saved in instance state and restored in `onCreate`, so a
 * recreated fragment keeps the id that `FragmentPageController.restoreState` matches on. Lifecycle
 * steps are logged to `LogBuffer`.
 */
package org.velreren.android.video.ui.account.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.support.LogBuffer;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * Base fragment for pages shown by a {@link PageActivity}.
 */
public class PageFragment extends PageFragment2 {

    /**
     * Set only when the host is a `PageActivity`; otherwise it stays null.
     */
    public PageActivity activity;

    private View buildContentView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View convertView = null;
        try {
            // `attachToRoot` is false because the fragment manager adds the returned view to the
            // container. An inflation failure is logged, finishes the host and returns a null
            // view.
            convertView = inflater.inflate(layoutId, container, false);
        } catch (Throwable er) {
            LogBuffer.log("buildContentView", er.getMessage());
            activity.finish();
        }
        return convertView;
    }

    private void bindActivity() {
        FragmentActivity context = getActivity();
        if (context instanceof PageActivity) {
            activity = (PageActivity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindActivity();
        LogBuffer.log(this.getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogBuffer.log(this.getClass().getSimpleName(), "onCreate");
        if (savedInstanceState != null) {
            // -1 means no id was saved, and in that case the id is left unchanged.
            int pageId = savedInstanceState.getInt("pageId", -1);
            if (pageId != -1) {
                setPageId(pageId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogBuffer.log(this.getClass().getSimpleName(), "onCreateView");
        return buildContentView(inflater, container, getLayoutId());
    }

    protected int getLayoutId() {
        // 0 is not a valid layout resource, so unless a subclass overrides this, inflation throws
        // and the host activity finishes.
        return 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "pageId" must match the one read in `onCreate`.
        outState.putInt("pageId", getPageId());
        LogBuffer.log(this.getClass().getSimpleName(), "onSaveInstanceState ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogBuffer.log(this.getClass().getSimpleName(), "onViewCreated");
        AccountViewHelper.incrementCounter();
    }

    @Override
    public String toString() {
        // The tag and hash code tell apart instances of the same class in logs.
        return getClass().getSimpleName() + "{" + getTag() + " " + hashCode() + "}";
    }
}
