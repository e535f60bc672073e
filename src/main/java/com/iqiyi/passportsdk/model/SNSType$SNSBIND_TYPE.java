package com.iqiyi.passportsdk.model;

/**
 * Constant order fixes ordinal(); inserting or reordering constants changes every ordinal.
 */
public enum SNSType$SNSBIND_TYPE {
    QIYI,
    SINA,
    QZONE,
    QWEIBO,
    RENREN,
    KAIXIN,
    BAIDU
}
