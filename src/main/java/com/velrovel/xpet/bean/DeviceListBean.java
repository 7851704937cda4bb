package com.velrovel.xpet.bean;

/**
 * A device found by the LAN search (the XCLOUDMSG_ALLDEVICE reply, filled by fastjson). It is
 * posted as it is on the default EventBus.
 */
public class DeviceListBean {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
