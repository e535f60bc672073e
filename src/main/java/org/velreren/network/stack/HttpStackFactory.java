/*
 * Builds an HttpStack from an Android context and a configuration builder.
 */
package org.velreren.network.stack;

import android.content.Context;

import org.velreren.request.NetworkConfig;

public interface HttpStackFactory {

    HttpStack create(Context context, NetworkConfig.Builder config);

}
