/*
 * A base FragmentActivity for account screens that offers a shared loading dialog, a
 * one-permission request flow, and start/stop control of animations registered through
 * PDraweeView. Animatables are held through weak references, so the set never keeps them alive.
 * onResume starts every one still reachable and onPause stops them, and both first report the
 * activity to the passport client's activity callback. checkPermission stores the callback and
 * permission, and onRequestPermissionsResult uses them to tell apart a grant, a denial that may be
 * asked again, and a final denial. Both finish methods set a transition after finishing.
 */
package org.velreren.android.video.ui.account.base;

import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.utils.PassportIntentUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.velreren.android.video.ui.account.dialog.LoadingDialog;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.utils.PermissionUtil;
import org.velreren.basecore.widget.dialog.loading.LoadingDialogListener;
import org.velreren.widget.R;

public abstract class AccountBaseActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback,PDraweeView.PDraweeViewCallback {
    protected static final String TAG = "AccountBaseActivity";

    /**
     * Created lazily by showLoadingBar and reused across calls; only the no-argument
     * dismissLoadingBar sets it back to null.
     */
    LoadingDialog mLoadingBar;

    /**
     * Kept only for the most recent checkPermission call; a second request before the first answer
     * replaces the callback and the stored permission.
     */
    PermissionCallback mCallback;
    String mPermissionLastRequested;
    /**
     * The rationale flag as it stood before the request, later passed to onPermissionDenied so it
     * can be compared with the flag after the answer.
     */
    boolean mShouldShowBeforeRequest;

    /**
     * Every access synchronizes on this set, since it is iterated in onPause and onResume and
     * changed in collectAnimatables.
     */
    Set<WeakReference<Animatable>> mWeakReferences = new HashSet<>();

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition after super.finish chooses the exit animation for this close.
        overridePendingTransition(R.anim.slide_in_front_global, R.anim.slide_out_right_global);
    }

    public void finish(int enterAnim, int exitAnim) {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }


    public void dismissLoadingBar() {
        // Only a dialog that is showing is dismissed and released; a created but hidden dialog is
        // kept for reuse.
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
    }

    public void dismissLoadingBar(boolean success, String msg, LoadingDialogListener listener) {
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            // The dialog reference is kept here, so a later showLoadingBar reuses the same
            // instance.
            mLoadingBar.dismissWithResult(success, msg, listener);
        }
    }

    @Override
    public void collectAnimatables(Animatable animatable) {
        synchronized (mWeakReferences) {
            // Entries whose Animatable has been collected are removed on each add, so dead
            // references don't pile up. WeakReference compares by identity, so adding the same
            // Animatable twice stores two entries.
            for (Iterator<WeakReference<Animatable>> iterator = mWeakReferences.iterator(); iterator.hasNext(); ) {
                WeakReference<Animatable> animatableWeakReference = iterator.next();
                if (animatableWeakReference.get() == null) {
                    iterator.remove();
                }
            }
            mWeakReferences.add(new WeakReference<>(animatable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PassportSdk.getClient().getActivityCallback().onActivityPaused(this);

        synchronized (mWeakReferences) {
            for (WeakReference<Animatable> animatableWeakReference : mWeakReferences) {
                Animatable animatable = animatableWeakReference.get();
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and first result are read, since checkPermission always
        // requests a single permission. Empty arrays, as for a cancelled request, skip the
        // callback entirely.
        if (mCallback != null && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            boolean isGranted = false;
            if (isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
            // Read after the answer, where true means the user denied but can still be asked.
            // Granted gives onPermissionResult(p, true, true). Denied with this true gives
            // onPermissionResult(p, false, true). Denied with this false gives
            // onPermissionDenied(before, false).
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(AccountBaseActivity.this, mPermissionLastRequested);
            if (isGranted || shouldShow) {
                mCallback.onPermissionResult(permissions[0], isGranted, true);
            } else {
                mCallback.onPermissionDenied(mShouldShowBeforeRequest, shouldShow);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        PassportSdk.getClient().getActivityCallback().onActivityResumed(this);


        synchronized (mWeakReferences) {
            for (WeakReference<Animatable> animatableWeakReference : mWeakReferences) {
                Animatable animatable = animatableWeakReference.get();
                if (animatable != null) {
                    animatable.start();
                }
            }
        }
    }


    public void showLoadingBar(String msg, boolean cancelable, boolean hasDelay) {
        // An empty message is replaced by the psdk_loading_wait text before the dialog is set up.
        if (PassportIntentUtil.isEmpty(msg)) {
            msg = getString(org.velreren.android.video.ui.account.R.string.psdk_loading_wait);
        }
        // Any exception while creating, configuring or showing the dialog is ignored, so callers
        // are never interrupted by it.
        try {
            if (mLoadingBar == null) {
                mLoadingBar = new LoadingDialog(this);
            }
            mLoadingBar.getWindow().setGravity(Gravity.CENTER);
            mLoadingBar.setShowDelayed(hasDelay);
            mLoadingBar.setMessage(msg);
            mLoadingBar.setCancelable(cancelable);
            mLoadingBar.setCanceledOnTouchOutside(false);
            if (!PassportIntentUtil.isEmpty(msg)) {
                mLoadingBar.setLoadingText(msg);
            }
            mLoadingBar.show();

        } catch (Exception ignored) {
        }
    }


    public void showLoginLoadingBar(String msg) {
        // The login variant is always cancelable and always shows with delay enabled.
        this.showLoadingBar(msg, true, true);
    }



    /**
     * 检验运行时权限
     */
    public void checkPermission(String permission, int requestCode, PermissionCallback callback) {
        mCallback = callback;
        String[] permissions = {permission};
        if (PermissionUtil.hasSelfPermission(AccountBaseActivity.this, permission)) {
            // When the permission is already held, the callback fires at once with requestAction
            // false, and no system dialog is shown.
            mCallback.onPermissionResult(permission, true, false);
        } else {
            mPermissionLastRequested = permission;
            // Captured before the request so the value from before the answer is still available
            // when onRequestPermissionsResult runs.
            mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(AccountBaseActivity.this, mPermissionLastRequested);
            ActivityCompat.requestPermissions(AccountBaseActivity.this, permissions, requestCode);
        }
    }

    public interface PermissionCallback {

        /**
         * 在请求权限/用户点击允许权限后
         *
         * @param isGranted     是否同意权限
         * @param requestAction 是否请求过权限
         */
        void onPermissionResult(String permission, boolean isGranted, boolean requestAction);

        /**
         * 提供判定权限拒绝依据
         *
         * @param shouldShowBeforeRequest 在请求权限时是否应显示说明
         * @param shouldShowAfterRequest  是否能继续询问
         */
        void onPermissionDenied(boolean shouldShowBeforeRequest, boolean shouldShowAfterRequest);
    }

}
