package com.sina.weibo;

public final class R {

}
