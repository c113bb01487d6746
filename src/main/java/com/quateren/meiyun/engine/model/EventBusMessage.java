/*
 * Carries an event as a fixed int code plus an optional, reassignable payload that the
 * one-argument constructor leaves null.
 */
package com.quateren.meiyun.engine.model;

public class EventBusMessage {
    public final int code;

    public Object obj;

    public EventBusMessage(int code){
        this.code = code;

    }

    public EventBusMessage(int code, Object obj){
        this.code = code;
        this.obj = obj;
    }
}
