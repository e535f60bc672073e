/*
 * Three callbacks for the start, stop and destroy stages of an owner.
 */
package com.iqiyi.passportsdk.client;

public interface Lifecycle {
    void onStart();

    void onStop();

    void onDestroy();
}
