package com.iqiyi.passportsdk.model;

/**
 * The numbers are not contiguous (5, then 22, 28 to 30, 32), so none of them can serve as an array
 * index.
 */
public class SNSType$LoginType {
    public static final int QIYI = 0;
    public static final int BAIDU = 1;
    public static final int SINA = 2;
    public static final int RENREN = 3;
    public static final int QQ = 4;
    public static final int ZHIFUBAO = 5;
    public static final int HUAWEI = 22;
    public static final int FACEBOOK = 28;
    public static final int WEIXIN = 29;
    public static final int XIAOMI = 30;
    public static final int GOOGLE = 32;
}
