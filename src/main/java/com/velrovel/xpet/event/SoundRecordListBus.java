/*
 * Event wrapping a list of SoundRecordBean entries, delivered through the default EventBus to
 * subscribers of this type.
 */
package com.velrovel.xpet.event;

import com.velrovel.xpet.base.BaseEvent;
import com.velrovel.xpet.bean.SoundRecordBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SoundRecordListBus extends BaseEvent{

    private List<SoundRecordBean> list;

    public List<SoundRecordBean> getList() {
        return list;
    }

    public void setList(List<SoundRecordBean> list) {
        this.list = list;
    }

    /**
     * The list is stored by reference in a new event on each call. A null list is posted as it is.
     */
    public static void postEvent(List<SoundRecordBean> list){
        SoundRecordListBus mSoundRecordListBus = new SoundRecordListBus();
        mSoundRecordListBus.setList(list);
        EventBus.getDefault().post(mSoundRecordListBus);
    }
}
