/*
 * postEvent wraps the day text in a new event and posts it on the default EventBus. The post is
 * not sticky, so a screen must be registered before the post to receive it.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The day picked for the TF-card recording list, as yyyyMMdd.
 */
public class TFVideoSelectTimeBus extends BaseEvent {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static void postEvent(String time) {
        TFVideoSelectTimeBus mTFVideoSelectTimeBus = new TFVideoSelectTimeBus();
        mTFVideoSelectTimeBus.setTime(time);
        EventBus.getDefault().post(mTFVideoSelectTimeBus);
    }
}
