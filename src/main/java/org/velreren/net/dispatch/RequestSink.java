/*
 * Single-method contract for handing a Request2 to whatever accepts it.
 */
package org.velreren.net.dispatch;

import org.velreren.request.Request2;

public interface RequestSink {
    void enqueue(Request2<?> request);
}
