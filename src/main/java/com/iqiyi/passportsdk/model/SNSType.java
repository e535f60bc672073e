/*
 * Describes a social login option by its config name and its login and bind type codes. It also
 * lists the login type codes as constants and the bind targets as an enum. It is Serializable with
 * a fixed version id.
 */
package com.iqiyi.passportsdk.model;

import java.io.Serializable;

public class SNSType implements Serializable {
	/**
	 * A fixed id keeps stored objects readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1559865917059201129L;

	public String config_name;

	public int login_type;

	public int bind_type;

    /**
     * The codes are not contiguous (0 to 5, 22, 28 to 30, 32), so they cannot serve as array
     * indexes.
     */
    public static class LoginType {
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

    public enum SNSBIND_TYPE {
        QIYI,
        SINA,
        QZONE,
        QWEIBO,
        RENREN,
        KAIXIN,
        BAIDU
    }
}
