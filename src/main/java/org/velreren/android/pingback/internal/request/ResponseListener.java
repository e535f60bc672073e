/*
 * Callback receiving each sent batch of pingbacks, with the exception on failure.
 */
package org.velreren.android.pingback.internal.request;

import java.util.List;

import org.velreren.android.pingback.Pingback;

public interface ResponseListener {

    void onSuccess(List<Pingback> pingbacks);

    void onFailure(List<Pingback> pingbacks, Exception e);
}
