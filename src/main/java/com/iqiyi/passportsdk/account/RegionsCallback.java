/*
 * Hands the parsed region list to the listener. A transport error and a null list both become
 * listener.onError, while an empty list still counts as success.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.ResponseCallback;

import java.util.List;

class RegionsCallback implements ResponseCallback<List<Region>> {

    final AccountApi accountApi;
    final RegionListener listener;

    RegionsCallback(AccountApi accountApi, RegionListener listener) {
        this.accountApi = accountApi;
        this.listener = listener;
    }

    @Override
    public void onError(Object error) {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onSuccess(List<Region> data) {
        // Null here means RegionParser produced no list.
        if (data != null) {
            if (listener != null) {
                listener.onSuccess(data);
            }
        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }

}
