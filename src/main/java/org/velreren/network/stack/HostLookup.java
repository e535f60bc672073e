package org.velreren.network.stack;

import org.velreren.http.request.info.RequestInfo;

/**
 * 用于根据 RequestInfo 返回应该查询的server ip，即真正发起网络请求时候，请求的
 * HOST ip地址。
 */
public interface HostLookup {

    String lookup(RequestInfo request);

}
