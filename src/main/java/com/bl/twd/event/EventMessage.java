package com.bl.twd.event;

/**
 * Posted on RxBus under the tag "refresh"; tag names what happened.
 */
public class EventMessage {
    public String tag;

    public EventMessage(String tag) {
        this.tag = tag;
    }
}
