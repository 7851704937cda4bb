package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class XLinkLoginResultBus extends BaseEvent {

    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Posted sticky: the login usually ends before the home screen registers, and its sticky
     * subscriber still gets the last result when it does.
     */
    public static void postEvent(boolean status) {
        XLinkLoginResultBus loginResult = new XLinkLoginResultBus();
        loginResult.setStatus(status);

        EventBus.getDefault().postSticky(loginResult);
    }
}
