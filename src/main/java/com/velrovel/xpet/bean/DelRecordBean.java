/*
 * Empty event type; its static post sends the given instance on the default EventBus.
 */
package com.velrovel.xpet.bean;

import org.greenrobot.eventbus.EventBus;

public class DelRecordBean {
    public static void post( DelRecordBean delRecordBean){
        EventBus.getDefault().post(delRecordBean);
    }
}
