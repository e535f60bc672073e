/*
 * Callback that receives either a failure or a result Bundle.
 */
package com.iqiyi.passportsdk.interflow.callback;

import android.os.Bundle;

public interface BundleCallback {
    void onFailure();
    void onResult(Bundle bundle);
}
