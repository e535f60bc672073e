/*
 * Maps a host name to one server IP, or returns null.
 */
package org.velreren.network.stack;

public interface HostResolver {

    /**
     * 根据域名返回对应的server ip
     * 返回null表示没有找到。
     */
    String getIpAddressByHostName(String hostName);

}
