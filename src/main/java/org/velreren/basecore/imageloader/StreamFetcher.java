/*
 * Contract for reading a URL's data, either as a stream returned directly or through a callback
 * that receives the stream or an error.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.io.InputStream;

public interface StreamFetcher {

    public interface StreamCallback {
        void onStreamReady(InputStream inputStream, int reportedLength) throws IOException;
        void onError(Throwable e);
    }

    InputStream openStream(final String url);

    void fetch(final String url, final StreamCallback callback);

}
