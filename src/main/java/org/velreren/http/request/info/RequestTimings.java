/*
 * Plain mutable record of one call's timing: a timestamp for the start and end of each phase, plus
 * a duration per phase. All fields are public so a caller fills them in directly.
 */
package org.velreren.http.request.info;

public class RequestTimings {

    public String url = null;

    /**
     * Each timestamp stays 0 until a caller sets it.
     */
    public long callStart = 0;
    public long dnsStart = 0;
    public long dnsEnd = 0;
    public long connectStart = 0;
    public long secureConnectStart = 0;
    public long secureConnectEnd = 0;
    public long connectEnd = 0;
    public long requestHeaderStart = 0;

    public long requestHeaderEnd = 0;
    public long requestBodyStart = 0;
    public long requestBodyEnd = 0;
    public long responseHeaderStart = 0;
    public long responseHeaderEnd = 0;
    public long responseBodyStart = 0;

    public long responseBodyEnd = 0;
    public long callEnd = 0;

    /**
     * Durations are stored separately rather than computed here, so they stay 0 unless a caller
     * sets them.
     */
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;

    /**
     * Reports only the URL and the eight durations, one per line, indented under the URL; the raw
     * timestamps are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url = " + url).append("\n")
               .append("    call duration = " + callDuration).append("\n")
               .append("    dns duration = " + dnsDuration).append("\n")
               .append("    connect duration = " + connectDuration).append("\n")
               .append("    secure connect duration = " + secureConnectDuration).append("\n")
               .append("    request header duration = " + requestHeaderDuration).append("\n")
               .append("    request body duration = " + requestBodyDuration).append("\n")
               .append("    response header duration = " + responseHeaderDuration).append("\n")
               .append("    response body duration = " + responseBodyDuration).append("\n");
        return builder.toString();
    }
}
