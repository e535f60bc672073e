/*
 * Package name of the app that the service intent and the phone-account activity target.
 */
package com.iqiyi.passportsdk.interflow;

public interface InterflowConstants {
    String PACKAGE_NAME = "com|qiyi|video".replace('|', '.');
}
