/*
 * Single-method consumer that receives one value of type T.
 */
package com.iqiyi.passportsdk.login;

public interface ResultCallback<T> {
    void accept(T t);
}
