/*
 * Creates a new OkHttpStack on every call from the given context and network configuration. Stacks
 * are not cached.
 */
package org.velreren.http.request.info;

import android.content.Context;

import org.velreren.request.NetworkConfig;
import org.velreren.network.stack.HttpStack;
import org.velreren.network.stack.HttpStackFactory;

public class OkHttpStackFactory implements HttpStackFactory {
    @Override
    public HttpStack create(Context context, NetworkConfig.Builder config) {
        return new OkHttpStack(context, config);
    }
}
