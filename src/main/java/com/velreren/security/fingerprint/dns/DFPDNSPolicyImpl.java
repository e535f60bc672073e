package com.velreren.security.fingerprint.dns;

import android.content.Context;

import com.velreren.dfp.util.FingerprintUtils;
import com.velreren.security.fingerprint.utils.FingerPintHelper;

import java.net.InetAddress;
import java.util.List;

import org.velreren.network.stack.HostResolver;

/**
 * DNS policy of the DFP request: with the backup-IP flag set, the host resolves to a downloaded cloud IP;
 * otherwise to the system's answer. null lets the stack resolve as usual.
 */
public class DFPDNSPolicyImpl implements HostResolver {
    private Context context;

    public DFPDNSPolicyImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getIpAddressByHostName(String hostName) {
        List<String> cloudIps = FingerprintUtils.getCloudIp();
        if (FingerPintHelper.isUseBackUpIp() && cloudIps != null && !cloudIps.isEmpty()) {
            return cloudIps.get(0);
        }
        try {
            return InetAddress.getByName(hostName).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
