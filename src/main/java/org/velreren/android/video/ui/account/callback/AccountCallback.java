/*
 * Declares no methods, so implementing it adds no behavior.
 */
package org.velreren.android.video.ui.account.callback;

public interface AccountCallback {
}
