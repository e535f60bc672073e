package com.iqiyi.passportsdk;

public final class R
{

    public static final class string
    {

        public static final int app_name = 2131492864;
        public static final int psdk_passport_impl_iclient_class_name = 2131493398;

    }

}
