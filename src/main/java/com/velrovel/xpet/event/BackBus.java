package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

/**
 * The app going to the foreground ("onActivityStarted") or the background ("onActivityStopped").
 * Callers fill it and post it themselves.
 */
public class BackBus extends BaseEvent {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
