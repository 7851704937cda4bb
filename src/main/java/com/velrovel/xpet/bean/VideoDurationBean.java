/*
 * Empty event type; its static post sends the given instance on the default EventBus.
 */
package com.velrovel.xpet.bean;

import org.greenrobot.eventbus.EventBus;

public class VideoDurationBean {
    public static void post( VideoDurationBean durationBean){
        EventBus.getDefault().post(durationBean);
    }
}
