/*
 * Base activity for the account screens. It keeps one reusable loading dialog, asks for one
 * runtime permission at a time and reports the outcome through PermissionCallback, and stops and
 * restarts the collected Animatables with the pause/resume lifecycle. It sends some page ids and
 * activity results to phone-account screens through AccountActions or the login navigator.
 * checkPermission stores the callback, the permission and the rationale flag, and
 * onRequestPermissionsResult reads them later, so it must run before the system result arrives.
 * Every plain finish() plays a slide transition.
 */
package org.velreren.android.video.ui.account.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.login.LoginRegisterNavigator;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.utils.PermissionUtil;
import org.velreren.basecore.widget.drawable.CircleLoadingDrawable;
import org.velreren.widget.R;

/**
 * BaseActivity for psdk-login module
 */

public abstract class AccountBaseActivity extends FragmentActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, PDraweeView.AnimatableCollector {

    protected static final String TAG = "AccountBaseActivity";

    /**
     * Created lazily by showLoadingBar and reused on later calls. The no-argument
     * dismissLoadingBar clears it, so the next show builds a new dialog.
     */
    private LoadingProgressDialog mLoadingBar;

    /**
     * Rationale flag read just before the request, because the dialog's outcome can change it.
     * onRequestPermissionsResult hands it to onPermissionDenied next to the value read afterwards.
     */
    private boolean mShouldShowBeforeRequest;

    // Weak references to the Drawables managed by the PDraweeView, so we can pause/resume them
    Set<WeakReference<Animatable>> mWeakReferences = new HashSet<>();

    /**
     * Permission from the latest checkPermission call that was not already granted. The
     * post-request rationale check reads this instead of the result array.
     */
    private String mPermissionLastRequested;

    /**
     * Replaced on every checkPermission call, so only the latest caller receives a result.
     */
    private PermissionCallback mCallback;

