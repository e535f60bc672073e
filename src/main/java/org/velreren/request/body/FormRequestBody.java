package org.velreren.request.body;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;

/**
 * A form body (application/x-www-form-urlencoded, UTF-8) built from the request's params.
 */
public class FormRequestBody extends RequestBody {
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    private final Map<String, String> params;

    public FormRequestBody(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public okhttp3.RequestBody toRequestBody() {
        return okhttp3.RequestBody.create(MediaType.parse(CONTENT_TYPE), getContent());
    }
}
