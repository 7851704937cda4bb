package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

/**
 * A message code with the raw text that came with it (108: pass-through data from a device).
 */
public class LbMessageBus extends BaseEvent {

    private int message;
    private String content;

    public LbMessageBus(int message, String content) {
        this.message = message;
        this.content = content;
    }

    public int getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}
