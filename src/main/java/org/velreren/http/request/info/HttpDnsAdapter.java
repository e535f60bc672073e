/*
 * Resolves host names for OkHttp through an optional HostResolver. A non-empty IP from it becomes
 * the single returned address. With no resolver set, or no IP from it, the system DNS answers
 * instead.
 */
package org.velreren.http.request.info;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

import org.velreren.network.stack.HostResolver;

public class HttpDnsAdapter implements Dns {

    private HostResolver resolver;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> dns = new ArrayList<>();
        if (resolver != null) {

            String ip = resolver.getIpAddressByHostName(hostname);
            if (!TextUtils.isEmpty(ip)) {

                // An IP literal is parsed directly, without a network lookup.
                dns.add(InetAddress.getByName(ip));
                return dns;
            }
        }

        return Dns.SYSTEM.lookup(hostname);
    }

    public void setResolver(HostResolver resolver) {
        this.resolver = resolver;
    }
}
