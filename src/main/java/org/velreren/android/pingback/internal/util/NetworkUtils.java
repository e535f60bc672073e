/*
 * Answers whether the device has a connected network, using one ConnectivityManager cached from
 * the application context. isNetworkAvailable first checks the active network. Only when that
 * network is missing or not connected does it scan all networks for a connected one, skipping VPN
 * transports on Lollipop and later.
 */
package org.velreren.android.pingback.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 网络工具类
 */
@SuppressLint("MissingPermission")
public class NetworkUtils {
    /**
     * 指代 ConnectivityManager 的类对象
     */
    private static volatile ConnectivityManager connectivityManager;

    private NetworkUtils() {
    }

    /**
     * 获取最合适的可用 NetworkInfo 对象。网络连接正常且非 VPN 则为合适。
     *
     * @return {@link NetworkInfo}，表示可用网络
     */
    @Nullable
    private static NetworkInfo getConnectedNetworkInfo() {
        // Reads the volatile field once into a local. This relies on initConnectivityManager
        // having run first, as isNetworkAvailable does.
        ConnectivityManager connectivityManager = NetworkUtils.connectivityManager;
        NetworkInfo networkInfo;

        // Before Lollipop, the first connected entry from getAllNetworkInfo is returned, with no
        // VPN check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (NetworkInfo info : networkInfos) {
                    if (info != null) {
                        if (info.isConnected()) return info;
                    }
                }
            }
        } else {
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null && networks.length > 0) {
                for (Network network : networks) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    // A network whose capabilities are null does not count as VPN and is still
                    // checked.
                    boolean isVpnNetwork = capabilities != null
                            && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    if (!isVpnNetwork) {
                        // A NullPointerException from getNetworkInfo is swallowed, and the scan
                        // moves on to the next network.
                        try {
                            networkInfo = connectivityManager.getNetworkInfo(network);
                            if (networkInfo != null) {
                                if (networkInfo.isConnected()) return networkInfo;
                            }
                        } catch (NullPointerException npe) {
                            //ignore
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 获取是否有可用网络连接
     *
     * @param context 用于获取 ConnectivityManager 的上下文
     * @return {@code true} - 有可用网络连接;
     * {@code false} - 无可用网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context reports no network instead of throwing.
        if (context == null) return false;

        initConnectivityManager(context);

        // If the active info is null but a non-VPN network is connected, the fallback scan finds
        // it and the method returns true.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //noinspection RedundantIfStatement
        if ((networkInfo == null || !networkInfo.isConnected()) && getConnectedNetworkInfo() == null) {
            return false;
        }

        return true;
    }

    /**
     * 初始化指代 ConnectivityManager 的类对象
     *
     * @param context 用于获取 ConnectivityManager 的上下文
     */
    @SuppressLint("WrongConstant")
    private static void initConnectivityManager(@NonNull Context context) {
        // Double-checked locking on the volatile field, so the manager is assigned once. After
        // that, the contexts passed in later are not used to replace it.
        if (connectivityManager == null) {
            synchronized (NetworkUtils.class) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
    }
}
