/*
 * Holds a single integer event code, fixed at construction.
 */
package org.velreren.video.module.event.userinfo;

public class EventCode {

    private int code;

    public EventCode(int code) {
        this.code = code;
    }
}
