/*
 * Shows whether the user's Weibo account is bound and lets them bind or unbind it. When the view
 * is created, or the fragment becomes visible again, it shows a loading bar and asks the account
 * manager for the bind list, passing a WeakHandler whose messages hide that bar and, when what is
 * -1, relabel the button from the user's bind map. A click checks that map: a bound type leads to
 * a confirmation dialog and an unbind request whose result is toasted, while an unbound type opens
 * the SNS bind page with the chosen SNSType.
 */
package org.velreren.android.video.ui.account.sns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.PageFragment;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 绑定SNS帐号列表页面.
 */
public class SnsBindFragment extends PageFragment implements View.OnClickListener{

    /**
     * Titles are looked up at bind_type minus one, so this array needs an entry at that position
     * for every bind type that can reach the toasts.
     */
    private static final int[] titleResIds = {R.string.psdk_sns_title_weibo};
    public final String tag = getClass().getSimpleName();

    private TextView weiboBindText;
    /**
     * The handler holds the fragment only weakly, so messages arriving after the fragment is gone
     * are dropped instead of touching it.
     */
    private WeakHandler handler = new WeakHandler(this);
    private View rootView = null;

    private static class WeakHandler extends Handler {

        private WeakReference<SnsBindFragment> fragmentRef;

        public WeakHandler(SnsBindFragment fragment) {
            fragmentRef = new WeakReference<SnsBindFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null referent means the fragment was collected; both steps below are then skipped.
            SnsBindFragment fragment = fragmentRef.get();
            // refresh bind button
            if (fragment != null) {
                if (-1 == msg.what)
                    fragment.updateBindButton();
            }
            // hide loading dialog.
            if (fragment != null) {
                // The loading bar is dismissed for any message, not only what -1, so a reply of
                // any kind ends the loading state.
                fragment.hideLoading();
            }
        }
    }

    /**
     * 为绑定按钮注册点击监听
     */
    public boolean bindWeiboClick() {
        bindClickListener(R.id.btn_bind_weibo);

        return false;
    }

    /**
     * 为控件添加监听器
     * @param resId 控件ID
     */
    private void bindClickListener(int resId) {
        // Does nothing if the view is not created yet or the layout lacks the id.
        if (rootView != null) {
            if (rootView.findViewById(resId) != null) {
                rootView.findViewById(resId).setOnClickListener(this);
            }
        }
    }

    /**
     * The unbind runs only from the dialog's OK button; cancel has no listener, so it just closes
     * the dialog.
     */
    private void confirmUnbind(final SNSType snsType) {
        AccountDialogs.buildConfirmDialog(activity, getString(R.string.psdk_sns_unbind_msg)
                , getString(R.string.psdk_sns_unbind_btn_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doUnbind(snsType);
                    }
                }, getString(R.string.psdk_sns_unbind_btn_cancel), null);
    }

    /**
     * 解除绑定
     * @param snsType 要解除绑定的SNS类型
     */
    private void doUnbind(final SNSType snsType) {
        // The loading bar shown here is dismissed in handleResult on success, or in onFailure.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_data));
        ThirdpartyApi.unbindThirdParty(snsType.bind_type, new ApiCallback() {

            @Override
            public void onFailure(Object data) {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity,
                        activity.getString(R.string.psdk_sns_unbind_fail, activity.getString(titleResIds[snsType.bind_type - 1])));

            }

            @Override
            public void onSuccess(Object data) {
                // The success payload is treated as the server's result code string.
                handleResult((String) data);
            }

            public void handleResult(String code) {
                activity.dismissLoadingBar();
                // A null code is reported as a failure, the same as any code other than A00000.
                if (code == null)
                    PassportSdk.getLocalStore().toast(activity,
                            activity.getString(R.string.psdk_sns_unbind_fail, activity.getString(titleResIds[snsType.bind_type - 1])));
                else {
                    if ("A00000".equals(code)) {
                        PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_sns_unbind_success,
                                activity.getString(titleResIds[snsType.bind_type - 1])));
                        // Relabels the button from the user info as the passport module returns it
                        // after the unbind.
                        updateBindButton();
                    } else
                        PassportSdk.getLocalStore().toast(activity,
                                activity.getString(R.string.psdk_sns_unbind_fail, activity.getString(titleResIds[snsType.bind_type - 1])));
                }
            }
        });
    }

    private void findWeiboButton() {
        weiboBindText = (TextView) rootView.findViewById(R.id.btn_bind_weibo);
    }

    private void handleBindClick(int id) {
        // Fields stay at their defaults unless the id matches the Weibo button; onClick only
        // passes that id.
        SNSType snsType = new SNSType();
        if (id == R.id.btn_bind_weibo) {
            snsType.config_name = "weibo";
            snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
            snsType.login_type = 2;
        }
        UserInfo user = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(101));
        // The bind map is keyed by the bind type as a decimal string, so the int is concatenated
        // with "" to match; a null map counts as not bound.
        if (user.mBindMap != null && user.mBindMap.containsKey(snsType.bind_type + ""))
            confirmUnbind(snsType);
        else {
            // Unbound types go to the SNSBIND page, which receives the prepared SNSType.
            activity.showPage(PhoneAccountActivity.PageId.SNSBIND.ordinal(), snsType);
        }
    }

    private void loadBindList() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_data));
        PassportSdk.getAccountManager().getSNSBindList(activity, handler);
    }

    private void hideLoading() {
        activity.dismissLoadingBar();
    }

    private void updateBindButton() {
        UserInfo user = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(101));
        // If the map or the button is missing, the label is left as it is.
        if (user.mBindMap != null && weiboBindText != null)
            weiboBindText.setText((user.mBindMap.containsKey(SNSType.SNSBIND_TYPE.SINA.ordinal() + "") ? R.string.psdk_snslist_bound
                    : R.string.psdk_snslist_bind));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_sns_bind_list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading on every show keeps the label current after the user returns from the bind
        // page.
        if (!hidden) {
            loadBindList();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView must be set first: findWeiboButton dereferences it directly and bindWeiboClick
        // needs it to attach the listener.
        this.rootView = view;
        findWeiboButton();
        bindWeiboClick();
        // Loading runs after the button is found, so a later refresh message has a view to
        // relabel.
        loadBindList();
        AccountViewHelper.applyTheme(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind_weibo) {
            handleBindClick(v.getId());
        }
    }
}
