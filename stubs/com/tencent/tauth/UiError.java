/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): an error that QQ reports. The project reads the
 * message field under the SDK's obfuscated name.
 */
package com.tencent.tauth;

public class UiError {
    public int ʻ;
    public String ʼ;
    public String ʽ;

    public UiError(int code, String message, String detail) {
        ʻ = code;
        ʼ = message;
        ʽ = detail;
    }

    @Override
    public String toString() {
        return "UiError{code=" + ʻ + ", message=" + ʼ + ", detail=" + ʽ + "}";
    }
}
