/*
 * Stand-in for the Baidu account SDK (com.baidu.sapi2, not on Maven Central).
 */
package com.baidu.sapi2.result;

public class SapiResult {
    public int resultCode;
    public String resultMsg;
}
