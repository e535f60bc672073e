/*
 * Runs the email-and-password login page. The mail and password watchers each recompute their own
 * flag, and the login button is enabled only when both flags hold. The hosting activity's right
 * button is turned into a register link when the views are built and again each time the page is
 * shown. The inherited base supplies rootView, pwdEdit, deleteView, loginView and activity. This
 * class gives it the email text as the phone number, with empty area code and area name.
 */
package org.velreren.android.video.ui.account.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.view.EmailAutoComplete;

public class LoginByMailFragment extends LoginBaseFragment {

    EmailAutoComplete mailInput;
    ImageView clearButton;
    /**
     * Cached per-field results, so each watcher can combine its own new result with the other
     * field's last known state without reading that field again.
     */
    boolean mailValid;
    boolean hasPassword;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The right button belongs to the activity rather than this fragment, so its text and
        // click target are applied again whenever this page becomes visible.
        if (!hidden) {
            setupTopRightButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated because initViews finds its views through the inherited
        // rootView and attaches a watcher to the inherited pwdEdit.
        initViews();
        ImageView logoView = (ImageView) rootView.findViewById(R.id.iv_icon_logo);
        logoView.setImageDrawable(PassportSdk.getSessionApi().getLogoDrawable());
        initViews2();
    }

    @Override
    protected int getContentLayoutId() {
        // Besides returning the layout, each call records this page's name as the session's last
        // error.
        LoginSession.getInstance().setLastError(getPageName());
        return R.layout.psdk_login_email;
    }

    @Override
    protected String getPageName() {
        return "LoginByMailUI";
    }

    @Override
    protected String getPingbackTag() {
        return "mail_login";
    }

    @Override
    protected String getAreaCode() {
        // Email accounts carry no region, so both the area code and the area name are empty
        // strings.
        return "";
    }

    @Override
    protected String getAreaName() {
        return "";
    }

    @Override
    protected String getPhoneNumber() {
        // The email text fills the phone-number slot that the base class reads.
        return mailInput.getText().toString();
    }

    @Override
    protected Fragment getOtherWayFragment() {
        return this;
    }

    public void initViews() {
        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the mail watcher, which hides this button, marks the
                // mail invalid and disables login.
                mailInput.setText("");
            }
        });
        mailInput = (EmailAutoComplete) rootView.findViewById(R.id.phoneMyAccountEmail);
        mailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                mailValid = editable.toString().length() == 0 ? false : PassportUtils.isValidEmail(editable.toString());
                loginView.setEnabled(mailValid && hasPassword);
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
                // Any non-empty password counts; no length or content rule is applied here.
                hasPassword = editable.toString().length() == 0 ? false : true;
                loginView.setEnabled(mailValid && hasPassword);
            }
        });
        // onHiddenChanged fires only on later visibility changes, so the button is also set up
        // here for the first display.
        setupTopRightButton();
    }

    void setupTopRightButton() {
        // The cast requires the host to be a PhoneAccountActivity; any other host throws
        // ClassCastException.
        PhoneAccountActivity activity = (PhoneAccountActivity) this.activity;
        activity.getRightButton().setVisibility(View.VISIBLE);
        activity.getRightButton().setText(R.string.psdk_phone_register);
        // Passing 0 for all four sides removes any icons, so only the register text shows.
        activity.getRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        activity.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendPingback("psprt_reg", getPingbackTag());
                LoginUtils.hideSoftKeyboard(LoginByMailFragment.this.activity);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBaseLine", true);
                try {
                    // Any exception from the page switch is printed and swallowed, so the tap just
                    // leaves the user on this page.
                    LoginByMailFragment.this.activity.replaceUIPage(PhoneAccountActivity.PageType.REGISTER.ordinal(), true, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
