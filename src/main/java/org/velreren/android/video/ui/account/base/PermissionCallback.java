/*
 * Callbacks for a permission request's result and its rationale flags before and after.
 */
package org.velreren.android.video.ui.account.base;

/**
 *   权限申请回调接口
 */

public interface PermissionCallback {
    void onPermissionResult(String permission, boolean grant, boolean isAsk);
    void onPermissionRationale(boolean before, boolean after);
}
