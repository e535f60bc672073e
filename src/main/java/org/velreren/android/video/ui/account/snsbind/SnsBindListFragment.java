/*
 * Shows the Weibo bind entry of the account screen and lets the user bind or unbind it. When the
 * view is created, and whenever the page is shown again, fetchUserInfo asks the passport SDK to
 * refresh user info. The result goes to a BindHandler, which calls refreshBindState and
 * hideLoading back on this fragment. A button click checks the cached UserInfo bind map. A bound
 * type opens a confirm dialog that leads to unbindSns; an unbound one opens the web bind page with
 * an SNSType as transfer data.
 */
package org.velreren.android.video.ui.account.snsbind;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.PassportRequests;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BaseUIPageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.video.module.icommunication.ModuleManager;

public class SnsBindListFragment extends BaseUIPageFragment implements View.OnClickListener {
    /**
     * Indexed by bind_type - 1 to name the service in toasts. It holds one entry, so only a
     * bind_type of 1 maps to it.
     */
    static final int[] titles = {
            R.string.psdk_sns_title_weibo
    };

    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_sns_bind_list;
    }

    View rootView = null;
    TextView bindButton;
    /**
     * Passed to refreshUserInfo, which routes the result back into refreshBindState and
     * hideLoading through the handler.
     */
    BindHandler handler = new BindHandler(this);

    @Override
    public void onClick(View v) {
        // Only the Weibo button is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.btn_bind_weibo) {
            onBindClick(v.getId());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the page becomes visible, so the label reflects bind changes made
        // while it was hidden.
        if (hidden == false) {
            fetchUserInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Order matters. rootView must be set before findBindButton and setupViews look up views,
        // and bindButton must exist before refreshBindState can update its text.
        findBindButton();
        this.setupViews();
        this.fetchUserInfo();
        AccountViewHelper.applyTheme(pageActivity);
    }

    /**
     * The cancel button gets no listener, so only OK leads to unbindSns, with the same type
     * captured here.
     */
    void showUnbindDialog(final SNSType snsType) {
        String cancelBtnStr = getString(R.string.psdk_sns_unbind_btn_cancel);
        String okBtnStr = getString(R.string.psdk_sns_unbind_btn_ok);
        String message = getString(R.string.psdk_sns_unbind_msg);
        View.OnClickListener optionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindSns(snsType);
            }
        };
        AccountDialogs.showConfirmDialog(
                pageActivity, message, okBtnStr, optionListener, cancelBtnStr, null);
    }

    /**
     * Always returns false; nothing in this class reads the result.
     */
    public boolean setupViews() {
        setClickListenerById(R.id.btn_bind_weibo);
        return false;
    }

    void findBindButton() {
        this.bindButton = (TextView) rootView.findViewById(R.id.btn_bind_weibo);
    }

    /**
     * Silently does nothing when called before onViewCreated or when the id is not in the layout.
     */
    void setClickListenerById(int id) {
        if (rootView == null) {
            return;
        }

        View view = rootView.findViewById(id);
        if (view == null) {
            return;
        }

        view.setOnClickListener(this);
    }

    /**
     * Shows a loading bar that every callback path dismisses. Each outcome is then reported in a
     * toast that names the service via titles[bind_type - 1].
     */
    void unbindSns(final SNSType snsType) {
        pageActivity.showLoginLoadingBar(pageActivity.getString(R.string.psdk_loading_data));
        PassportRequests.unbindThirdParty(snsType.bind_type,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String code) {
                        pageActivity.dismissLoadingBar();

                        // A null code and any code other than A00000 both count as failure. Only
                        // success refreshes the label, and it does so from the cached user info
                        // without a new fetch.
                        if (code == null) {
                            String msg = pageActivity.getString(R.string.psdk_sns_unbind_fail,
                                    pageActivity.getString(titles[snsType.bind_type - 1]));
                            PassportSdk.getDeviceApi().showToast(pageActivity, msg);
                        } else if ("A00000".equals(code)) {
                            String successMsg = pageActivity.getString(R.string.psdk_sns_unbind_success,
                                    pageActivity.getString(titles[snsType.bind_type - 1]));
                            PassportSdk.getDeviceApi().showToast(pageActivity, successMsg);
                            refreshBindState();
                        } else {
                            String msg = pageActivity.getString(R.string.psdk_sns_unbind_fail,
                                    pageActivity.getString(titles[snsType.bind_type - 1]));
                            PassportSdk.getDeviceApi().showToast(pageActivity, msg);
                        }

                    }

                    @Override
                    public void onFailure(Object error) {
                        pageActivity.dismissLoadingBar();
                        String msg = pageActivity.getString(R.string.psdk_sns_unbind_fail,
                                pageActivity.getString(titles[snsType.bind_type - 1]));
                        PassportSdk.getDeviceApi().showToast(pageActivity, msg);
                    }
                });
    }

    void fetchUserInfo() {
        pageActivity.showLoginLoadingBar(pageActivity.getString(R.string.psdk_loading_data));
        //结果由 handler 处理：刷新绑定状态并关闭加载框
        PassportSdk.getAccountManager().refreshUserInfo(pageActivity, handler);
    }

    /**
     * For any id other than the Weibo button, the SNSType keeps its default fields.
     */
    void onBindClick(int id) {
        SNSType snsType = new SNSType();

        if (id == R.id.btn_bind_weibo) {
            snsType.config_name = "weibo";
            // This ordinal is the key looked up in mBindMap, as its decimal string, and the index
            // into titles after subtracting 1.
            snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
            snsType.login_type = 2;
        }

        //检查绑定情况
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        //已经绑定
        if (userInfo.mBindMap != null && userInfo.mBindMap.containsKey("" + snsType.bind_type)) {
            showUnbindDialog(snsType);
        }
        //没有绑定
        else {
            // Passes snsType as the transfer data that SnsWebBindFragment reads in onViewCreated.
            pageActivity.openUIPage(PhoneAccountActivity.PageType.SNSBIND.ordinal(), snsType);
        }

    }

    void hideLoading() {
        pageActivity.dismissLoadingBar();
    }

    /**
     * Reads the cached UserInfo rather than fetching it. With no bind map the label is left
     * unchanged. Otherwise it shows bound or bind depending on whether SINA's ordinal, as a string
     * key, is present.
     */
    void refreshBindState() {
        //检查绑定情况
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        if (userInfo.mBindMap == null) {
            return;
        }
        // bindButton is null until onViewCreated, so a message arriving earlier skips only the
        // label update.
        if (bindButton != null) {
            boolean isBind = userInfo.mBindMap.containsKey("" + SNSType.SNSBIND_TYPE.SINA.ordinal());
            bindButton.setText((isBind ? R.string.psdk_snslist_bound : R.string.psdk_snslist_bind));
        }
    }

}
