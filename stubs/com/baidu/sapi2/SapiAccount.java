/*
 * Stand-in for the Baidu account SDK (com.baidu.sapi2, not on Maven Central).
 * A signed-in Baidu account.
 */
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
}
