/*
 * Holds a request body's payload together with its content type, charset and a BodyType that names
 * the kind of payload.
 */
package com.velreren.net.request;

/**
 * 支持符合类型的body定义
 */
public class RequestBody2<T> {

    T data;

    String contentType;

    String charset;

    BodyType type;

    public enum  BodyType{
        STRING_BODY,
        JSON_BODY,
        BYTE_ARRAY_BODY,
        FORM_BODY,  // 请求参数是 <K,V>
        POST_FILE_BODY;
    }

    public RequestBody2(T data, String contentType, BodyType type) {
        // The shorter constructor fills the charset with "UTF-8".
        this(data, contentType, "UTF-8", type);
    }

    public RequestBody2(T data, String contentType, String charset, BodyType type) {
        this.data = data;
        this.contentType = contentType;
        this.charset = charset;
        this.type = type;
    }
}
