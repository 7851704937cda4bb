/*
 * Event pairing a device id with a list of TFVideoRecordBean entries, so one subscriber can
 * receive records for several devices and tell them apart.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;
import com.velrovel.xpet.bean.TFVideoRecordBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryBus extends BaseEvent{

    private String device_id;
    private List<TFVideoRecordBean> get_video_record;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public List<TFVideoRecordBean> getGet_video_record() {
        return get_video_record;
    }

    public void setGet_video_record(List<TFVideoRecordBean> get_video_record) {
        this.get_video_record = get_video_record;
    }

    /**
     * Sets both fields before posting on the default EventBus. The list is stored by reference,
     * and either argument may be null.
     */
    public static void postEvent(String deviceId, List<TFVideoRecordBean> list){
        HistoryBus mHistoryBus = new HistoryBus();
        mHistoryBus.setDevice_id(deviceId);
        mHistoryBus.setGet_video_record(list);
        EventBus.getDefault().post(mHistoryBus);
    }
}