    /**
     * Starts the phone-account screen with code 9, then finishes through the overridden finish(),
     * which plays the slide transition.
     */
    private void jumpToNewDevicePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        AccountActions.startPhoneAccount(this, 9, false, -1);
        finish();
    }

    /**
     * The login-state flags are set before the start call, then this activity finishes.
     */
    private void jumpToVerifyPhonePage() {
        LoginState.getInstance().setLoggedIn(true);
        LoginState.getInstance().setQrLoginEnabled(false);
        AccountActions.startPhoneAccount(this, 16, false, -1);
        finish();
    }

    /**
     * If the permission is already held, the callback runs at once with (permission, true, false)
     * and no system dialog appears. Otherwise the request goes out with rationalRequestCode, and
     * the answer arrives later in onRequestPermissionsResult.
     */
    public void checkPermission(String permission, int rationalRequestCode, PermissionCallback callback) {
        mCallback = callback;
        String[] permissions = new String[]{permission};
        if (!PermissionUtil.hasSelfPermission(this, permission)) {
            mPermissionLastRequested = permission;
            mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
            ActivityCompat.requestPermissions(this, permissions, rationalRequestCode);
        } else
            mCallback.onPermissionGranted(permission, true, false);
    }

    @Override
    public void collectAnimatables(Animatable animatable) {
        // Cleared references are pruned on every add, so the set does not keep dead entries as
        // drawables are replaced. Locking the set matches onPause and onResume, which walk it.
        synchronized (mWeakReferences) {
            // Remove references which have been garbage collected
            Iterator<WeakReference<Animatable>> iterator = mWeakReferences.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == null) {
                    iterator.remove();
                }
            }
            mWeakReferences.add(new WeakReference<>(animatable));
        }
    }

    public void dismissLoadingBar() {

        // Does nothing when there is no dialog or it is hidden. Clearing the field makes
        // showLoadingBar build a fresh dialog next time.
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
    }

    public void dismissLoadingBar(boolean success, String message, CircleLoadingDrawable.AnimationCallback breathFinishCallBack) {
        // Runs the success or failure animation in the visible dialog instead of closing it. It
        // neither dismisses nor clears mLoadingBar, and it does nothing when the dialog is not
        // showing.
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.runProgressAnimation(success, message, breathFinishCallBack);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }

    /**
     * Passes the two resource ids straight to overridePendingTransition in the order given,
     * bypassing the default slide pair.
     */
    public void finish(int exitAnim, int enterAnim) {
        super.finish();
        overridePendingTransition(exitAnim, enterAnim);
    }

    public void jumpToPageId(int pageId) {
        // Only 6000 and 6001 lead anywhere; any other id is ignored.
        switch (pageId) {
            case 6000:
                jumpToVerifyPhonePage();
                break;
            case 6001:
                jumpToNewDevicePage();
                break;
        }
    }

    public void jumpToSmsVerifyPage(Context context, int loginType, boolean isOverseaLogin, Bundle args) {
        // Starts code 36 from the given context with the caller's args, and does not finish this
        // activity.
        AccountActions.startPhoneAccount(context, 36, args, false, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data are ignored. Otherwise the "token" extra is
        // stored as the slide token for every request code, including ones the switch does not handle.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        // Null when the extra is absent, and it is stored as the slide token anyway.
        String slideToken = data.getStringExtra("token");
        PassportManager.getInstance().setSlideToken(slideToken);
        // 30000 and 30001 request SMS verification for the stored phone and the fingerprint phone,
        // using codes 32 and 33 with the fresh token. 30003 runs the login/register navigation
        // again.
        switch (requestCode) {
            case 30000:
                FingerLoginHelper.requestSmsVerify(this, PassportUserHelper.getPhone(), slideToken, 32, "rpage");
                break;
            case 30001:
                FingerLoginHelper.requestSmsVerify(this, PassportUserHelper.getFingerprintPhoneNum(), slideToken, 33, "rpage");
                break;
            case 30003:
                LoginRegisterNavigator.getInstance().navigate(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK listener hears about the pause before animations stop; onResume follows the same
        // order.
        PassportSdk.getAccountManager().listener().onActivityPause(this);
        synchronized (mWeakReferences) {
            for (WeakReference<Animatable> reference : mWeakReferences) {
                final Animatable animatable = reference.get();
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // FIXME 只考虑单一权限的情况，如果一次性请求多个权限，会有问题.
        if (mCallback != null && permissions != null && permissions.length > 0) {
            if (grantResults != null && grantResults.length > 0) {
                // Granted gives onPermissionGranted(p, true, true). Denied while a rationale would
                // still show also gives onPermissionGranted, with isGranted false, so callers must
                // check that flag. Denied with no rationale gives onPermissionDenied. The third
                // argument here is always true, against false on checkPermission's already-granted
                // path.
                boolean isGuaranteed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean shouldShowAfterRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
                if (isGuaranteed || shouldShowAfterRequest) {
                    mCallback.onPermissionGranted(permissions[0], isGuaranteed, true);
                } else {
                    // 权限被拒绝且不再显示说明
                    mCallback.onPermissionDenied(mShouldShowBeforeRequest, shouldShowAfterRequest);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PassportSdk.getAccountManager().listener().onActivityResume(this);
        synchronized (mWeakReferences) {
            for (WeakReference<Animatable> reference : mWeakReferences) {
                final Animatable animatable = reference.get();
                if (animatable != null) {
                    animatable.start();
                }
            }
        }
    }


    /**
     * A blank message is replaced by the default waiting string. Any exception while configuring
     * or showing is logged by its message and swallowed, so callers get no failure signal.
     */
    public void showLoadingBar(String message, boolean cancelSupport, boolean circleAnimationSupport) {
        if (ConfigProvider.isBlank(message)) {
            message = getString(org.velreren.android.video.ui.account.R.string.psdk_loading_wait);
        }
        try {
            if (mLoadingBar == null) {
                mLoadingBar = new LoadingProgressDialog(this);
            }
            mLoadingBar.getWindow().setGravity(Gravity.CENTER);
            mLoadingBar.setUseLoadingCircle(circleAnimationSupport);
            mLoadingBar.setMessage(message);
            //setCancelable (true)点击 BACK 键会 dismiss 这个 dialog
            //setCancelable (false) 点击 BACK 键时不会 dismiss 这个 dialog
            mLoadingBar.setCancelable(cancelSupport);
            // Touching outside never cancels; only back does, and only when cancelSupport is true.
            mLoadingBar.setCanceledOnTouchOutside(false);
            if (!ConfigProvider.isBlank(message)) {
                mLoadingBar.updateMessage(message);
            }
            mLoadingBar.show();
        } catch (Exception e) {
            LogBuffer.log(TAG, e.getMessage());
        }
    }

    public void showLoginLoadingBar(String message) {
        // Cancellable by back and animated with the loading circle.
        showLoadingBar(message, true, true);
    }

    /**
     * Implemented by callers of checkPermission. Each request gets at most one of these calls, and
     * none if the result arrives with no permissions or no grant results.
     */
    public interface PermissionCallback {
        void onPermissionGranted(String permission, boolean isGranted, boolean shouldShowBeforeRequest);
        void onPermissionDenied(boolean shouldShowBeforeRequest, boolean shouldShowAfterRequest);
    }

    public String getPageTag() {
        // Empty by default; subclasses that need a tag override it.
        return "";
    }
}
