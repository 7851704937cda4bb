/*
 * Carries the outcome of opening a session, a numeric result type and a success flag, and posts it
 * on the default EventBus so subscribers registered for this event type receive it.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class XLinkOpenSessionResultBus extends BaseEvent {

    private int resType;
    private boolean status;

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Builds a new event on each call, so each post carries only that call's values.
     */
    public static void postEvent(int resType, boolean status) {
        XLinkOpenSessionResultBus openSession = new XLinkOpenSessionResultBus();
        openSession.setResType(resType);
        openSession.setStatus(status);

        EventBus.getDefault().post(openSession);
    }
}
