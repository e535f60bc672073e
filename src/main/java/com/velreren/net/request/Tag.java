/*
 * Empty interface; RequestManager keeps a private field of this type.
 */
package com.velreren.net.request;

public interface Tag {
}
