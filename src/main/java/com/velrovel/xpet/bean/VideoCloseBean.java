/*
 * Empty event type; its static post sends the given instance on the default EventBus.
 */
package com.velrovel.xpet.bean;

import org.greenrobot.eventbus.EventBus;

public class VideoCloseBean {
    public static void post( VideoCloseBean closeBean){
        EventBus.getDefault().post(closeBean);
    }
}
