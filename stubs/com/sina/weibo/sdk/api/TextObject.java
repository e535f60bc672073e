/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
