package com.iqiyi.passportsdk.interflow.core;

/**
 * An app allowed to call the interflow service: its signature and its icon.
 */
public class CallerInfo {
    public String apkSign;
    public String iconUrl;
}
