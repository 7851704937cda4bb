/*
 * Event carrying one DeviceBean, posted on the default EventBus by postEvent. Unlike most events
 * here, it does not extend BaseEvent.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.bean.DeviceBean;

import org.greenrobot.eventbus.EventBus;

public class SwitchDeviceBus {

    private DeviceBean curDeviceBean;

    public DeviceBean getCurDeviceBean() {
        return curDeviceBean;
    }

    public void setCurDeviceBean(DeviceBean curDeviceBean) {
        this.curDeviceBean = curDeviceBean;
    }

    /**
     * Creates a new event on each call; the bean is passed by reference, not copied.
     */
    public static void postEvent(DeviceBean bean) {
        SwitchDeviceBus mSwitchDeviceBus = new SwitchDeviceBus();
        mSwitchDeviceBus.setCurDeviceBean(bean);
        EventBus.getDefault().post(mSwitchDeviceBus);
    }
}
