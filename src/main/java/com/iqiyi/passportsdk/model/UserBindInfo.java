package com.iqiyi.passportsdk.model;

/**
 * The server's answer about the user's phone/email binding guide: response code and message and
 * the guide fields.
 */
public class UserBindInfo {
    public String mCode;
    public String mMsg;
    public String bind_type;
    public String accept_notice;
    public String choose_content;
    public String privilege_content;
}
