package com.iqiyi.passportsdk.external.callback;

/**
 * The account a login check found for the user (kept in LoginState): its id, name, account and
 * phone.
 */
public class PassportCallback {
    public String id;
    public String name;
    public String account;
    public String phone;
    public String phoneNumber;
}
