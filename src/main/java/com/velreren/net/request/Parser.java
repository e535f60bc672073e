/*
 * Empty generic interface for a result parser, which a Request2 can carry.
 */
package com.velreren.net.request;

public interface Parser<T> {
}
