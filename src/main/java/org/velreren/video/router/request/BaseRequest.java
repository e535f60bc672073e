/*
 * Base for routable requests. The constructor parses the URL once through UrlUtils and keeps the
 * scheme, host, port, path segments and query parameters in package-visible fields for subclasses
 * such as RouteRequest.
 */
package org.velreren.video.router.request;

import java.util.List;
import java.util.Map;

import org.velreren.video.router.utils.UrlUtils;

public abstract class BaseRequest implements Routable {

    String url;
    String host;
    int port;
    String scheme;

    Map<String, String> parameters;
    List<String> pathSegments;

    /**
     * A null or empty URL leaves scheme and host null, port -1, and the segment and parameter
     * collections empty.
     */
    public BaseRequest(String url) {
        this.url = url;
        //解析Uri
        this.scheme = UrlUtils.getScheme(url);
        this.host = UrlUtils.getHost(url);
        this.port = UrlUtils.getPort(url);
        this.pathSegments = UrlUtils.getPathSegments(url);
        this.parameters = UrlUtils.getParameters(url);
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public List<String> getPathSegments() {
        return pathSegments;
    }
}
