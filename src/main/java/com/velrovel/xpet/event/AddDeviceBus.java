/*
 * Event carrying the id of an added device. postEvent builds one and posts it on the default
 * EventBus.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class AddDeviceBus extends BaseEvent{

    private String addDeviceId;

    public String getAddDeviceId() {
        return addDeviceId;
    }

    public void setAddDeviceId(String addDeviceId) {
        this.addDeviceId = addDeviceId;
    }

    /**
     * Each call creates a new event object, so separate posts never share an instance.
     */
    public static void postEvent(String id) {
        AddDeviceBus mAddDeviceBus = new AddDeviceBus();
        mAddDeviceBus.setAddDeviceId(id);
        EventBus.getDefault().post(mAddDeviceBus);
    }
}
