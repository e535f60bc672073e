package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

/**
 * Result of loading the phone regions (area codes).
 */
public interface RegionCallback {
    void onSuccess(List<Region> regions);

    void onFailure();
}
