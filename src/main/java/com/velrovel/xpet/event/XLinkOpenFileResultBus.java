/*
 * Event reporting an int resType together with a boolean status, built and posted in one step by
 * postEvent.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class XLinkOpenFileResultBus extends BaseEvent{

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
     * Both values are set before the post, so a subscriber never receives a half-filled event.
     * Each call posts a new instance.
     */
    public static void postEvent(int resType,boolean status) {
        XLinkOpenFileResultBus mXLinkOpenFileResultBus = new XLinkOpenFileResultBus();
        mXLinkOpenFileResultBus.setResType(resType);
        mXLinkOpenFileResultBus.setStatus(status);
        EventBus.getDefault().post(mXLinkOpenFileResultBus);
    }
}
