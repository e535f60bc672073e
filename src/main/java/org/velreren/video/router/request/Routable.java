/*
 * Marker interface with no methods, implemented by BaseRequest.
 */
package org.velreren.video.router.request;

public interface Routable {

}
